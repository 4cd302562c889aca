/*
 * Observer that launches each non-null IntentSender it receives for a result from the held
 * collection activity, so the outcome returns to that activity's onActivityResult under request
 * code 4147.
 */
package app.videoui;

import android.content.IntentSender;

import com.RalveRel.videoplayer.CollectionVideoListActivity;

import androidx.lifecycle.Observer;

public class IntentSenderLauncher implements Observer {

    public final CollectionVideoListActivity activity;

    public IntentSenderLauncher(CollectionVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object value) {
        // The cast assumes the observed LiveData only holds IntentSender values, and a null value
        // is skipped.
        IntentSender intentSender = (IntentSender) value;
        if (intentSender != null) {
            try {
                activity.startIntentSenderForResult(intentSender, 4147, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException intentException) {
                intentException.printStackTrace();
            }
        }
    }
}
