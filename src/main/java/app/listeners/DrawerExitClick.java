/*
 * Exits the app from DrawerScreen's exit dialog once a 200 ms BounceIn animation on the tapped
 * view ends. Before finishing the task's activities, it clears SplashOpenAds' cached app-open ad
 * and its shown and disabled flags, and sets AppOpenManagerNew.isShowingAd to true.
 */
package app.listeners;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import com.RalveRel.videoplayer.act.DrawerScreen;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;
import com.RalveRel.videoplayer.ads.SplashOpenAds;

public class DrawerExitClick implements View.OnClickListener {
    public final DrawerScreen drawerScreen;

    public DrawerExitClick(DrawerScreen drawerScreen) {

        this.drawerScreen = drawerScreen;
    }

    @Override
    public void onClick(View v) {
        // BounceIn animation on the clicked view, with the callback attached
        YoYo.AnimationComposer composer = YoYo.with(Techniques.BounceIn);
        composer.delay(0L);
        composer.duration(200L);
        YoYo.AnimatorCallback endCallback = new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                // These fields are static and outlive the activities, so they are reset: a later
                // launch in the same process starts with no cached app-open ad and the splash not
                // marked as shown.
                SplashOpenAds.appOpenAd = null;
                SplashOpenAds.isSplashShown = false;
                SplashOpenAds.adsDisabled = false;
                AppOpenManagerNew.isShowingAd = true;
                DrawerScreen.exitDialog.dismiss();
                AppOpenManagerNew.isShowingAd = true;
                // finishAffinity finishes this activity and the activities below it in the current
                // task that share its affinity.
                drawerScreen.finishAffinity();
            }
        };


        composer.onEnd(endCallback);
        composer.playOn(v);
    }
}
