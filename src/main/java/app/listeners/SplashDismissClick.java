/*
 * Dismisses SplashAct's updateDialog and then calls openUpdateLink, exactly the same steps as
 * SplashCloseClick, so either listener gives the same result on that dialog.
 */
package app.listeners;

import android.view.View;

import com.RalveRel.videoplayer.act.SplashAct;

public final class SplashDismissClick implements android.view.View.OnClickListener {

    public final SplashAct splashAct;

    @Override
    public final void onClick(View view) {
        splashAct.updateDialog.dismiss();
        splashAct.openUpdateLink();
        }

    public SplashDismissClick(SplashAct act) {
        
                super();
                
                splashAct = act;
             
    }
}
