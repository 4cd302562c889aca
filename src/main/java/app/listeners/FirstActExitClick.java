package app.listeners;

import android.animation.Animator;
import android.view.View;

import com.RalveRel.videoplayer.act.FirstAct;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;

public class FirstActExitClick implements View.OnClickListener {
    public final FirstAct firstAct;

    public FirstActExitClick(FirstAct firstAct) {

        this.firstAct = firstAct;
    }

    @Override
    public void onClick(View view) {
        // BounceIn animation on the clicked view, with the callback attached
        j.h.a.a.b composer = j.h.a.a.a(j.h.a.d.BounceIn);
        composer.d = 0L;
        composer.c = 200L;
        j.h.a.a.c endCallback = new j.h.a.a.c() {
            @Override
            public void a(Animator animator) {
                // Once the dialog closes, the ad flag is set true, and finishAffinity finishes
                // FirstAct plus the activities below it with the same affinity.
                FirstAct.exitDialog.dismiss();
                AppOpenManagerNew.isShowingAd = true;
                firstAct.finishAffinity();
            }
        };


        composer.a.add(new j.h.a.b(composer, endCallback));
        composer.a(view);
    }
}
