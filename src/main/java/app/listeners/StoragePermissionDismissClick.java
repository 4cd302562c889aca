package app.listeners;

import android.animation.Animator;
import android.view.View;

import com.RalveRel.videoplayer.act.Storage_permision;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;

/**
 * Close button for the static Storage_permision exit dialog. The constructor argument is not kept,
 * so whichever dialog that static field holds is the one closed.
 */
public class StoragePermissionDismissClick implements View.OnClickListener {

    public StoragePermissionDismissClick(Storage_permision storagePermission) {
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
                // Dismissal happens in the callback, not on the click itself.
                AppOpenManagerNew.isShowingAd = false;
                Storage_permision.exitDialog.dismiss();
               
            }
        };
        composer.a.add(new j.h.a.b(composer, endCallback));
        composer.a(v);
    }
}
