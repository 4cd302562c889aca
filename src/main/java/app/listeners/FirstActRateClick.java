/*
 * Rate button handler for FirstAct that passes the activity to AppHelper.rateApp, without touching
 * any ad flag, unlike DrawerRateClick.
 */
package app.listeners;

import android.view.View;

import com.RalveRel.videoplayer.act.FirstAct;

import app.config.AppHelper;

public class FirstActRateClick implements View.OnClickListener {
    public final FirstAct firstAct;

    public FirstActRateClick(FirstAct firstAct) {

        this.firstAct = firstAct;
    }

    @Override
    public void onClick(View v) {
        AppHelper.rateApp(firstAct);
    }
}
