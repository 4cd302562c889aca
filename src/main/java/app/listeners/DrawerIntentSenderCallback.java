/*
 * Works the same way for DrawerScreen: each non-null IntentSender it observes is launched for a
 * result with request code 4147, and a SendIntentException is printed and otherwise ignored.
 */
package app.listeners;

import android.content.IntentSender;

import androidx.lifecycle.Observer;

import com.RalveRel.videoplayer.act.DrawerScreen;

public class DrawerIntentSenderCallback implements Observer {
    public final DrawerScreen drawerScreen;

    public DrawerIntentSenderCallback(DrawerScreen drawerScreen) {

        this.drawerScreen = drawerScreen;
    }

    @Override
    public void onChanged(Object o) {
        IntentSender intentSender = (IntentSender) o;
        if (intentSender != null) {
            try {
                drawerScreen.startIntentSenderForResult(intentSender, 4147, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

}
