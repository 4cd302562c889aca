/*
 * Dialog button listener that, whatever button was pressed, asks the held list activity to play
 * online video for the view captured when the listener was built.
 */
package app.videoui;

import android.content.DialogInterface;
import android.view.View;

import com.RalveRel.videoplayer.MainVideoListActivity;

public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final MainVideoListActivity activity;
    public final View view;

    public ConfirmClickListener(MainVideoListActivity activity, View view) {

        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        activity.playOnlineVideo(view);

    }
}
