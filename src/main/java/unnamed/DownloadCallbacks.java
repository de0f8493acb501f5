/*
 * Download lifecycle hooks; VideoDownloader calls onStart when a command starts and onFinish after
 * its result.
 */
package unnamed;

public interface DownloadCallbacks {
    void onStart();

    void onPause();

    void onResume();

    void onFinish();
}
