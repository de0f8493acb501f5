package unnamed;

/**
 * A media item handed to DownloadService, or a row of the Downloads tab made from a running
 * download (its file name and progress).
 */
public class VideoItem {

    private String url;
    private String postUrl;
    private boolean isVideo;
    private String fileName;
    private int progress;

    public VideoItem(String url, String postUrl, boolean isVideo) {
        this.url = url;
        this.postUrl = postUrl;
        this.isVideo = isVideo;
    }

    public VideoItem(VideoEntity entity) {
        this.url = entity.getUrl();
        this.fileName = entity.getFileName();
        this.progress = entity.getProgress();
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public int getProgress() {
        return progress;
    }
}
