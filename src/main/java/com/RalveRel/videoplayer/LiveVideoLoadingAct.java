/*
 * Turns an incoming URL into a playable stream, hands it to a player and then finishes.
 * loadFromIntent picks a loader by URL prefix; loaders are initialised off the UI thread by
 * ResolveTask or a worker thread, then started, and report back through the LoadListener
 * callbacks. Web-page sources load a page in the hidden WebView, inject configured JavaScript
 * after delays, and take the stream URL from a loaded page URL or from the LIVEVIDEOLOADER bridge.
 * Handler-posted timeout and reload runnables drive retries and the error dialog, while
 * playbackStarted keeps playback from starting twice. While paused, the stream URL is kept in
 * pendingUrl until onResume.
 */
package com.RalveRel.videoplayer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.RalveRel.videoplayer.player.entity.LiveVideoUrlData;

import app.video.core.listener.LoadListener;

import app.ads.InterstitialAdManager;
import app.config.AppHelper;
import app.live.loader.LiveUrlLoader;
import app.live.loader.LoadBalanceLoader;
import app.live.loader.M3u8LiveLoader;
import app.live.loader.M3u8Loader;
import app.live.loader.JsLiveLoader;
import app.live.loader.PkDecodeLoader;
import app.live.loader.TokenLiveLoader;
import app.live.loader.WebPageLoader;
import app.live.parse.LiveWebViewClient;
import app.live.parse.UrlParser;
import app.player.LoadingView;
import app.promo.UrlClickListener;
import app.util.MediaUtils;
import app.videoui.VideoAdActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveVideoLoadingAct extends VideoAdActivity implements LoadingView, LoadListener {
	/**
	 * Set once a stream URL is accepted, and saved across recreation in onSaveInstanceState.
	 */
	public boolean playbackStarted;
	public int maxNoResponseRetries;
	/**
	 * From the "time" key, default 5: how many reloads onPageLoaded may trigger for page URLs that
	 * do not contain urlDomain.
	 */
	public int maxRetries;
	/**
	 * From "delayerrord", default 60: seconds between a JavaScript injection and the run of
	 * timeoutRunnable.
	 */
	public int errorDelaySeconds;
	/**
	 * From "delaycalljsfuns", default 2: seconds between a matching URL request and its JavaScript
	 * injection.
	 */
	public int jsDelaySeconds;
	public WebView webView;
	public int retryCount;
	public boolean autoRetry;
	public Handler handler;
	/**
	 * From "retrynorespdelay", in seconds; the default 0 turns off the reloads scheduled in
	 * onUrlRequested.
	 */
	public int noResponseDelay;
	/**
	 * Counts reloads scheduled by onUrlRequested; onCreate starts it at 1, so with the default
	 * maxNoResponseRetries of 2 only one such reload is scheduled.
	 */
	public int noResponseRetries;
	/**
	 * Maps a requested URL to the JavaScript that is injected when the WebView requests that URL;
	 * rebuilt by parseJsFunctions.
	 */
	public HashMap<String, String> urlParams;
	/**
	 * When set, a loaded page URL counts as the stream only if it contains this text.
	 */
	public String urlDomain;
	public AlertDialog errorDialog;
	public String domStorageFlag;
	public LiveUrlLoader source;
	/**
	 * Time in ms of the last scheduled reload; 0 means none has been scheduled yet.
	 */
	public long lastRetryTime;
	public String rawUrl;
	public boolean resumed;
	public boolean screenDestroyed;
	/**
	 * Full stream URL held back while the screen is not resumed.
	 */
	public String pendingUrl;
	/**
	 * Set when onPageLoaded triggers a reload, so the next timeoutRunnable run skips the error
	 * dialog once.
	 */
	public boolean retryPending;
	public boolean adHandled;

	// Receives the resolved stream URL from the page's JavaScript.
	public class JsVideoLinkBridge {
		
		/**
		 * Called on a WebView thread, so it moves to the UI thread; only the first URL starts
		 * playback, and every call blanks the page.
		 */
		@JavascriptInterface
		public void parseVideoLink(final String url) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (!playbackStarted) {
						playbackStarted = true;
						startPlayback(url, source.playerHeader, source.useOkHttp, source.admPosition);
					}
					webView.loadUrl("about:blank");
				}
			});
		}
	}
	

	
	/**
	 * Runs a loader's init in the background and its start on the UI thread; the listener must be
	 * a LiveVideoLoadingAct, because onPostExecute casts it.
	 */
	public static class ResolveTask extends AsyncTask {
		
		public final LoadListener listener;

		public ResolveTask(LoadListener listener) {
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object[] params) {
			LiveUrlLoader source = ((LiveUrlLoader[])params)[0];
			source.init();
			return source;
		}

		@Override
		public void onPostExecute(Object result) {
			LiveUrlLoader source = (LiveUrlLoader) result;
			source.start();
			
			if (listener != null) {
				LiveVideoLoadingAct activity = (LiveVideoLoadingAct) listener;
				// Ad choice is posted after start; adHandled keeps it from running twice.
				activity.runOnUiThread(new AdTypeHandler(activity, source));
			}
		}
	}

	/**
	 * Only removes a pending reloadRunnable when autoRetry is on, which only the web-page schemes
	 * set; any exception is ignored.
	 */
	public final void cancelRetry() {
		try {
			if (autoRetry && handler != null && reloadRunnable != null) {
				handler.removeCallbacks(reloadRunnable);
			}
		} catch (Exception e) {}
	}

	/**
	 * Can be called from any thread; loading about:blank replaces the current page, so it stops
	 * the page and its scripts.
	 */
	public void clearWebView() {
		if (webView != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (webView != null) {
						webView.loadUrl("about:blank");
					}
				}
			});
		}
	}

	/**
	 * Cancels pending reloads first, so no reload runs behind the dialog. Nothing is shown while
	 * paused or while a dialog is already up. RETRY reloads from the intent, and CANCEL finishes.
	 */
	public void showErrorDialog(String title, String message) {
		cancelRetry();
		
		if (!resumed) {
			return;
		}
		
		if (errorDialog != null && errorDialog.isShowing()) {
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				retryLoad();
			}
		});
		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismissAndExit(dialog);
			}
		});
		builder.setCancelable(true);
		// Cancelling the dialog finishes the activity without reloading.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				cancelAndExit();
			}
		});
		errorDialog = builder.create();
		// Shown only while resumed; otherwise the built dialog stays in errorDialog and is not
		// shown.
		if (resumed) {
			errorDialog.show();
		}
	}

	@Override
	public void onSourceReady(LiveUrlLoader live) {		
		runOnUiThread(new AdTypeHandler(this, live));
	}

	@Override
	public void showLoadError(boolean geoIssue) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (geoIssue) {
					showErrorDialog("Not available in your country", "Sorry, This live stream is not available in your country. Your government has blocked this live stream");
				} else {
					showErrorDialog("Cannot play video", "Sorry, Video cannot be loaded this time. Please retry");
				}
			}
		});
	}

	@Override
	public void applyUrlData(String url, LiveVideoUrlData data) {
		source.playerHeader = data.getPlayerHeader();
		rawUrl = url;
		
		jsDelaySeconds = MediaUtils.parseIntOr(data.getValue("delaycalljsfuns"), 2);
		errorDelaySeconds = MediaUtils.parseIntOr(data.getValue("delayerrord"), 60);
		maxRetries = MediaUtils.parseIntOr(data.getValue("time"), 5);
		urlDomain = data.getValue("urldomain");
		domStorageFlag = data.getValue("domsenable");
		maxNoResponseRetries = MediaUtils.parseIntOr(data.getValue("retrynorespcount"), 2);
		noResponseDelay = MediaUtils.parseIntOr(data.getValue("retrynorespdelay"), 0);
	}

	/**
	 * Starts again from the intent URL, which builds a new loader.
	 */
	public void retryLoad() {
		loadFromIntent();
	}

	@Override
	public void finish() {
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
		super.finish();
	}

	public void dismissAndExit(DialogInterface dialog) {
		dialog.dismiss();
		clearWebView();
		finish();
	}

	public void cancelAndExit() {
		finish();
		clearWebView();
	}

	@Override
	public void loadWebContent(String content, String mime, String encoding, String baseUrl, String historyUrl) {
		if (baseUrl != null && baseUrl.startsWith("http")) {
			webView.loadDataWithBaseURL(baseUrl, content, mime, encoding, historyUrl);
		} else {
			webView.loadData(content, mime, encoding);
		}
	}

	@Override
	public void onPageLoaded(ArrayList<String> list, final String url, int index) {
		if (urlDomain != null && retryCount < maxRetries && !url.contains(urlDomain)) {
			retryCount++;
			// Marks the reload, so the timeoutRunnable already posted does not also show the
			// error.
			retryPending = true;
			runOnUiThread(new Runnable() {
				public void run() {
					clearWebView();
					loadFromIntent();
				}
			});
		} else if (urlDomain != null && !url.contains(urlDomain)) {
			onLoadTimeout();
		} else {
			if (!playbackStarted) {
				playbackStarted = true;
				startPlayback(url, source.playerHeader, source.useOkHttp, source.admPosition);
				clearWebView();
			}
		}
	}

	@Override
	public void onUrlRequested(ArrayList<String> list, final String url, int index) {
		try {
			if (screenDestroyed) return;
			if (url == null) return;
			if (url.equalsIgnoreCase("about:blank")) return;
			if (playbackStarted) return;
			if (urlParams != null && urlParams.containsKey(url)) {
				handler.postDelayed(new Runnable() {
					public void run() {
						try {
							String js = urlParams.get(url);
							webView.loadUrl("javascript:"+js);
							handler.postDelayed(timeoutRunnable, errorDelaySeconds * 1000);
							if (autoRetry && noResponseDelay > 0) {
								// With noResponseDelay 10, deltaMs is 10000, and a reload is
								// scheduled only if none was scheduled in the last 10 s and the
								// retry count is under its limit.
								long deltaMs = noResponseDelay * 1000;
								long currentTime = System.currentTimeMillis();
								if (lastRetryTime == 0 || currentTime - lastRetryTime > deltaMs) {
									if (noResponseRetries < maxNoResponseRetries) {
										noResponseRetries++;
										lastRetryTime = currentTime;
										handler.postDelayed(reloadRunnable, deltaMs);
									}
								}
							}
						} catch (Exception e) {}
					}
				}, jsDelaySeconds * 1000);
			}
		} catch (Exception e) {}

	}

	/**
	 * Cancels the timeout and reloads, dismisses any dialog, and wraps the URL with url_prefix and
	 * url_suffix: "a" + "b" + "c" gives "abc". If resumed, it opens the player and finishes;
	 * otherwise it keeps the URL for onResume.
	 */
	public void startPlayback(String originalVideoUrl, Bundle headers, boolean useOkHttp, int admPosition) {
		try {
			if (handler != null && autoRetry) {
				handler.removeCallbacks(timeoutRunnable);
			}
		} catch (Exception e) {}
		cancelRetry();
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
		// After destroy nothing is opened, though the timers are already cleared.
		if (screenDestroyed) return;
		
		String prefix = null;
		String suffix = null;
		try {
			if (source != null) {
				prefix = source.getUrlValue("url_prefix");
				suffix = source.getUrlValue("url_suffix");
			}
		} catch (Exception e) {}
		if (prefix != null && !TextUtils.isEmpty(prefix)) {
			originalVideoUrl = prefix + originalVideoUrl;
		}
		if (suffix != null && !TextUtils.isEmpty(suffix)) {
			originalVideoUrl = originalVideoUrl + suffix;
		}

		if (resumed) {
			MediaUtils.openPlayerWithHeaders(this, this, originalVideoUrl, headers, useOkHttp, admPosition);
			// Set here as well, because the mmshh path calls this directly without setting it.
			playbackStarted = true;
			finish();
			pendingUrl = null;
		} else {
			pendingUrl = originalVideoUrl;
		}
	}

	/**
	 * Pairs "&"-separated scripts with "&"-separated URLs by position. With jsFuns "f1&f2&f3" and
	 * URLs "u1&u2", the result is u1→f1 and u2→f3, since f2 is first stored under u2 and then
	 * replaced. Here the local urlParams is the URL array, and this.urlParams is the field.
	 */
	public void parseJsFunctions(String rawUrl, String jsFuns, String urlListJsFuns) {
		try {
			String[] jsParams = null;
			String[] urlParams = null;
			if (jsFuns != null) jsParams = jsFuns.split("&");
			if (urlListJsFuns != null) urlParams = urlListJsFuns.split("&");
			// Replaced on every call, so a reload drops the earlier mapping.
			this.urlParams = new HashMap<String, String>();
			if (jsParams != null) {
				for (int i = 0; i < jsParams.length; i++) {
					String js = jsParams[i];
					// A missing entry reuses the previous URL
					if (urlParams != null && urlParams.length > i) {
						rawUrl = urlParams[i];
					}
					// A duplicate URL keeps only the last script.
					this.urlParams.put(rawUrl, js);
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Does nothing while paused; otherwise it always shows the country message.
	 */
	public void onLoadTimeout() {
		if (resumed) showLoadError(true);
	}

	/**
	 * Takes the URL from the "data_url" extra, or else from the intent data, and finishes when
	 * neither is present. The specific "mmsh…" prefixes are tested before the bare "mmsh" branch,
	 * which would otherwise catch all of them.
	 */
	public void loadFromIntent() {
		Intent intent = this.getIntent();
		String url = intent.getStringExtra("data_url");
		if (url == null) url = intent.getDataString();
		if (url == null) {
			finish();
			return;
		}
		
		if (url.startsWith("mmshe://")) {
			// Loader schemes pass the URL through skipPathSegments and shiftChars before building
			// the loader; ResolveTask then runs init off the UI thread.
			source = new PkDecodeLoader(MediaUtils.shiftChars(MediaUtils.skipPathSegments(url)), this);
			new ResolveTask(this).execute(new LiveUrlLoader[]{source});
		} else if (url.startsWith("mmshi")) {
			
			if (webView != null) {
				webView.clearCache(false);
			}
			// Enables the timeout and reload runnables for this web-page source.
			this.autoRetry = true;
			final String pageUrl = url;
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						// The loader is built and initialised on this worker thread, and the URL
						// settings and script map are filled in before the WebView is touched.
						source = new WebPageLoader(MediaUtils.shiftChars(MediaUtils.skipPathSegments(pageUrl)), LiveVideoLoadingAct.this);
						source.init();
						onSourceReady(source);
						
						final LiveVideoUrlData urlData = UrlParser.parseLiveUrl(source.pageUrl);
						final String rawUrl = urlData.getValue("raw");
						final String urlListJsFuns = urlData.getValue("urllistjsfuncall");
						final String jsFuns = urlData.getValue("jsfuns");
						applyUrlData(rawUrl, urlData);
						parseJsFunctions(rawUrl, jsFuns, urlListJsFuns);
						// WebView calls must run on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									webView.setWebViewClient(new LiveWebViewClient(urlData, LiveVideoLoadingAct.this));
									if (domStorageFlag != null) {
										webView.getSettings().setDomStorageEnabled(true);
									}
									// This path loads rawUrl with its headers directly rather than
									// calling source.start().
									webView.loadUrl(rawUrl, urlData.getHeader());
								} catch (Exception e) {
									onLoadTimeout();
								}
							}
						});
					} catch (Exception e) {
						onLoadTimeout();
					}
				}
			});
			thread.start();
		} else if (url.startsWith("mmshj")) {
			
			if (webView != null) {
				webView.clearCache(false);
			}
			this.autoRetry = true;
			// Same preparation as the inline thread above, in SourceLoadTask, whose last step
			// starts the loader.
			Thread thread = new Thread(new SourceLoadTask(this, url));
			thread.start();
		} else if (url.startsWith("mmsha")) {
			source = new M3u8LiveLoader(MediaUtils.shiftChars(MediaUtils.skipPathSegments(url)), this);
			new ResolveTask(this).execute(new LiveUrlLoader[]{source});
		} else if (url.startsWith("mmshd")) {
			source = new JsLiveLoader(MediaUtils.shiftChars(MediaUtils.skipPathSegments(url)), this);
			new ResolveTask(this).execute(new LiveUrlLoader[]{source});
		} else if (url.startsWith("mmshb")) {
			source = new TokenLiveLoader(MediaUtils.shiftChars(MediaUtils.skipPathSegments(url)), this);
			new ResolveTask(this).execute(new LiveUrlLoader[]{source});
		} else if (url.startsWith("mmshf")) {
			source = new M3u8Loader(MediaUtils.shiftChars(MediaUtils.skipPathSegments(url)), this);
			new ResolveTask(this).execute(new LiveUrlLoader[]{source});
		} else if (url.startsWith("mmshg")) {
			source = new LoadBalanceLoader(MediaUtils.shiftChars(MediaUtils.skipPathSegments(url)), this);
			new ResolveTask(this).execute(new LiveUrlLoader[]{source});
		} else if (url.startsWith("rtmphost://")) {
			source = new PkDecodeLoader(MediaUtils.shiftChars(MediaUtils.skipPathSegments(url)), this);
			new ResolveTask(this).execute(new LiveUrlLoader[]{source});
		} else if (url.startsWith("httphost://")) {
			source = new M3u8Loader(MediaUtils.shiftChars(MediaUtils.skipPathSegments(url)), this);
			new ResolveTask(this).execute(new LiveUrlLoader[]{source});
		} else if (url.startsWith("mmshc")) {
			// this scheme is ignored
		} else if (url.startsWith("mmshh")) {
			// Plays directly without a loader: "useokhttp" equal to 1 turns OkHttp on, and
			// "adm-pos" defaults to -1.
			LiveVideoUrlData data = UrlParser.parseLiveUrl(MediaUtils.shiftChars(MediaUtils.skipPathSegments(url)));
			String rawUrl = data.getValue("raw");
			Bundle header = data.getPlayerHeader();
			String useOkHttpStr = data.getValue("useokhttp");
			boolean useOkHttp = false;
			try {
				if (useOkHttpStr != null) {
					if (MediaUtils.parseIntOr(useOkHttpStr, 0) == 1) {
						useOkHttp = true;
					}
				}
			} catch (Exception e) {}
			int admPosition = MediaUtils.parseIntOr(data.getValue("adm-pos"), -1);
			startPlayback(rawUrl, header, useOkHttp, admPosition);
		} else if (url.startsWith("mmsh")) {
			// Passes the URL unchanged to the first configured external player that is installed.
			ArrayList<String> players = MediaUtils.playersConfig.supportedPlayers;
			for (int i = 0; i < players.size(); i++) {
				String packageName = players.get(i);
				boolean installed = false;
				try {
					// getPackageInfo throws when the package is not installed, so the exception
					// means not installed.
					PlayerApplication.appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
					installed = true;
				} catch (Exception ee) {
					installed = false;
				}
				if (installed) {
					Intent playerIntent = new Intent(android.content.Intent.ACTION_VIEW);
					playerIntent.setPackage(packageName);
					playerIntent.setData(Uri.parse(url));
					playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(playerIntent);
					return;
				}
			}
			
			// With no configured version, no install dialog is shown and the activity stays open.
			if (MediaUtils.playersConfig.version == null) return;
			
			String oneplayerpkgname = players.get(0);
			String title = MediaUtils.playersConfig.name;
			String message = MediaUtils.playersConfig.label;
			String version = MediaUtils.playersConfig.version;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(LiveVideoLoadingAct.this);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(true);
			builder.setPositiveButton("Install App", new UrlClickListener(this, version, oneplayerpkgname));
			builder.create().show();
		} else {
			// Any other URL is copied, with its action, extras and data, into a PlayerAct intent
			// handed to InterstitialAdManager.showAd.
			String action = intent.getAction();
			Bundle extras = intent.getExtras();
			Uri data = intent.getData();
			
			Intent playerIntent = new Intent();
			playerIntent.setClass(this, PlayerAct.class);
			if (action != null) {
				playerIntent.setAction(action);
			}
			if (extras != null) {
				playerIntent.putExtras(extras);
			}
			if (data != null) {
				playerIntent.setData(data);
			}
			InterstitialAdManager.showAd(this, AppHelper.interstitialAdUnitA, "PlayerAct", playerIntent, 0, true);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		clearWebView();
		try {
			if (handler != null && autoRetry) {
				handler.removeCallbacks(timeoutRunnable);
			}
		} catch (Exception e) {}
		cancelRetry();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_live_videoplayer);
		
		if (savedInstanceState != null) {
			playbackStarted = savedInstanceState.getBoolean("StartActivityUtility.mStartedVideoPlayback");
		}
		handler = new Handler();
		webView = findViewById(R.id.webview_live_video_player);
		this.noResponseRetries = 1;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsVideoLinkBridge(), "LIVEVIDEOLOADER");
		resumed = true;
		
		try {
			loadFromIntent();
		} catch (Exception e) {
			Toast.makeText(this, R.string.unknown_error_while_playing, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * screenDestroyed stops late callbacks. Removing callbacks with a null token clears every
	 * posted runnable, and then the WebView and the loader are shut down.
	 */
	public void onDestroy() {
		super.onDestroy();
		screenDestroyed = true;
		handler.removeCallbacksAndMessages(null);
		webView.destroy();
		if (source != null) {
			source.stop();
		}
	}

	public void onPause() {
		// Cleared before the default handling, so startPlayback parks its URL and dialogs are
		// skipped while paused.
		resumed = false;
		super.onPause();
	}

	public Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			
			// The error shows only when nothing is playing and no reload is pending; retryPending
			// is then cleared, so it is skipped only once.
			if (!playbackStarted && !retryPending) {
				onLoadTimeout();
			}
			retryPending = false;
		}
	};

	public Runnable reloadRunnable = new Runnable() {
		@Override
		public void run() {
			// A reload is dropped once the screen is destroyed or playback has begun.
			if (screenDestroyed || playbackStarted) return;
			loadFromIntent();
		}
	};

	public void onResume() {
		super.onResume();
		
		resumed = true;
		// Plays a URL held while paused; if playback already started, for example after
		// recreation, the screen just closes.
		if (pendingUrl != null && source != null) {
			startPlayback(pendingUrl, source.playerHeader, source.useOkHttp, source.admPosition);
		} else if (playbackStarted) {
			finish();
		}
		
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the key that onCreate reads back.
		outState.putBoolean("StartActivityUtility.mStartedVideoPlayback", playbackStarted);
	}

}
