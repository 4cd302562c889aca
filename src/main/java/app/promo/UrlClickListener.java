/*
 * Dialog button handler that opens urlPrefix followed by urlSuffix with a VIEW intent. Any failure
 * to start an activity is swallowed.
 */
package app.promo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class UrlClickListener implements DialogInterface.OnClickListener {

	public final Activity activity;
	public final String urlPrefix;
	public final String urlSuffix;

	public UrlClickListener(Activity activity, String urlPrefix, String urlSuffix) {
		this.activity = activity;
		this.urlPrefix = urlPrefix;
		this.urlSuffix = urlSuffix;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlPrefix + urlSuffix)));
		} catch (Exception ignored) {
		}
		// Runs after the try, so the dialog closes whether or not the link opened.
		dialogInterface.dismiss();
	}

}
