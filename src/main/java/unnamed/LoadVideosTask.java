package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.dorvetor.downloadvideoinstagram.model.VideoDetail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the finished files of the download folder (not the partial "...downloading" ones, not the
 * .mp3 files of the music screen), ordered by the stored SORT, and hands them to the loader.
 */
public class LoadVideosTask extends AsyncTask<Void, Void, List<VideoDetail>> {

    private final Context context;
    private final DataLoader<List<VideoDetail>> loader;

    public LoadVideosTask(Context context, DataLoader<List<VideoDetail>> loader) {
        this.context = context.getApplicationContext();
        this.loader = loader;
    }

    @Override
    protected List<VideoDetail> doInBackground(Void... voids) {
        List<VideoDetail> videos = new ArrayList<>();
        File[] files = PrefsHelper.getDownloadDir(context).listFiles();
        if (files == null)
            return videos;
        for (File file : files) {
            String name = file.getName();
            if (!file.isFile() || name.endsWith("downloading") || name.endsWith(".mp3"))
                continue;
            videos.add(name.endsWith(".mp4") ? readVideo(file) : new VideoDetail(file, 0, 0, 0));
        }
        Collections.sort(videos, comparator(PrefsHelper.getInt(context, "SORT")));
        return videos;
    }

    @Override
    protected void onPostExecute(List<VideoDetail> videos) {
        loader.onDataLoaded(videos);
    }

    /**
     * SORT is (type - 1) * 2 + order: type 1 A–Z, 2 Z–A; order 1 old–new, 2 new–old. Names
     * (without extension) are compared first, dates only among equal names. Other values sort as 1.
     */
    private static Comparator<VideoDetail> comparator(int sort) {
        return (a, b) -> {
            int byName = a.getName().compareToIgnoreCase(b.getName());
            if (byName != 0)
                return sort == 3 || sort == 4 ? -byName : byName;
            int byDate = Long.compare(new File(a.getFilePath()).lastModified(), new File(b.getFilePath()).lastModified());
            return sort == 2 || sort == 4 ? -byDate : byDate;
        };
    }

    private static VideoDetail readVideo(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            return new VideoDetail(file,
                    (int) metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                    (int) metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT),
                    metadata(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            // Not a readable video: size and duration stay unknown.
            return new VideoDetail(file, 0, 0, 0);
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    private static long metadata(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Long.parseLong(value);
    }
}
