package com.dorvetor.downloadvideoinstagram;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvetor.downloadvideoinstagram.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, where Robolectric is its host: creates the Application from the manifest
 * and MainActivity, with the Instagram stand-in on 127.0.0.1, and prints what the screen shows.
 * Run with: mvn -B -q test -Dtest=AppStart (it is left out of the test suite by its name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        InstagramStandIn instagram = new InstagramStandIn();
        System.setProperty("instagram.url", instagram.start());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[toolbar] " + activity.mToolbar.getTitle());
            TabLayout tabs = activity.findViewById(R.id.tabs);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println("[tab " + i + (tabs.getSelectedTabPosition() == i ? ", selected" : "")
                        + "] " + tabs.getTabAt(i).getText());
            }
            // FragmentPagerAdapter tags each page's fragment with the pager's id and the position.
            print(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                    + R.id.view_pager + ":" + activity.mViewPager.getCurrentItem()).getView());
        } finally {
            instagram.stop();
            System.clearProperty("instagram.url");
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[field] " + (((EditText) view).length() > 0
                    ? ((EditText) view).getText() : ((EditText) view).getHint()));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("[" + (view.isClickable() ? "button" : "text") + "] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
