package app.listeners;

import android.animation.Animator;
import android.view.View;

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
        j.h.a.a.b composer = j.h.a.a.a(j.h.a.d.BounceIn);
        composer.d = 0L;
        composer.c = 200L;
        j.h.a.a.c endCallback = new j.h.a.a.c() {
            @Override
            public void a(Animator animator) {
                // Clears the static SplashOpenAds state, so the same process starts from a reset
                // state next time.
                SplashOpenAds.appOpenAd = null;
                SplashOpenAds.isSplashShown = false;
                SplashOpenAds.adsDisabled = false;
                AppOpenManagerNew.isShowingAd = true;
                DrawerScreen.exitDialog.dismiss();
                AppOpenManagerNew.isShowingAd = true;
                // finishAffinity finishes DrawerScreen and the activities below it in this task
                // that share its affinity.
                drawerScreen.finishAffinity();
            }
        };


        composer.a.add(new j.h.a.b(composer, endCallback));
        composer.a(v);
    }
}
