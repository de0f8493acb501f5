package unnamed;

import android.content.Context;

import com.dorvetor.downloadvideoinstagram.AppController;

/**
 * Runs once per app start: counts the start in "count_us_app", which the rate check of
 * MainActivity.onBackPressed reads.
 */
public class AppInitializer {

    public static void init() {
        Context context = AppController.getAppContext();
        PrefsHelper.putInt(context, "count_us_app", PrefsHelper.getInt(context, "count_us_app") + 1);
    }
}
