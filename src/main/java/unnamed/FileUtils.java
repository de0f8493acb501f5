package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.dorvetor.downloadvideoinstagram.AppController;

import java.io.File;

/**
 * The download folder on external storage, the network and free space checks, and the ffmpeg
 * arguments of the mp3 conversion.
 */
public class FileUtils {

    public static final File downloadDir =
            new File(Environment.getExternalStorageDirectory(), "InstaDownloader");
    public static final String DEFAULT_DIR = downloadDir.getAbsolutePath();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Free space in MB on the storage that holds the download folder.
     */
    public static long getFreeSpace(Context context) {
        return downloadDir.getParentFile().getFreeSpace() / (1024 * 1024);
    }

    public static void saveBoolean(String key, boolean value) {
        PrefsHelper.putBoolean(AppController.getAppContext(), key, value);
    }

    /**
     * The ffmpeg arguments that write the audio of input as mp3 to output.
     */
    public static String[] buildCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vn", "-acodec", "libmp3lame", output};
    }
}
