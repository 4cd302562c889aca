/*
 * Builds an ExoPlayer playlist from the intent and plays it. onCreate resolves the list and start
 * index, fills paths with one key per item and builds the data-source chain. It then hands the
 * items to a player whose QualityOptionsProvider calls back into buildMediaSource, so
 * dataSourceFactory and the subtitle fields must be set before prepare. The current item's
 * position is stored in the shared resume map on pause, and the player and banner are released on
 * destroy.
 */
package com.RalveRel.videoplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.AppHelper;
import app.player.rtmp.RtmpDataSourceFactory;
import app.util.MediaUtils;
import app.videoui.ExitCancelListener;
import app.videoui.ExitConfirmListener;
import app.videoui.QualityOptionsProvider;

/**
 * The ExoPlayer screen. Plays one of: the list "array_list" from "MEDIA_FOLDER_POSITION" (the item whose
 * path is "MEDIA_FOLDER_VIDEO_PATH" when the position does not point at it), the folder video
 * "MEDIA_FOLDER_VIDEO_PATH" inside MediaUtils.currentCollection, or the single path / URL "data_url" (or the
 * intent data) with the HTTP headers "StartActivityUtility.player_headers". Resume positions are kept in
 * MediaUtils.resumePositions by path or URL when resume is on. Back asks before leaving.
 */
public class PlayerAct extends AppCompatActivity implements Player.Listener {

    /**
     * Null after onDestroy; saveResumePosition and onPause check for that.
     */
    public ExoPlayer player;
    public PlayerView playerView;
    /** The HTTP factory from PlayerApplication, and the full chain (file/content/http through the cache). */
    public DataSource.Factory httpDataSourceFactory;
    public DataSource.Factory dataSourceFactory;
    /** The path or URL of every item, in play order: the resume keys. */
    public final ArrayList<String> paths = new ArrayList<>();
    public String subtitlePath;
    /**
     * Set only when both a subtitle path and a video path are given. Only the playlist item whose
     * URI equals this one gets the subtitle.
     */
    public Uri subtitleVideoUri;
    public AdView adView;
    /**
     * Kept so that a repeated back press or error does not stack a second dialog, and so onDestroy
     * can dismiss it.
     */
    public AlertDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(MediaUtils.getVideoScreenOrientation());
        setContentView(R.layout.activity_player);
        playerView = findViewById(R.id.player_view);

        Intent intent = getIntent();
        // The extra wins over the intent data. When both are absent, url stays null.
        String url = intent.getStringExtra("data_url");
        if (url == null && intent.getData() != null) {
            url = intent.getData().toString();
        }
        Bundle headers = intent.getBundleExtra("StartActivityUtility.player_headers");
        boolean useOkHttp = intent.getBooleanExtra("is_use_ok_http_library", false);
        int bannerPos = intent.getIntExtra("INTENT_EXTRA_BANNER_AD_POS", -1);
        String videoPath = intent.getStringExtra("MEDIA_FOLDER_VIDEO_PATH");
        subtitlePath = intent.getStringExtra("MEDIA_FOLDER_SUBTITLE_PATH");
        int position = intent.getIntExtra("MEDIA_FOLDER_POSITION", 0);
        ArrayList<PhoneVideoFileData> list = (ArrayList<PhoneVideoFileData>) intent.getSerializableExtra("array_list");
        // Without an explicit list, a folder video falls back to the current collection's videos.
        if (list == null && videoPath != null && MediaUtils.currentCollection != null) {
            list = MediaUtils.currentCollection.getVideoList();
        }

        // The list position is trusted unless a video path is given that the item there does not have.
        if (list != null && videoPath != null
                && (position < 0 || position >= list.size() || !videoPath.equals(list.get(position).getPath()))) {
            // Reset to -1 so that a path found nowhere in the list fails the range check below and
            // falls to the single-item branch. Example: position 3 on a two-item list whose index
            // 0 has the path ends as 0.
            position = -1;
            for (int i = 0; i < list.size(); i++) {
                if (videoPath.equals(list.get(i).getPath())) {
                    position = i;
                    break;
                }
            }
        }
        // With a valid position, every list item becomes an entry, so the indexes of paths match
        // the MediaItem indexes.
        if (list != null && position >= 0 && position < list.size()) {
            for (PhoneVideoFileData data : list) {
                paths.add(data.getPath());
            }
        } else {
            // One entry, preferring the video path over the URL; one of them must be non-null,
            // because toUri is called on it later.
            paths.add(videoPath != null ? videoPath : url);
            position = 0;
        }
        // The subtitle is tied to the video path, not to the start index, so it follows that item
        // wherever it sits in the playlist.
        if (subtitlePath != null && videoPath != null) {
            subtitleVideoUri = toUri(videoPath);
        }

        PlayerApplication application = (PlayerApplication) getApplication();
        // Intent headers go to a factory built with them; otherwise the application's plain
        // factory is used.
        if (headers != null) {
            httpDataSourceFactory = application.createHttpDataSourceFactory(useOkHttp, headers);
        } else {
            httpDataSourceFactory = application.createDataSourceFactory(useOkHttp);
        }
        dataSourceFactory = PlayerApplication.createCacheDataSourceFactory(
                new DefaultDataSource.Factory(this, httpDataSourceFactory), application.getDownloadCache());

        List<MediaItem> items = new ArrayList<>();
        for (String path : paths) {
            items.add(MediaItem.fromUri(toUri(path)));
        }
        // C.TIME_UNSET starts the item at its default position. A saved value replaces it only
        // when resume is on and the start item's key has an entry.
        long startPosition = C.TIME_UNSET;
        if (MediaUtils.isResumeLastPlayed() && MediaUtils.resumePositions != null) {
            // The key is the start item's path or URL, the same string saveResumePosition stores
            // under.
            Long saved = MediaUtils.resumePositions.get(paths.get(position));
            if (saved != null) {
                startPosition = saved;
            }
        }

        // Each item's source is created through QualityOptionsProvider, which reads the fields set
        // above.
        player = new ExoPlayer.Builder(this).setMediaSourceFactory(new QualityOptionsProvider(this)).build();
        player.addListener(this);
        playerView.setPlayer(player);
        // Starts at item index position and time startPosition; for example, index 2 with 45000 ms
        // resumes the third video at 45 s.
        player.setMediaItems(items, position, startPosition);
        player.setPlayWhenReady(true);
        player.prepare();

        // -1 means no banner; 0 passes true to addBannerAd and any other value passes false.
        if (bannerPos != -1) {
            adView = MediaUtils.addBannerAd(this, findViewById(R.id.ll_admob_banner_ad_placeholder), bannerPos == 0,
                    AppHelper.bannerAdUnitA);
            // addBannerAd can return null, and then no ad is requested.
            if (adView != null) {
                adView.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /** A local path becomes a file URI; anything else (http, rtmp, content, file URIs) is parsed. */
    public static Uri toUri(String path) {
        if (path.startsWith("/")) {
            return Uri.fromFile(new File(path));
        }
        return Uri.parse(path);
    }

    /**
     * Called by QualityOptionsProvider for every item: RTMP through RtmpDataSourceFactory, HLS through
     * HlsMediaSource, the rest progressive; the folder video gets its subtitle file merged in.
     */
    public MediaSource buildMediaSource(Uri uri) {
        // The scheme is compared ignoring case, so "RTMP" also takes the RTMP factory; the
        // subtitle below always reads through dataSourceFactory.
        DataSource.Factory factory = "rtmp".equalsIgnoreCase(uri.getScheme()) ? new RtmpDataSourceFactory() : dataSourceFactory;
        MediaItem mediaItem = MediaItem.fromUri(uri);
        MediaSource source;
        // inferContentType looks at the URI path, so a path ending in .m3u8 is HLS. DASH and other
        // types fall to the progressive branch.
        if (Util.inferContentType(uri) == C.CONTENT_TYPE_HLS) {
            source = new HlsMediaSource.Factory(factory).createMediaSource(mediaItem);
        } else {
            source = new ProgressiveMediaSource.Factory(factory).createMediaSource(mediaItem);
        }
        // The scan hands a sibling file of the folder as the "subtitle" (a video file, too): only a subtitle
        // format is merged in.
        String name = subtitlePath == null ? "" : subtitlePath.toLowerCase();
        // Example: "Movie.SRT" lowers to "movie.srt" and gets the SubRip type, while a ".mkv"
        // sibling gets null.
        String mimeType = name.endsWith(".vtt") ? MimeTypes.TEXT_VTT : name.endsWith(".srt") ? MimeTypes.APPLICATION_SUBRIP
                : (name.endsWith(".ass") || name.endsWith(".ssa")) ? MimeTypes.TEXT_SSA : null;
        // subtitleVideoUri was made by the same toUri, so the equality holds for exactly that
        // video's URI.
        if (mimeType != null && uri.equals(subtitleVideoUri)) {
            MediaItem.SubtitleConfiguration subtitle = new MediaItem.SubtitleConfiguration.Builder(toUri(subtitlePath))
                    .setMimeType(mimeType).setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build();
            // The video and the side-loaded subtitle play as one source.
            source = new MergingMediaSource(source,
                    new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(subtitle, C.TIME_UNSET));
        }
        return source;
    }

    /** Keeps the position of the current item when resume is on; a finished item is forgotten. */
    public void saveResumePosition() {
        // Does nothing after release or with resume turned off.
        if (player == null || !MediaUtils.isResumeLastPlayed()) {
            return;
        }
        if (MediaUtils.resumePositions == null) {
            MediaUtils.resumePositions = new HashMap<>();
        }
        // The current media item index is valid for paths, because paths holds one entry per
        // MediaItem in the same order.
        String path = paths.get(player.getCurrentMediaItemIndex());
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            // Removed so the next play starts from the beginning instead of at the end.
            MediaUtils.resumePositions.remove(path);
        } else {
            MediaUtils.resumePositions.put(path, player.getCurrentPosition());
        }
    }

    public void showExitDialog(int messageId) {
        // Returns early while a dialog is up, so repeated back presses or errors show only one.
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        // The negative button only closes the dialog; cancelling it (back or an outside tap) goes
        // to ExitCancelListener.
        exitDialog = new AlertDialog.Builder(this)
                .setMessage(messageId)
                .setPositiveButton(R.string.player_exit, new ExitConfirmListener(this))
                .setNegativeButton(R.string.cancel, null)
                .setOnCancelListener(new ExitCancelListener(this))
                .show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog(R.string.player_exit_message);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // A playback error only offers to exit; the playback is not retried.
        showExitDialog(R.string.unknown_error_while_playing);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving in onPause records the position however the screen is left.
        saveResumePosition();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed so no dialog window stays attached to the finishing activity.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        if (player != null) {
            player.release();
            // Nulled so that any later saveResumePosition or onPause call finds no player.
            player = null;
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
