/*
 * Static wrappers over the default SharedPreferences, where each put applies asynchronously. Both
 * folder getters ignore their context and return FileUtils's fixed download folder.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Reads and writes the app's counters and flags in the default SharedPreferences, the same
 * preferences MainActivity listens to for the tab badges.
 */
public class PrefsHelper {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key) {
        // A missing key reads 0, so a never-set SORT makes LoadVideosTask's comparator order names
        // A–Z and dates old–new.
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a getInt right
        // after sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static File getDownloadDir(Context context) {
        return FileUtils.downloadDir;
    }

    public static String getSaveDirectory(Context context) {
        return FileUtils.DEFAULT_DIR;
    }
}
