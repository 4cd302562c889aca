/*
 * Button handler on SplashAct's update dialog: dismisses updateDialog, then calls openUpdateLink,
 * the same two steps as SplashDismissClick.
 */
package app.listeners;

import android.view.View;

import com.RalveRel.videoplayer.act.SplashAct;

public final class SplashCloseClick implements android.view.View.OnClickListener {

    public final SplashAct splashAct;

    @Override
    public final void onClick(View view) {
        splashAct.updateDialog.dismiss();
        splashAct.openUpdateLink();
        }

    public SplashCloseClick(SplashAct act) {
        
                super();
                
                this.splashAct = act;
             
    }
}
