package c;

import android.content.Context;

public class PermissionChecker {

    /**
     * PackageManager.PERMISSION_GRANTED (0) when this app holds the permission, else
     * PERMISSION_DENIED.
     */
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
