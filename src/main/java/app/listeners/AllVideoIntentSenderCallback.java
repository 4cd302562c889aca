/*
 * Observes IntentSender values and launches each non-null one from AllVideoListAct for a result,
 * with request code 4147, so the outcome returns to that activity; a SendIntentException is only
 * printed.
 */
package app.listeners;

import android.content.IntentSender;

import androidx.lifecycle.Observer;

import com.RalveRel.videoplayer.act.AllVideoListAct;

public class AllVideoIntentSenderCallback implements Observer {

    public final AllVideoListAct allVideoListAct;

    @Override
    public void onChanged(Object value) {
        // The Observer is raw, so the value is cast here, and any value that is not an
        // IntentSender throws ClassCastException.
        IntentSender intentSender = (IntentSender) value;
        // A null value launches nothing.
        if (intentSender != null) {
            try {
                // 4147 is the request code; no fill-in intent, flags or options are passed.
                allVideoListAct.startIntentSenderForResult(intentSender, 4147, null, 0, 0, 0, null);
            } catch (android.content.IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
         }
        
     }

    public AllVideoIntentSenderCallback(AllVideoListAct act) {
        
                super();
                
                allVideoListAct = act;
             
    }
}
