package unnamed;

import android.widget.CompoundButton;

/**
 * A change of a row's check box in selection mode.
 */
public interface OnSelectListener<T> {
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked, T item);
}
