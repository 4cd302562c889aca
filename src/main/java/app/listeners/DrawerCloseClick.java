package app.listeners;

import android.animation.Animator;
import android.view.View;

import com.RalveRel.videoplayer.act.DrawerScreen;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;

/**
 * Dismisses DrawerScreen's static exit dialog without finishing the activity. The constructor
 * argument is not kept, so that static field decides which dialog closes.
 */
public class DrawerCloseClick implements View.OnClickListener {

    public DrawerCloseClick(DrawerScreen drawerScreen) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // BounceIn animation on the clicked view, with the callback attached
        j.h.a.a.b composer = j.h.a.a.a(j.h.a.d.BounceIn);
        composer.d = 0L;
        composer.c = 200L;
        j.h.a.a.c endCallback = new j.h.a.a.c() {
            @Override // j.h.a.a.c
            public void a(Animator animator) {
                AppOpenManagerNew.isShowingAd = false;
                AppOpenManagerNew.isShowingAd = false;
                DrawerScreen.exitDialog.dismiss();
            }
        };
        composer.a.add(new j.h.a.b(composer, endCallback));
        composer.a(v);
    }
}
