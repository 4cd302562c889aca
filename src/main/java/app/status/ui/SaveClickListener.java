/*
 * Handles a tap on a status image's save button. It checks Downloads/appName/<name>, shows a toast
 * if that file exists, and otherwise opens a Save/Cancel dialog. ConfirmClickListener and
 * CancelClickListener get this instance, so they can reach its file arrays, holder and adapter.
 * The adapter's busy flag is set once the dialog shows. The confirm and cancel listeners and the
 * cancel callback each clear it.
 */
package app.status.ui;

import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.act.SplashAct;

import java.io.File;

public class SaveClickListener implements View.OnClickListener{
    /**
     * The adapter gives the Activity used for toasts and dialogs, the busy flag and copyFile.
     */
    public final WhatsAppImageFragment.StatusImageAdapter adapter;
    /**
     * pathFiles is a single-element array made in onBindViewHolder; its slot 0 is overwritten here
     * and in ConfirmClickListener.
     */
    public final File[] pathFiles;
    /**
     * This is the source file that ConfirmClickListener copies.
     */
    public final File[] imageFiles;
    /**
     * The holder is kept as the base type; ConfirmClickListener casts it to reach saveButton.
     */
    public final RecyclerView.ViewHolder holder;

    public SaveClickListener(WhatsAppImageFragment.StatusImageAdapter adapter, File[] pathFiles, File[] imageFiles, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.pathFiles = pathFiles;
        this.imageFiles = imageFiles;
        this.holder = holder;
    }

    public void onClick(View v) {
        // busy blocks a second dialog while one is open; the confirm and cancel listeners, or
        // dismissing the dialog, clear it.
        if (!this.adapter.busy) {
            String path = this.pathFiles[0].toString();
            String name = this.pathFiles[0].getName().toString();
            // Slot 0 is replaced with a File built from its own path string, so it names the same
            // path.
            this.pathFiles[0] = new File(path);

            // If the file already exists, no dialog opens and busy stays false.
            if (new File(String.valueOf(Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_DOWNLOADS)) + File.separator + SplashAct.appName + File.separator + name).exists()) {
                Toast toast = Toast.makeText(this.adapter.activity, "Image Alrady Exits.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            } else {
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this.adapter.activity);

                confirmDialog.setTitle("Save Image");
                confirmDialog.setMessage("Save this Image File ?");


                //  Button yes
                ConfirmClickListener confirm = new ConfirmClickListener(this);
                confirmDialog.setPositiveButton("Save", confirm);


                //  Button No
                CancelClickListener cancel = new CancelClickListener(this);
                confirmDialog.setNegativeButton("Cancle", cancel);
                // Back or outside-touch dismissal also clears busy, so the button works again.
                confirmDialog.setOnCancelListener(dialog -> this.adapter.busy = false);

                confirmDialog.show();
                // Set after the dialog is shown; the dialog's two buttons or its dismissal clear it.
                this.adapter.busy = true;
            }
        }
    }
}
