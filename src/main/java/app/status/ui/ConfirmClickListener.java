/*
 * Positive-button handler for the image save dialog that SaveClickListener opens. It works out a
 * target path under the public Downloads folder, in a SplashAct.appName subfolder, using the
 * status file's name. If that file is missing, it copies the image there with the adapter's
 * copyFile and hides the row's save button. In every case it then closes the dialog and clears the
 * adapter's busy flag.
 */
package app.status.ui;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.RalveRel.videoplayer.act.SplashAct;

import java.io.File;
import java.io.IOException;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final SaveClickListener saveListener;

    public  ConfirmClickListener(SaveClickListener listener) {
        this.saveListener = listener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int whichButton) {
        // The path and name come from the single-element array shared with SaveClickListener and
        // the adapter row, and the slot is refilled with a File built from the same path.
        String path = this.saveListener.pathFiles[0].toString();

        String name = saveListener.pathFiles[0].getName().toString();
        saveListener.pathFiles[0] = new File(path);

        // Same target rule as SaveClickListener and onBindViewHolder: Downloads/appName/name, for
        // example Downloads/appName/a.jpg for a status named a.jpg.
        File target = new File(String.valueOf(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DOWNLOADS)) + File.separator + SplashAct.appName + File.separator + name);
        // Checked again here because the file may have been saved after the dialog opened; in that
        // case nothing is copied.
        if (target.exists()) {
            Toast toast = Toast.makeText(this.saveListener.adapter.activity, "This File is Already Exist!!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        } else {
            try {
                saveListener.adapter.copyFile(saveListener.imageFiles[0], target, saveListener.adapter.activity);

                Toast toast = Toast.makeText(saveListener.adapter.activity, "Download Successfully!!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();

                ((WhatsAppImageFragment.StatusImageAdapter.ViewHolder) saveListener.holder).saveButton.setVisibility(View.GONE);
                saveListener.adapter.notifyDataSetChanged();

            } catch (IOException e) {
                e.printStackTrace();
                // No partial copy is left to pass as already saved.
                target.delete();
            }
        }
        // This runs after both branches and after the catch, so the dialog closes and busy resets
        // even when the copy fails.
        dialog.cancel();

        this.saveListener.adapter.busy = false;
    }
}
