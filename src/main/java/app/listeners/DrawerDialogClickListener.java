package app.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.RalveRel.videoplayer.act.DrawerScreen;

public class DrawerDialogClickListener implements DialogInterface.OnClickListener {
    public final DrawerScreen drawerScreen;
    public final View view;

    public DrawerDialogClickListener(DrawerScreen drawerScreen,
                              View view) {

        this.drawerScreen = drawerScreen;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so every button this listener is set on calls
        // playOnlineVideo with the captured view.
        drawerScreen.playOnlineVideo(view);
    }


}
