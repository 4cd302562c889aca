/*
 * Opens the full-screen image view for one grid position. The position and the file's string path
 * go in as extras, and the intent is handed to InterstitialAdManager.showAd instead of being
 * started directly.
 */
package app.media.adapters;

import android.content.Intent;
import android.view.View;

import com.RalveRel.videoplayer.act.FullImageViewDow;

import app.ads.InterstitialAdManager;
import app.config.AppHelper;

public class FullImageClickListener implements View.OnClickListener {
    public final FileGridAdapter parent;
    public final int position;
    public FullImageClickListener(FileGridAdapter parent, int position) {
        this.parent = parent;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // blocks repeated taps for a second
        v.setClickable(false);
        v.postDelayed(() -> v.setClickable(true), 1000L);
        Intent intent = new Intent(parent.context, FullImageViewDow.class);
        intent.putExtra("pos", position);
        // files is read at tap time, so position must still be valid in the adapter's current
        // list.
        intent.putExtra("img", parent.files.get(position).toString());
        InterstitialAdManager.showAd(parent.activity, AppHelper.interstitialAdUnitA, "FullImageViewDow", intent, 0, false);
    }
}
