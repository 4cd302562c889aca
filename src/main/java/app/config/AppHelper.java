package app.config;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.act.SplashAct;
import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Static holder for feature flags, ad unit strings and state shared across screens, plus a
 * preferences wrapper.
 */
public class AppHelper {
	
	
	public static String exitInterstitialShow = "yes";
	public static String updateNow = "no";
	public static boolean videosDeleted;
	public static File copiedFile;
	public static Throwable copyError;
	public static PhoneVideoFileData selectedVideo;
	public static RecyclerView statusVideoRecycler;
	public static RecyclerView savedImageRecycler;
	public static RecyclerView savedVideoRecycler;
	public static String playStoreLink = "";
	public static String appOpenAdUnitA = "YOUR_APP_OPEN_AD_UNIT_ID";
	public static String appOpenAdUnitB = "YOUR_APP_OPEN_AD_UNIT_ID";
	public static String interstitialAdUnitA = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static String interstitialAdUnitB = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static String interstitialAdUnitC = "YOUR_SECOND_INTERSTITIAL_AD_UNIT_ID";
	public static String bannerAdUnitA = "YOUR_BANNER_AD_UNIT_ID";
	public static String bannerAdUnitB = "YOUR_BANNER_AD_UNIT_ID";
	public static String nativeAdUnitA = "YOUR_NATIVE_AD_UNIT_ID";
	public static String nativeAdUnitB = "YOUR_NATIVE_AD_UNIT_ID";
	public static String nativeAdUnitC = "YOUR_NATIVE_AD_UNIT_ID";
	public static String nativeAdUnitD = "YOUR_NATIVE_AD_UNIT_ID";
	public static String ratingCode = "G";
	public static RecyclerView.Adapter statusVideoAdapter;
	public static RecyclerView.Adapter savedImageAdapter;
	public static boolean adClickLocked = false;
	public static int adCounter = 0;
	public static RecyclerView.Adapter savedVideoAdapter;

	public static AppHelper instance;
	public SharedPreferences prefs;

	public static boolean drawerPaused;

	public static String onlineSplashAppOpen = "no";

	public static String splashInterstitialShow = "no";
	public static String splashAppOpenShow = "yes";
	/**
	 * Instantiates a new app helper.
	 *
	 * @param context
	 *            the context
	 */
	public AppHelper(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Gets the single instance of AppHelper.
	 *
	 * @param context
	 *            the context
	 * @return single instance of AppHelper
	 */
	public static AppHelper getInstance(Context context) {
		// Only the first context passed is used to build preferences. Later contexts are ignored.
		if (instance == null) {
			instance = new AppHelper(context);
		}
		return instance;
	}

	/**
	 * Checks if is network available.
	 *
	 * @param mContext
	 *            the m context
	 * @return true, if is network available
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// True only when an active network exists and is both available and connected. Any
			// exception, such as a missing service, yields false.
			return (netInfo != null && netInfo.isAvailable() && netInfo.isConnected());
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
	}

	/**
	 * Rate this app.
	 *
	 * @param context
	 *            the context
	 */
	public static void rateApp(Context context) {

		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + context.getPackageName())));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="+context.getPackageName())));
		}
	}

	/**
	 * Gets the string.
	 *
	 * @param ctx
	 *            the ctx
	 * @param key
	 *            the key
	 * @return the string
	 */
	public String getString(Context ctx, String key) {

		// Rebuilds prefs from ctx if it was cleared. A missing key returns "".
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		return prefs.getString(key, "");
	}

	/**
	 * Sets the boolean.
	 *
	 * @param ctx
	 *            the ctx
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public void putBoolean(Context ctx, String key, boolean value) {

		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		// commit() writes synchronously, so the caller waits until the value is stored.
		edit.commit();
	}

	/**
	 * Puts the string.
	 *
	 * @param ctx
	 *            the ctx
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public void putString(Context ctx, String key, String value) {

		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		edit.commit();
	}


	/**
	 * Copies source into the download folder under the same name, truncating any existing file
	 * there. copiedFile is set before copying, so it is set even when the copy fails.
	 */
	public static void copyFile(File source) throws IOException {
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;

		String path = Environment.getExternalStorageDirectory().toString()+SplashAct.downloadPath;
		File destination = new File(path, source.getName());
		copiedFile = destination;

		if(!destination.getParentFile().exists())
		{
			destination.getParentFile().mkdirs();
		}

		if (!destination.exists())
		{
			// IOException from createNewFile() leaves the method, as do errors inside the try.
			destination.createNewFile();
		}
		try {
			inputChannel = new FileInputStream(source).getChannel();
			outputChannel = new FileOutputStream(destination).getChannel();
			outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
			// Closing here and again in finally is harmless, because closing an already closed
			// channel has no effect.
			inputChannel.close();
			outputChannel.close();
			// Rescans so the copied file shows up in the FileScanner lists.
			FileScanner.scanFiles();
		} catch (Throwable e) {
			copyError = e;
			// The error is kept in copyError and rethrown to the caller.
			throw e;
		}  finally {
			if (inputChannel != null) {
				inputChannel.close();
			}
			if (outputChannel != null) {
				outputChannel.close();
			}
		}
	}


	/**
	 * Sends a plain-text share with the app name as subject and a store link built from the
	 * package name.
	 */
	public static void shareApp(Context context) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
		// Add data to the intent, the receiving app will decide
		// what to do with it.
		shareIntent.putExtra(Intent.EXTRA_TEXT,"\n" + "Now play your videos instantly and without any hassle by using the video player app. Discover a lots of unique and advanced features to play your videos.\n\n" + "https://play.google.com/store/apps/details?id="+ context.getPackageName());
		shareIntent.setType("text/plain");
		context.startActivity(shareIntent);

	}


}
