package unnamed;

/**
 * Thrown by VideoDownloader.download when ffmpeg can't be started.
 */
public class DownloadException extends Exception {
    public DownloadException(Throwable cause) {
        super(cause);
    }
}
