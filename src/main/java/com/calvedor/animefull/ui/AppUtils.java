/*
 * Checks the storage-write permission and, when it is missing, starts the system request and
 * returns false at once without waiting for the answer. The caller then has to run its action
 * again after the grant, as ViewerTest does by clicking a second time.
 */
package com.calvedor.animefull.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AppUtils {
    /**
     * True when the app may write to external storage; otherwise asks the user for it and returns
     * false.
     */
    public static boolean checkStoragePermission(Activity activity) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request code is fixed at 1 and the array holds only the one permission.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        return false;
    }
}
