/*
 * Button listener that dismisses its dialog and then finishes the held player activity, whichever
 * button was pressed, since the button index is ignored.
 */
package app.videoui;

import android.content.DialogInterface;

import com.RalveRel.videoplayer.PlayerAct;

public class ExitConfirmListener implements DialogInterface.OnClickListener {


        public final PlayerAct activity;

        public ExitConfirmListener(PlayerAct act){
            this.activity = act;
        }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
