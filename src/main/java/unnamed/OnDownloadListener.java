package unnamed;

import android.view.View;

/**
 * A click on a row of the finished files.
 */
public interface OnDownloadListener<T> {
    void onVideoClick(View v, T item);
}
