package unnamed;

import android.view.View;

/**
 * A long click on a row of the finished files; true when it was handled.
 */
public interface OnDeleteListener<T> {
    boolean onVideoLongClick(View v, T item);
}
