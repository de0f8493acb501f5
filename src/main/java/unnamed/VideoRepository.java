package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads DownloadService is running. They live in memory as long as the process does.
 */
public class VideoRepository {

    private static final VideoRepository instance = new VideoRepository();

    private final List<VideoEntity> entities = new ArrayList<>();

    public static VideoRepository getInstance() {
        return instance;
    }

    /**
     * Nothing to open: the running downloads are kept in memory only.
     */
    public void init(Context context) {
    }

    public synchronized List<VideoEntity> loadEntities() {
        return new ArrayList<>(entities);
    }

    public synchronized void add(VideoEntity entity) {
        entities.add(entity);
    }

    public synchronized void remove(VideoEntity entity) {
        entities.remove(entity);
    }

    public synchronized int size() {
        return entities.size();
    }
}
