package unnamed;

import android.os.AsyncTask;

import com.dorvetor.downloadvideoinstagram.model.SongDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the .mp3 files of the download folder, by name, and hands them to the listener.
 */
public class SongLoadTask extends AsyncTask<Void, Void, List<SongDetail>> {

    private final Listener listener;

    public SongLoadTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected List<SongDetail> doInBackground(Void... voids) {
        List<SongDetail> songs = new ArrayList<>();
        // listFiles gives null while the folder does not exist yet.
        File[] files = FileUtils.downloadDir.listFiles((dir, name) -> name.endsWith(".mp3"));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) songs.add(new SongDetail(file));
        }
        return songs;
    }

    @Override
    protected void onPostExecute(List<SongDetail> songs) {
        listener.onSongsLoaded(songs);
    }

    public interface Listener {
        void onSongsLoaded(List<SongDetail> songDetails);
    }
}
