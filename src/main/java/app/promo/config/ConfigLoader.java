/*
 * Holds one parsed player config entry, and fetches the shared player config text on a background
 * thread. fetchConfig first checks the cached text in preferences, then a one-minute download
 * throttle, and only then downloads, parses, stores the text and timestamp, and publishes the
 * parsed result in MediaUtils.playersConfig.
 */
package app.promo.config;

import android.preference.PreferenceManager;

import com.RalveRel.videoplayer.PlayerApplication;

import java.util.ArrayList;

import app.ads.AdInfo;
import app.listener.Listener;
import app.util.MediaUtils;

public class ConfigLoader {
	
	public final AdInfo cache;
	public final boolean hidden;
	public final ArrayList<String> supportedPlayers;
	public final PromoItem config;
	public final int priority;
	public final String name;
	public final String label;
	public final String version;
	
	/**
	 * Unlike the other fields, active and visible are not final and can change after construction.
	 */
	public boolean active;
	public boolean visible;
	
	
	public ConfigLoader(AdInfo cache, ArrayList<String> supportedPlayers, PromoItem config, String name, String label, String version, int priority, boolean active, boolean hidden, boolean visible) {
		this.cache = cache;
		this.supportedPlayers = supportedPlayers;
		this.config = config;
		this.name = name;
		this.label = label;
		this.version = version;
		this.priority = priority;
		this.active = active;
		this.hidden = hidden;
		this.visible = visible;
	}
	
	
	/**
	 * Returns at once; the listener is notified from the new thread, not the caller's thread, so
	 * UI work in onFinished must be moved to the main thread.
	 */
	public static void fetchConfig(final Listener listener) {
		try {
			new Thread(new Runnable() {
				public  void run() {
					boolean configLoaded = false;
					
					String supportedPlayersString = "";
					
					if(PlayerApplication.getDefaultPreferences()!=null) {
						supportedPlayersString = PlayerApplication.getDefaultPreferences().getString("players_supported", "");
					}
					// Any non-empty cached text ends the work here: no download happens, and this
					// path does not set MediaUtils.playersConfig.
					if(supportedPlayersString!=null && !supportedPlayersString.isEmpty()) {
						configLoaded = true;
						if(listener!=null) {
							listener.onFinished();
						}
					}
					if(!configLoaded) {
						// -1 means no download time was ever stored, which forces a download.
						long lastTime=-1;
						if(PlayerApplication.getDefaultPreferences()!=null) {
							lastTime = PlayerApplication.getDefaultPreferences().getLong("CONFIG_DOWNLODED_TIME", -1);	
						}
						// Download again only if the last download is more than a minute old
						if(lastTime==-1 || (lastTime+60000L)<System.currentTimeMillis()) {
							try {
								byte[] bytes=null;
								try {
									// setting players_config_url, default the original host
									bytes = MediaUtils
											.downloadBytes(PreferenceManager.getDefaultSharedPreferences(PlayerApplication.appContext).getString("players_config_url", "https://config-host.example/player/config.txt"));
								}
								catch (Exception e) { e.printStackTrace();}

								// On a failed download bytes stays null and the listener is told
								// without new data; the next call downloads again.
								if (bytes != null) {
									// Decodes with the platform default charset.
									String returnString = new String(bytes);

									ConfigLoader conf = MediaUtils.parsePlayersConfig(returnString);

									long currentTime=System.currentTimeMillis();
									if(PlayerApplication.getDefaultPreferences()!=null) {
										// The timestamp is saved after parsing, so text that fails
										// to parse is downloaded again at the next call.
										PlayerApplication.getDefaultPreferences().edit().putLong("CONFIG_DOWNLODED_TIME",currentTime).apply();
									}

									if(PlayerApplication.getDefaultPreferences()!=null) {
										PlayerApplication.getDefaultPreferences().edit().putString("players_supported", returnString).apply();
									}
									MediaUtils.playersConfig= conf;

									if(listener!=null) {
										listener.onFinished();

									}
								} else if (listener != null) {
									listener.onFinished();
								}
							}
							catch (Exception e) {
								// Unparsable text: the listener is told without new data.
								if (listener != null) {
									listener.onFinished();
								}
							}
						}
						else if(listener!=null) {
							// Throttled case, e.g. a last download at 1,000,000 ms and now
							// 1,050,000 ms: 1,060,000 is not earlier than now, so nothing is
							// fetched.
							listener.onFinished();
						}
					}
				}
			}).start();
		}
		catch (Exception e) {
		}
	}
}
