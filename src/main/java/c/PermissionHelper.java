package c;

import android.app.Activity;

public class PermissionHelper {

    /**
     * PackageManager.PERMISSION_GRANTED (0) when the app holds the permission.
     */
    public static int checkPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }
}
