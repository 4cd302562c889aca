/*
 * Hosts the player's settings. Preference headers come from an XML resource, and
 * VideoSettingsFragment binds three preferences whose changes it copies into the in-memory map
 * from MediaUtils.getSettings(). The fragment primes the rotation summary at creation and can
 * reset all three keys to their XML defaults. The activity stores a picked download folder under
 * download_location when the returned path exists.
 */
package com.RalveRel.videoplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import app.util.MediaUtils;
import app.videoui.DelegatePreferenceActivity;
import app.promo.PromoConstants;

import java.io.File;
import java.util.List;

public class SettingsActivity extends DelegatePreferenceActivity {

    public final static int defaultValue = 0;

    @Override
    public boolean isValidFragment(String fragmentName) {
        if (PreferenceFragment.class.getName().equals(fragmentName)) {
            return true;
        } else {
            return VideoSettingsFragment.class.getName().equals(fragmentName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 101) && (resultCode == Activity.RESULT_OK)) {
            Uri uri = data.getData();
            String videoFolder = uri.getPath();
            if (videoFolder != null) {
                if (videoFolder.contains("file://")) {
                    videoFolder = videoFolder.replace("file://", "");
                }
                File folderFile = new File(videoFolder);
                if (folderFile.exists()) {
                    int count = PromoConstants.NONE;
                    if (videoFolder != null) {
                        Context appContext = PlayerApplication.appContext;
                        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                        // Saved in PreferenceManager's default file, not the one returned by
                        // PlayerApplication.getDefaultPreferences.
                        edit.putString("download_location", videoFolder).apply();
                    }
                    return;
                }
            }
            String msg = "Download Folder selected is INVALID";
            Toast.makeText(PlayerApplication.appContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.appcompat.app.ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    public boolean onIsMultiPane() {
        // The mask keeps only the screen-size bits. Only XLARGE screens qualify, so LARGE tablets
        // get the single-pane layout.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes the activity instead of navigating to a parent; other items go to
        // the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Video settings fragment
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class VideoSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
        /**
         * Must run after the preference XML is added, because findPreference returns null before
         * that and the calls below would then throw. The reset path re-runs it because rebuilding
         * the screen creates new Preference objects. The change listener fires only on user edits,
         * so the stored rotation value ("" when never saved) is pushed through onPreferenceChange
         * once to set its summary and settings entry. The two switches are not primed this way.
         */
        public final void setupPreferenceListeners() {
            Preference preferenceScreenRotation = findPreference("list_pref_player_screen_rotation");
            preferenceScreenRotation.setOnPreferenceChangeListener(this);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(preferenceScreenRotation.getContext());
            String keyForPreference = preferenceScreenRotation.getKey();
            String preferenceString = sharedPreferences.getString(keyForPreference, "");
            onPreferenceChange(preferenceScreenRotation, preferenceString);

            Preference resumeVideoPref = findPreference("switch_pref_resume_video_plaback");
            resumeVideoPref.setOnPreferenceChangeListener(this);

            Preference includeVideosInNoMedia = findPreference("switch_pref_include_videos_in_nomedia");
            includeVideosInNoMedia.setOnPreferenceChangeListener(this);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings_video_player);
            setHasOptionsMenu(true);
            setupPreferenceListeners();
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.setting_menu, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int itemId = item.getItemId();
            // The Up arrow goes through the activity's back handling and falls back to finish() if
            // that throws. A detached fragment just consumes the click.
            if (itemId == android.R.id.home) {
                Activity mActivity = getActivity();
                if (mActivity == null) {
                    return true;
                }
                try {
                    mActivity.onBackPressed();
                } catch (Exception e) {
                    mActivity.finish();
                }
                return true;
            } else if (itemId == R.id.action_reset_to_default) {
                //Reset to default settings
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().
                        remove("switch_pref_resume_video_plaback").
                        remove("switch_pref_include_videos_in_nomedia").
                        remove("list_pref_player_screen_rotation").
                        apply();
                // Clearing and re-adding the screen makes the widgets load again, so each of the
                // three shows its XML default now that the stored values are gone.
                setPreferenceScreen(null);
                addPreferencesFromResource(R.xml.settings_video_player);
                setupPreferenceListeners();
                // The cached settings map in MediaUtils is dropped after the listeners have run.
                MediaUtils.settingsMap = null;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (preference instanceof ListPreference) {
                String stringValue = newValue.toString();
                if (preference.getKey().equalsIgnoreCase("list_pref_player_screen_rotation")) {
                    int defaultRotation = 1;
                    MediaUtils.getSettings().put("VIDEO_SCREEN_ORIENTATION", MediaUtils.parseIntOr(stringValue, defaultRotation));
                }
                ListPreference listPreference = (ListPreference) preference;
                listPreference.findIndexOfValue(stringValue);
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
            } else if ((preference instanceof SwitchPreference)) {
                if ((newValue != null) && (newValue instanceof Boolean)) {
                    String keyForPreference = preference.getKey();
                    if (keyForPreference.equalsIgnoreCase("switch_pref_include_videos_in_nomedia")) {
                        MediaUtils.getSettings().put("INCLUDE_NO_MEDIA", (Boolean) newValue);
                    } else if (keyForPreference.equalsIgnoreCase("switch_pref_resume_video_plaback")) {
                        MediaUtils.getSettings().put("RESUME_LAST_PLAYED", (Boolean) newValue);
                    }
                }
            }
            return true;
        }
    }
}
