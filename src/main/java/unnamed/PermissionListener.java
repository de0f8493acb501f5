/*
 * PermissionManager's answer: either all permissions were granted, or the list of refused ones.
 */
package unnamed;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
