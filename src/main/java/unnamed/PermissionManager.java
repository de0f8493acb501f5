/*
 * Used builder-style: call with(context), then setPermissions, setListener and setMessage, then
 * check. check looks for the first permission not held; if there is one, it adds a RequestFragment
 * that asks for the whole array, and the fragment's answer goes to onResult, which splits it into
 * granted or denied. If none are missing, the listener hears onGranted at once, with no request.
 * The context must be a FragmentActivity whenever a request is needed.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and, when some are missing, asks the activity for them through a
 * headless fragment that receives the answer. A denial shows the message.
 */
public class PermissionManager {

    private final Context context;
    private PermissionListener listener;
    private String message;
    private String[] permissions;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager with(Context context) {
        return new PermissionManager(context);
    }

    public PermissionManager setListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public PermissionManager setMessage(String message) {
        this.message = message;
        return this;
    }

    public PermissionManager setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Stops at the first permission not held; setPermissions must be called first, since a null
     * array throws NullPointerException here.
     */
    public void check() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                RequestFragment fragment = new RequestFragment();
                // Set before commit, because onCreate runs only when the transaction executes and
                // reads the array from this manager.
                fragment.manager = this;
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .add(fragment, null).commit();
                return;
            }
        }
        listener.onGranted();
    }

    private void onResult(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        // grantResults matches permissions by index; each entry that isn't PERMISSION_GRANTED goes
        // to denied.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            listener.onDenied(denied);
        }
    }

    /**
     * Asks for the permissions when added, hands the answer back and removes itself. Retained, so
     * an answer that arrives after the activity is recreated still reaches the manager.
     */
    public static class RequestFragment extends Fragment {

        private PermissionManager manager;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            // Request code 1 is fixed; the answer comes back to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(manager.permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Removes itself before reporting, so the fragment does not stay attached after its
            // single request.
            getFragmentManager().beginTransaction().remove(this).commit();
            manager.onResult(permissions, grantResults);
        }
    }
}
