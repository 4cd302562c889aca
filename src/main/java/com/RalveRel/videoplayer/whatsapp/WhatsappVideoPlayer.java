/*
 * Plays a list of video files one at a time in a full-screen vertical pager. The list is read as
 * JSON from shared preferences, and the pager opens at the position passed in the intent. Each
 * time scrolling lands on a new page, the scroll listener releases the previous ExoPlayer, builds
 * a fresh one for that page's file and binds it to the page's holder. The activity listens to that
 * player: it shows or hides the buffering spinner and, when a video ends, scrolls to the next
 * page, which repeats the cycle. currentPage, startPosition, currentHolder and exoPlayer are
 * shared between the scroll listener, the player callback and the lifecycle methods.
 */
package com.RalveRel.videoplayer.whatsapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.act.SplashAct;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;


import app.status.ui.PlayerDownloadClickListener;
import app.status.ui.PlayPauseClickListener;
import app.status.ui.ShareClickListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class WhatsappVideoPlayer extends AppCompatActivity implements Player.Listener {

    /**
     * Decoded once in onCreate; the adapter receives this same list object and also reads this
     * field directly in onBindViewHolder.
     */
    public ArrayList<File> videoFiles;
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    /**
     * Starts as the intent's "pos" extra, then follows the page the scroll listener is on, so it
     * always names the video the end-of-playback handler advances from.
     */
    public int startPosition;
    public ExoPlayer exoPlayer;
    /**
     * Starts at -1 so the first onScrolled call, whatever page it computes, differs from it and
     * starts playback.
     */
    public int currentPage = -1;
    public String videoPath;
    /**
     * Holder of the page now playing; the buffering spinner and play icon are updated through it,
     * so it must be replaced together with exoPlayer.
     */
    public VideoAdapter.VideoViewHolder currentHolder;
    public boolean isPlaying = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {


            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_whatsapp_video_player);

            // An absent key yields "", which the parser treats as an empty document, leaving
            // fromJson null and the list empty.
            SharedPreferences shares = getSharedPreferences("video_array", Context.MODE_PRIVATE);
            String videoJson = shares.getString("video_array", "");
            String nameExtra = getIntent().getStringExtra("NAME");
            startPosition = getIntent().getIntExtra("pos", 0);



            // The steps below read the JSON by hand with a JsonReader, so the parse and its error
            // rules are spelled out here.
            Gson gson = new Gson();
            // The anonymous subclass captures the generic type ArrayList<File>, which a plain
            // class literal cannot express.
            Type typeOfT = new TypeToken<ArrayList<File>>() {
            }.getType();
            Object fromJson = null;
            if (videoJson != null) {
                StringReader stringReader = new StringReader(videoJson);
                JsonReader jsonReader = new JsonReader(stringReader);
                // The reader is made strict, its leniency is saved, and it is then made lenient
                // only for the read; the finally block restores strict mode before the
                // trailing-content check.
                jsonReader.setLenient(false);
                boolean oldLenient = jsonReader.isLenient();
                jsonReader.setLenient(true);
                boolean success = false;
                try {
                    try {
                        // Peeking forces the first token. An EOFException before success is set
                        // means the document had no content. An EOFException after it means the
                        // JSON was cut short and becomes a JsonSyntaxException.
                        jsonReader.peek();
                        success = true;
                        fromJson = gson.getAdapter(TypeToken.get(typeOfT)).read(jsonReader);
                    } catch (AssertionError e) {
                        // The AssertionError is rethrown with a prefixed message, and the original
                        // is kept as its cause.
                        AssertionError error = new AssertionError("AssertionError (GSON 2.8.5): " + e.getMessage());
                        error.initCause(e);
                        throw error;
                    }
                } catch (EOFException e) {
                    // an empty document leaves the result null
                    if (success) {
                        throw new JsonSyntaxException(e);
                    }
                } catch (IllegalStateException e) {
                    throw new JsonSyntaxException(e);
                } catch (IOException e) {
                    throw new JsonSyntaxException(e);
                } finally {
                    jsonReader.setLenient(oldLenient);
                }
                // This runs only when a value was read. Anything other than END_DOCUMENT after it
                // is rejected; for example "[] x" makes the now strict peek throw
                // MalformedJsonException, which is rethrown as JsonSyntaxException.
                if (fromJson != null) {
                    try {
                        if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                            throw new JsonIOException("JSON document was not fully consumed.");
                        }
                    } catch (MalformedJsonException e) {
                        throw new JsonSyntaxException(e);
                    } catch (IOException e) {
                        throw new JsonIOException(e);
                    }
                }
            }

            // The raw cast is unchecked; an absent or empty document falls back to an empty list,
            // so the adapter never gets null.
            videoFiles = fromJson != null ? (ArrayList) fromJson : new ArrayList<File>();

            StringBuilder sb = new StringBuilder();
            sb.append("position::::").append(videoFiles);
            sb.toString();

            recyclerView = findViewById(R.id.recycle_view);
            // A one-span grid acts as a single vertical column. The pager snap helper settles each
            // fling on exactly one item, which the page arithmetic in onScrolled relies on.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
            final SnapHelper snapHelperStart = new PagerSnapHelper();
            recyclerView.setLayoutManager(layoutManager);
            snapHelperStart.attachToRecyclerView(recyclerView);
            adapter = new VideoAdapter(videoFiles, this);

            recyclerView.setAdapter(adapter);
            // The jump and the layout that follows cause an onScrolled call, which starts playback
            // at the starting page.
            recyclerView.scrollToPosition(startPosition);

            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback stops before finishing; the player itself is released later in
                    // onDestroy.
                    if (exoPlayer != null)
                        exoPlayer.stop();
                    finish();
                }
            });
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Integer division assumes each item is exactly as tall as the list. With a
                    // height of 2000, offsets from 2000 to 3999 give page 1. Swiping forward from
                    // page 1 switches only when the offset reaches 4000. Swiping back from page 2
                    // switches at the first pixel, when the offset hits 3999.
                    int page = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                    if (page != currentPage) {
                        currentPage = page;

                        // Kept in step with the page so that onPlayerStateChanged() advances from the video now
                        // showing.
                        startPosition = page;


                        if (exoPlayer != null) {
                            // The listener is removed before release so the old player's events
                            // cannot touch the new currentHolder.
                            exoPlayer.removeListener(WhatsappVideoPlayer.this);
                            exoPlayer.release();
                        }


                        // The holder is looked up by adapter position. It is found only if that
                        // page is laid out; a null holder makes the setup below fail into the
                        // catch.
                        currentHolder = (VideoAdapter.VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(currentPage);
                        videoPath = videoFiles.get(currentPage).getPath();
                        videoPath.replaceAll("\\s", "%20");


                        try {
                            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(WhatsappVideoPlayer.this).build();
                            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
                            DefaultTrackSelector trackSelector = new DefaultTrackSelector(WhatsappVideoPlayer.this, videoTrackSelectionFactory);
                            // Callbacks are delivered on the current looper, which here is the
                            // main thread that runs the scroll callbacks, so onPlayerStateChanged
                            // can touch views.
                            exoPlayer = new ExoPlayer.Builder(WhatsappVideoPlayer.this, new DefaultRenderersFactory(WhatsappVideoPlayer.this)).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).setBandwidthMeter(bandwidthMeter).setLooper(Util.getCurrentOrMainLooper()).build();

                            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                            // Uri.parse on a bare file path gives a URI with no scheme, which the
                            // default data source reads as a local file.
                            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(WhatsappVideoPlayer.this, Util.getUserAgent(WhatsappVideoPlayer.this, getString(R.string.app_name)));

                            // The progressive source checks whether to keep loading every 1024 *
                            // 1024 = 1,048,576 bytes read.
                            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy()).setContinueLoadingCheckIntervalBytes(1024 * 1024).createMediaSource(MediaItem.fromUri(Uri.parse(videoPath)));
                            // Both flags reset the position and state, so each page starts its
                            // video from the beginning.
                            exoPlayer.prepare(mediaSource, true, true);

                            currentHolder.playerView.setPlayer(exoPlayer);
                            exoPlayer.setPlayWhenReady(true);
                            isPlaying = true;
                            // The listener is added only after currentHolder is set, so onPlayerStateChanged() always
                            // has a holder to update.
                            exoPlayer.addListener(WhatsappVideoPlayer.this);

                        } catch (Exception e) {
                            // Any failure while building the player or binding it to the holder
                            // only shows a toast; the failed page stays without playback until the
                            // next page change.
                            Toast.makeText(WhatsappVideoPlayer.this, "Failed to Initialize!", Toast.LENGTH_LONG).show();
                            e.toString();
                        }


                        // After a successful setup playWhenReady is true, so the play icon is
                        // hidden; it shows only when the new player exists but is not set to play.
                        if (exoPlayer != null && !exoPlayer.getPlayWhenReady()) {
                            currentHolder.playIcon.setVisibility(View.VISIBLE);
                        } else {
                            currentHolder.playIcon.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                }
            });

            final ImageView hand = findViewById(R.id.hand);
            // The flag is cleared after the first showing, so the swipe hint appears once per
            // process after the splash screen.
            if (SplashAct.splashFlag) {
                hand.setVisibility(View.VISIBLE);
                swipHandAnimation(hand);
                SplashAct.splashFlag = false;
            }

        }



    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // ExoPlayer states: 2 buffering, 3 ready, 4 ended
        if (playbackState == Player.STATE_BUFFERING) {
            currentHolder.progressBar.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            currentHolder.progressBar.setVisibility(View.GONE);
        } else if (playbackState == Player.STATE_ENDED) {
            // move on to the next video unless this was the last one
            if (!(adapter.getItemCount() - 1 == startPosition)) {
                // The scroll is skipped while layout is suppressed.
                if (!recyclerView.isLayoutSuppressed()) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        recyclerView.smoothScrollToPosition(startPosition + 1);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Player.Listener callbacks; only onPlayerStateChanged() reacts to player events.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    public void onSeekProcessed() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(PlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTracksChanged(Tracks tracks) {

    }


    @Override
    public void onPause() {
        // Pausing keeps the player and its position; onResume resumes it only if one was ever
        // built.
        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void onDestroy() {
        // Releasing here frees the decoder and the surface. This is the only release on exit,
        // since the back button only stops the player.
        if (exoPlayer != null)
            exoPlayer.release();
        super.onDestroy();
    }


    /**
     * Loads the slide-up animation, starts it on the view and sets it to repeat indefinitely; when
     * the animation ends the view is hidden.
     */
    public void swipHandAnimation(final View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        view.startAnimation(animation);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Inner class, so it reads the activity's video list and exposes the activity through player
     * to the click listeners.
     */
    public class VideoAdapter extends RecyclerView.Adapter {

        public ArrayList<File> videoFiles;
        public Context context;
        /**
         * Set when the adapter is created, to the enclosing activity, so listeners given the
         * adapter can reach its player state.
         */
        public WhatsappVideoPlayer player = WhatsappVideoPlayer.this;

        public VideoAdapter(ArrayList<File> videoFiles, Context context) {
            this.videoFiles = videoFiles;
            this.context = context;

        }

        @Override
        public int getItemCount() {
            // Counts the list given to the constructor, which is the same object as the activity's
            // videoFiles.
            return videoFiles.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

            // Name and path come from the activity's list at this position, the same index the
            // scroll listener uses to pick the file to play.
            final String videoName = WhatsappVideoPlayer.this.videoFiles.get(position).getName();
            final String videoPath = WhatsappVideoPlayer.this.videoFiles.get(position).getPath();

            // The download button shows unless the video already exists as <appLabel>/<name>.mp4.
            // The second check below also hides it if <downloadPath>/<name> exists.
            videoViewHolder.downloadButton.setVisibility(View.VISIBLE);
            File root = new File(Environment.getExternalStorageDirectory() + "/" + SplashAct.appLabel);
            String fileName = videoName.concat(".mp4");
                File appFolderCopy = new File(root, "" + fileName);
                if (appFolderCopy.exists()) {
                    videoViewHolder.downloadButton.setVisibility(View.GONE);
                }

            videoViewHolder.nameText.setText(videoName);
            // The share listener gets the adapter and the bound position.
            videoViewHolder.shareButton.setOnClickListener(new ShareClickListener(this, position));
            // Tapping anywhere on the item goes to the play/pause listener, which gets this holder
            // and so can reach its player view and play icon.
            videoViewHolder.container.setOnClickListener(new PlayPauseClickListener(this, videoViewHolder));
            // Unlike the first check, this path has no ".mp4" suffix and lies under downloadPath;
            // the same File is handed to the download listener.
            File downloadCopy = new File(Environment.getExternalStorageDirectory(), SplashAct.downloadPath + "/" + videoName);
            StringBuilder sb = new StringBuilder();
            sb.append("name::::").append(downloadCopy);
            sb.toString();
            if (downloadCopy.exists()) {
                videoViewHolder.downloadButton.setVisibility(View.GONE);
            }
            videoViewHolder.downloadButton.setOnClickListener(new PlayerDownloadClickListener(this, downloadCopy, videoViewHolder));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because the RecyclerView attaches the item view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_online_video, parent, false);

            return new VideoViewHolder(view);
        }

        /**
         * Caches the item's views once per holder. The activity reaches playerView, progressBar
         * and playIcon through currentHolder.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText;
            public PlayerView playerView;
            public ProgressBar progressBar;
            public RelativeLayout downloadButton, shareButton, container;
            public ImageView playIcon;

            public VideoViewHolder(View itemView) {
                super(itemView);

                playerView = itemView.findViewById(R.id.exo_player_view);
                downloadButton = itemView.findViewById(R.id.download);
                shareButton = itemView.findViewById(R.id.share);
                progressBar = itemView.findViewById(R.id.progress);
                nameText = itemView.findViewById(R.id.video_name);
                container = itemView.findViewById(R.id.ln);
                playIcon = itemView.findViewById(R.id.ic_play);
            }
        }
    }
}
