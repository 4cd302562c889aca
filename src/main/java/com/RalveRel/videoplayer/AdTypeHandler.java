package com.RalveRel.videoplayer;

import app.live.loader.LiveUrlLoader;
import app.util.MediaUtils;

public class AdTypeHandler implements Runnable {
	public final LiveVideoLoadingAct lva;
	public final LiveUrlLoader exo;

	public AdTypeHandler(LiveVideoLoadingAct lva, LiveUrlLoader exo) {
		this.lva = lva;
		this.exo = exo;
	}

	@Override
	public final void run() {
		LiveVideoLoadingAct activity = this.lva;
		LiveUrlLoader source = this.exo;
		try {
			if (activity.adHandled) return;
			activity.adHandled = true;
			String adtype = source.getUrlValue("loadadtype");
			if (adtype == null) return;
			int n = MediaUtils.parseIntOr(adtype, -1);
			switch (n) {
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
