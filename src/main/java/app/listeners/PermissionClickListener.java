/*
 * Tap handler that ignores the tapped view and passes its Storage_permision screen to
 * AppHelper.rateApp.
 */
package app.listeners;

import android.view.View;

import com.RalveRel.videoplayer.act.Storage_permision;

import app.config.AppHelper;

public class PermissionClickListener implements View.OnClickListener{
    public final Storage_permision screen;
    public PermissionClickListener(Storage_permision screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        AppHelper.rateApp(screen);
    }
}
