/*
 * Negative-button handler for the image save dialog: it closes the dialog and then clears the
 * shared adapter's busy flag, so the next save tap can open a new dialog.
 */
package app.status.ui;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final SaveClickListener saveListener;

    public  CancelClickListener(SaveClickListener listener) {
        this.saveListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.saveListener.adapter.busy = false;
    }
}
