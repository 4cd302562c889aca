/*
 * Dialog button listener that asks the held activity again for the write-storage permission.
 */
package app.helpers;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Positive button of the storage-permission rationale dialog (MediaUtils.requestStoragePermission):
 * asks for the storage permission again with request code 11.
 */
public class RetryPermissionListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public RetryPermissionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result arrives in the activity's onRequestPermissionsResult under request code 11,
        // so that handler must check the same code.
        ActivityCompat.requestPermissions(activity,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                11);
    }
}
