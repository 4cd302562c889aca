/*
 * Handles taps on DrawerScreen's navigation drawer items. Each matched item first closes the left
 * drawer. The AllVideoListAct, WPMainActivity and SettingAct items go through
 * InterstitialAdManager.showAd with ad unit A, while share and rate call AppHelper and privacy
 * opens a web page. An unknown id does nothing.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MenuItem;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.act.AllVideoListAct;
import com.RalveRel.videoplayer.act.DrawerScreen;
import com.RalveRel.videoplayer.act.SettingAct;
import com.RalveRel.videoplayer.whatsapp.WPMainActivity;
import com.google.android.material.navigation.NavigationView;

import app.ads.InterstitialAdManager;
import app.config.AppHelper;

public class DrawerNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The activity whose drawer layout is closed, and the context for the intents and the ad.
     */
    public final DrawerScreen drawerScreen;

    public DrawerNavigationListener(DrawerScreen drawerScreen) {

        this.drawerScreen = drawerScreen;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The ids are checked by separate ifs; an item has one id, so at most one branch runs.
        if (menuItem.getItemId() == R.id.all_video) {
            drawerScreen.drawerLayout.closeDrawer(Gravity.LEFT);
            Intent allVideoIntent = new Intent(drawerScreen, AllVideoListAct.class);
            // The activity is not started here: the intent goes to showAd together with ad unit A,
            // the target screen's name, 0 and false.
            InterstitialAdManager.showAd(drawerScreen,
                    AppHelper.interstitialAdUnitA,
                    "AllVideoListAct", allVideoIntent, 0,
                    false);
        }

        if (menuItem.getItemId() == R.id.wpstatus) {
            drawerScreen.drawerLayout.closeDrawer(Gravity.LEFT);
            Intent wpStatusIntent = new Intent(drawerScreen, WPMainActivity.class);
            InterstitialAdManager.showAd(drawerScreen,
                    AppHelper.interstitialAdUnitA,
                    "WPMainActivity", wpStatusIntent, 0,
                    false);
        }

        if (menuItem.getItemId() == R.id.setting) {
            drawerScreen.drawerLayout.closeDrawer(Gravity.LEFT);
            Intent settingIntent = new Intent(drawerScreen, SettingAct.class);
            InterstitialAdManager.showAd(drawerScreen,
                    AppHelper.interstitialAdUnitA,
                    "SettingAct", settingIntent, 0,
                    false);
        }

        if (menuItem.getItemId() == R.id.sharelayout) {
            drawerScreen.drawerLayout.closeDrawer(Gravity.LEFT);
            AppHelper.shareApp(drawerScreen);
        }


        if (menuItem.getItemId() == R.id.rateuslayout) {
            drawerScreen.drawerLayout.closeDrawer(Gravity.LEFT);
            AppHelper.rateApp(drawerScreen);
        }
        if (menuItem.getItemId() == R.id.privacy) {
            drawerScreen.drawerLayout.closeDrawer(Gravity.LEFT);
            String url = "https://privacy-policy.example/2021/09/privacy-policy.html";
            final Uri uriUrl = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
            // resolveActivity returns null when no installed app can view the URL; the check
            // avoids the ActivityNotFoundException that startActivity would throw, and the tap
            // then does nothing.
            if (intent.resolveActivity(drawerScreen.getPackageManager()) != null) {
                drawerScreen.startActivity(intent);
            }
        }
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }
}
