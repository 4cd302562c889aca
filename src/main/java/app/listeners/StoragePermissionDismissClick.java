/*
 * Closes the static exit dialog of Storage_permision once a 200 ms BounceIn animation on the
 * tapped view ends, and clears AppOpenManagerNew.isShowingAd in the same callback. It follows the
 * same steps as DrawerCloseClick and FirstActCloseClick, applied to a different dialog.
 */
package app.listeners;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import com.RalveRel.videoplayer.act.Storage_permision;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;

public class StoragePermissionDismissClick implements View.OnClickListener {

    public StoragePermissionDismissClick(Storage_permision storagePermission) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // BounceIn animation on the clicked view, with the callback attached
        YoYo.AnimationComposer composer = YoYo.with(Techniques.BounceIn);
        composer.delay(0L);
        composer.duration(200L);
        YoYo.AnimatorCallback endCallback = new YoYo.AnimatorCallback() {
            @Override // YoYo.AnimatorCallback
            public void call(Animator animator) {
                AppOpenManagerNew.isShowingAd = false;
                // The static dialog is read at the animation's end, so it must still be set then,
                // or this throws NullPointerException.
                Storage_permision.exitDialog.dismiss();
               
            }
        };
        composer.onEnd(endCallback);
        composer.playOn(v);
    }
}
