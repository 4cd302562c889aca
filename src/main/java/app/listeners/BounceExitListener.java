package app.listeners;

import android.animation.Animator;
import android.view.View;

import com.RalveRel.videoplayer.act.Storage_permision;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;

/**
 * Click handler for the exit button. It plays an animation on the clicked view, then dismisses
 * Storage_permision's shared exit dialog and finishes this activity and those below it with the
 * same affinity.
 */
public class BounceExitListener implements View.OnClickListener{
    public final Storage_permision screen;
    public  BounceExitListener (Storage_permision screen) {
        this.screen = screen;
    }
    @Override
    public void onClick(View v) {
        j.h.a.a.b composer = j.h.a.a.a(j.h.a.d.BounceIn);
        composer.d = 0L;
        composer.c = 200L;
        // closes the dialog and the app once the animation has ended
        j.h.a.a.c listener = new j.h.a.a.c() {
            @Override
            public void a(Animator animator) {
                Storage_permision.exitDialog.dismiss();
                // Set before finishAffinity so the flag is already true while the activities
                // close.
                AppOpenManagerNew.isShowingAd = true;
                screen.finishAffinity();
            }
        };
        composer.a.add(new j.h.a.b(composer, listener));
        composer.a(v);
    }
}
