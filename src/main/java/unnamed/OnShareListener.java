package unnamed;

import android.view.View;

/**
 * A click on the more button of a row of the finished files.
 */
public interface OnShareListener<T> {
    void onMoreClick(View v, T item);
}
