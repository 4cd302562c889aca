/*
 * Chooses an ad format once per activity, on the UI thread, after a loader is ready: a
 * "loadadtype" value of 3 loads a native ad, 4 loads a banner, and a missing, non-numeric or other
 * value loads nothing.
 */
package com.RalveRel.videoplayer;

import app.live.loader.LiveUrlLoader;
import app.util.MediaUtils;

public class AdTypeHandler implements Runnable {
	public final LiveVideoLoadingAct activity;
	public final LiveUrlLoader source;

	public AdTypeHandler(LiveVideoLoadingAct activity, LiveUrlLoader source) {
		this.activity = activity;
		this.source = source;
	}

	@Override
	public final void run() {
		try {
			// The flag is checked and set before parsing, so later posts from other ready loaders,
			// or a retry, do nothing.
			if (activity.adHandled) return;
			activity.adHandled = true;
			String adtype = source.getUrlValue("loadadtype");
			if (adtype == null) return;
			switch (MediaUtils.parseIntOr(adtype, -1)) {
				case 3: {
					activity.loadNativeAd(null);
					return;
				}
				case 4: {
					activity.loadBannerAd();
					return;
				}
			}
			return;
		} catch (Exception ee) {
			return;
		}
	}
}
