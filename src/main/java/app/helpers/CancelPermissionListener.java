/*
 * Dialog button listener that dismisses the dialog, shows a long toast saying the permission is
 * required, and finishes the activity it was built with, so the screen closes rather than running
 * without storage access.
 */
package app.helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.RalveRel.videoplayer.R;

/**
 * Negative button of the storage-permission rationale dialog (MediaUtils.requestStoragePermission):
 * as on a denied request, tells that the permission is required and closes the screen.
 */
public class CancelPermissionListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public CancelPermissionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Toast.makeText(activity, R.string.permission_required_for_functioning_of_app, Toast.LENGTH_LONG).show();
        // Finishing comes last, after the toast has been queued with the activity as its context.
        activity.finish();
    }
}
