package unnamed;

/**
 * One running download as VideoRepository keeps it: the media url, the file name it is saved
 * under, and its progress in percent, which DownloadService raises from its worker thread.
 */
public class VideoEntity {

    private final String url;
    private final String fileName;
    private volatile int progress;

    public VideoEntity(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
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

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
