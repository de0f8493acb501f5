// Stands in for com.rahimlis.badgedtablayout.BadgedTabLayout, which is not served here: a
// TabLayout whose tabs can show a badge. The badge is shown in the tab's text after its title.
package com.rahimlis.badgedtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class BadgedTabLayout extends TabLayout {

    public BadgedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows text as the badge of the tab at index; null clears it. The tab's own title is kept in
     * its tag the first time.
     */
    public void setBadgeText(int index, String text) {
        Tab tab = getTabAt(index);
        if (tab.getTag() == null) tab.setTag(tab.getText());
        CharSequence title = (CharSequence) tab.getTag();
        tab.setText(text == null ? title : title + " (" + text + ")");
    }
}
