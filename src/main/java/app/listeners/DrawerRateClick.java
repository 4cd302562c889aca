/*
 * Rate button handler for DrawerScreen: sets AppOpenManagerNew.isShowingAd to false, then passes
 * the activity to AppHelper.rateApp.
 */
package app.listeners;

import android.view.View;

import com.RalveRel.videoplayer.act.DrawerScreen;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;

import app.config.AppHelper;

public class DrawerRateClick implements View.OnClickListener {
    public final DrawerScreen drawerScreen;

    public DrawerRateClick(DrawerScreen drawerScreen) {

        this.drawerScreen = drawerScreen;
    }

    @Override
    public void onClick(View v) {
        AppOpenManagerNew.isShowingAd = false;
        AppHelper.rateApp(drawerScreen);
    }
}
