/*
 * Closes the dialog when its button is pressed and does nothing with the adapter it is given.
 */
package app.media.adapters;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(PlayerVideoAdapter adapter) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
