package com.RalveRel.videoplayer.whatsapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.act.SplashAct;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import i.b.c.j_2;
import i.t.b.a0;

import app.status.ui.DownloadClickListener2;
import app.status.ui.PlayPauseClickListener;
import app.status.ui.ShareClickListener;
import app.lottie.w;
import j.e.b.c.f0;
import j.e.b.c.g0;
import j.e.b.c.g_2;
import j.e.b.c.q0.k0;
import j.e.b.c.q0.y;
import j.e.b.c.u0.q;
import j.e.b.c.u0.s;
import j.e.b.c.v0.d0;
import j.e.b.c.z;
import j.e.e.i_2;
import j.e.e.o_2;
import j.e.e.v;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Full-screen list of videos, one per page, whose file list comes from shared preferences as JSON.
 * A single player is rebuilt each time the visible page changes, and this activity listens for its
 * state changes.
 */
public class WhatsappVideoPlayer extends j_2 implements z.a {

    public ArrayList<File> videoFiles;
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public int startPosition;
    public f0 exoPlayer;
    public int currentPage = -1;
    public String videoPath;
    public VideoAdapter.VideoViewHolder currentHolder;
    public boolean isPlaying = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {


            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_whatsapp_video_player);

            // An absent key yields "", which the parser treats as an empty document, leaving
            // fromJson null.
            SharedPreferences shares = getSharedPreferences("video_array", Context.MODE_PRIVATE);
            String name = shares.getString("video_array", "");
            String nam = getIntent().getStringExtra("NAME");
            startPosition = getIntent().getIntExtra("pos", 0);



            i_2 gson = new i_2();
            Type typeOfT = new j.e.e.b0.a<ArrayList<File>>() {
            }.b;
            Object fromJson = null;
            if (name != null) {
                StringReader strin = new StringReader(name);
                JsonReader jsonReader = new JsonReader(strin);
                // The reader is made lenient only for this read. The previous setting is captured
                // first and restored in the finally block.
                jsonReader.setLenient(false);
                boolean oldLenient = jsonReader.isLenient();
                jsonReader.setLenient(true);
                boolean success = false;
                try {
                    try {
                        // Peeking before setting success tells an empty document (EOF on this
                        // peek) apart from a truncated one (EOF later, rethrown).
                        jsonReader.peek();
                        success = true;
                        fromJson = gson.b(new j.e.e.b0.a<>(typeOfT)).a(jsonReader);
                    } catch (AssertionError e) {
                        // Rethrown with the original error kept as its cause.
                        AssertionError error = new AssertionError("AssertionError (GSON 2.8.5): " + e.getMessage());
                        error.initCause(e);
                        throw error;
                    }
                } catch (EOFException e) {
                    // an empty document leaves the result null
                    if (success) {
                        throw new v(e);
                    }
                } catch (IllegalStateException e) {
                    throw new v(e);
                } catch (IOException e) {
                    throw new v(e);
                } finally {
                    jsonReader.setLenient(oldLenient);
                }
                // A parsed value followed by any extra token is rejected, not silently ignored.
                if (fromJson != null) {
                    try {
                        if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                            throw new o_2("JSON document was not fully consumed.");
                        }
                    } catch (MalformedJsonException e) {
                        throw new v(e);
                    } catch (IOException e) {
                        throw new o_2(e);
                    }
                }
            }

            videoFiles = (ArrayList) fromJson;

            StringBuilder sb = new StringBuilder();
            sb.append("position::::").append(videoFiles);
            sb.toString();

            recyclerView = findViewById(R.id.recycle_view);
            // A span count of 1 makes the grid a single column.
            RecyclerView.m_2 layoutManager = new GridLayoutManager(this, 1);
            final a0 snapHelperStart = new i.t.b.v();
            recyclerView.setLayoutManager(layoutManager);
            snapHelperStart.a(recyclerView);
            adapter = new VideoAdapter(videoFiles, this);

            recyclerView.setAdapter(adapter);
            recyclerView.j0(startPosition);

            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exoPlayer != null)
                        exoPlayer.L(false);
                    finish();
                }
            });
            recyclerView.setOnScrollListener(new RecyclerView.q() {

                @Override
                public void b(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Pages are assumed to be exactly one RecyclerView height tall. With offset
                    // 2400 and height 1200 this gives page 2; integer division floors, so the page
                    // changes only after a full height is passed.
                    int page = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                    // The scroll callback fires many times per swipe, so the player is rebuilt
                    // only when the page index changes.
                    if (page != currentPage) {
                        currentPage = page;

                        // Kept in step with the page so that c() advances from the video now
                        // showing.
                        startPosition = page;


                        // The old player is torn down, and this activity is removed from its
                        // listeners before a new one is built. Otherwise its state events would
                        // also drive the new page's views.
                        if (exoPlayer != null) {
                            exoPlayer.N();
                            exoPlayer.c_3.h.remove(WhatsappVideoPlayer.this);
                            exoPlayer.F();
                        }


                        currentHolder = (VideoAdapter.VideoViewHolder) recyclerView.G(currentPage);
                        videoPath = videoFiles.get(currentPage).getPath();
                        videoPath.replaceAll("\\s", "%20");


                        try {
                            q bandwidthMeter = new q();
                            j.e.b.c.s0.a.a_2 videoTrackSelectionFactory = new j.e.b.c.s0.a.a_2(bandwidthMeter);
                            j.e.b.c.s0.c trackSelector = new j.e.b.c.s0.c(videoTrackSelectionFactory);
                            exoPlayer = w.v(WhatsappVideoPlayer.this, new j.e.b.c.i_2((WhatsappVideoPlayer) WhatsappVideoPlayer.this), trackSelector, new g_2(), null, d0.n());

                            j.e.b.c.m0.e extractorsFactory = new j.e.b.c.m0.e();
                            s dataSourceFactory = new s(WhatsappVideoPlayer.this, d0.u(WhatsappVideoPlayer.this, getString(R.string.app_name)));

                            y mediaSource = new y(Uri.parse(videoPath), dataSourceFactory, extractorsFactory, new j.e.b.c.u0.v(), null, 1024 * 1024, null);
                            exoPlayer.d(mediaSource, true, true);

                            currentHolder.playerView.setPlayer(exoPlayer);
                            exoPlayer.f(true);
                            exoPlayer.N();
                            // The listener is added only after currentHolder is set, so c() always
                            // has a holder to update.
                            exoPlayer.c_3.h.add(WhatsappVideoPlayer.this);

                        } catch (Exception e) {
                            Toast.makeText(WhatsappVideoPlayer.this, "Failed to Initialize!", Toast.LENGTH_LONG).show();
                            e.toString();
                        }


                        if (exoPlayer != null && exoPlayer.h()) {
                            currentHolder.playIcon.setVisibility(View.VISIBLE);
                        } else {
                            currentHolder.playIcon.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void a(@NonNull RecyclerView recyclerView, int newState) {

                }
            });

            final ImageView hand = findViewById(R.id.hand);
            // The swipe hint shows only while SplashAct.splashFlag is set. Clearing it means it
            // appears once per set flag.
            if (SplashAct.splashFlag) {
                hand.setVisibility(View.VISIBLE);
                swipHandAnimation(hand);
                SplashAct.splashFlag = false;
            }

        }



    @Override
    public void c(boolean playWhenReady, int playbackState) {
        // ExoPlayer states: 2 buffering, 3 ready, 4 ended
        if (playbackState == 2) {
            currentHolder.progressBar.setVisibility(View.VISIBLE);
        } else if (playbackState == 3) {
            currentHolder.progressBar.setVisibility(View.GONE);
        } else if (playbackState == 4) {
            // move on to the next video unless this was the last one
            if (!(adapter.getItemCount() - 1 == startPosition)) {
                if (!recyclerView.J) {
                    RecyclerView.m_2 layoutManager = recyclerView.m;
                    if (layoutManager != null) {
                        layoutManager.V0(recyclerView, recyclerView.s0, startPosition + 1);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called; back handling is left to f_3.b().
        f_3.b();
    }

    /**
     * Required by z.a; only c() reacts to player events.
     */
    @Override
    public void D(boolean isLooping) {

    }

    @Override
    public void p() {

    }

    @Override
    public void h(int repeatMode) {

    }

    @Override
    public void d(boolean shuffleModeEnabled) {

    }

    @Override
    public void k(g0 timeline, Object manifest, int reason) {

    }

    @Override
    public void n(j.e.b.c.j_2 playbackParameters) {

    }

    @Override
    public void F(j.e.b.c.w error) {

    }

    @Override
    public void m(int reason) {

    }

    @Override
    public void z(k0 trackGroups, j.e.b.c.s0.i_2 trackSelections) {

    }


    @Override
    public void onPause() {
        // Playback is paused when the activity leaves the foreground and resumed in onResume, but
        // only if a player has been built.
        if (exoPlayer != null)
            exoPlayer.f(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (exoPlayer != null)
            exoPlayer.f(true);
    }


    public void swipHandAnimation(final View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        view.startAnimation(animation);
        // With INFINITE repeat, the end callback runs only when the animation is cancelled or
        // cleared, which then hides the hint.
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


    public class VideoAdapter extends RecyclerView.e {

        public ArrayList<File> videoFiles;
        public Context context;

        public VideoAdapter(ArrayList<File> videoFiles, Context context) {
            // Receives the same list instance as the activity's videoFiles, so either reference
            // sees the same items.
            this.videoFiles = videoFiles;
            this.context = context;

        }

        @Override
        public int getItemCount() {
            return videoFiles.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.a0 holder, int position) {

            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

            final String videoName = WhatsappVideoPlayer.this.videoFiles.get(position).getName();
            final String videoPath = WhatsappVideoPlayer.this.videoFiles.get(position).getPath();

            // The download button is hidden if the video already exists as <appLabel>/<name>.mp4.
            // The second check below also hides it if <downloadPath>/<name> exists.
            File root = new File(Environment.getExternalStorageDirectory() + "/" + SplashAct.appLabel);
            String nn = videoName.concat(".mp4");
                File textFile = new File(root, "" + nn);
                if (textFile.exists()) {
                    videoViewHolder.downloadButton.setVisibility(View.GONE);
                }

            videoViewHolder.nameText.setText(videoName);
            videoViewHolder.shareButton.setOnClickListener(new ShareClickListener(this, position));
            videoViewHolder.container.setOnClickListener(new PlayPauseClickListener(this, videoViewHolder));
            File dir = new File(Environment.getExternalStorageDirectory(), SplashAct.downloadPath + "/" + videoName);
            StringBuilder sb = new StringBuilder();
            sb.append("name::::").append(dir);
            sb.toString();
            if (dir.exists()) {
                videoViewHolder.downloadButton.setVisibility(View.GONE);
            }
            // The listener gets the <downloadPath>/<name> file as its target.
            videoViewHolder.downloadButton.setOnClickListener(new DownloadClickListener2(this, dir, videoViewHolder));
        }

        @Override
        public RecyclerView.a0 onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = j.c.a.a.a.E(parent, R.layout.list_online_video, parent, false);

            return new VideoViewHolder(view);
        }

        /**
         * Holds the views of one list_online_video item, looked up once by ID.
         */
        public class VideoViewHolder extends RecyclerView.a0 {

            public TextView nameText;
            public SimpleExoPlayerView playerView;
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
