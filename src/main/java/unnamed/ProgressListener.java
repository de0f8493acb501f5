package unnamed;

/**
 * Reports one ffmpeg run of VideoDownloader, on the main thread.
 */
public interface ProgressListener {
    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onError(String message);

    void onCancel();
}
