/*
 * Finishes the held player activity when its dialog is cancelled, for example by Back, instead of
 * leaving the player open.
 */
package app.videoui;

import android.content.DialogInterface;

import com.RalveRel.videoplayer.PlayerAct;

public class ExitCancelListener implements DialogInterface.OnCancelListener {


        public final PlayerAct activity;

        public ExitCancelListener(PlayerAct act){
            this.activity = act;
        }
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
