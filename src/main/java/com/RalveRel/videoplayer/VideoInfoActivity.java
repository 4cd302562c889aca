/*
 * Shows details of one video received as the serializable "VIDEO_EXTRA". The title, thumbnail and
 * path are set at once, while an AsyncTask reads the file's metadata off the UI thread and fills
 * in duration, resolution and size when done. The floating button opens the player for the same
 * file, and a native ad is requested at the end of onCreate.
 */
package com.RalveRel.videoplayer;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;
import com.RalveRel.videoplayer.player.entity.VideoMetaData;
import com.RalveRel.videoplayer.views.IVVideoThumbView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.MediaUtils;
import app.videoui.VideoAdActivity;

public class VideoInfoActivity extends VideoAdActivity {

    public PhoneVideoFileData videoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_detailed_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Everything below, and the background task, dereferences this, so the intent must carry
        // the extra.
        videoFile = (PhoneVideoFileData) getIntent().getSerializableExtra("VIDEO_EXTRA");

        FloatingActionButton addNewDownloadFAB = findViewById(R.id.fab_add_new_download);
        addNewDownloadFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaUtils.openPlayerWithPath(VideoInfoActivity.this, VideoInfoActivity.this, videoFile, 0, null);
            }
        });

        //-- Set up the action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(videoFile.getName());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Set image preview
        IVVideoThumbView imageView = findViewById(R.id.iv_video_preview);
        imageView.setUrl(videoFile.getPath());
        MediaUtils.loadThumbnail(imageView, false);

        // set video source path
        TextView sourcePathView = findViewById(R.id.txt_video_source_path);
        sourcePathView.setText(videoFile.getPath());

        // Started only after the content view is set, because onPostExecute looks its views up.
        new LoadVideoMetadataTask().execute();

        loadNativeAd(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /*********************************************************************
     * Inner Classes
     *********************************************************************/
    public class LoadVideoMetadataTask extends AsyncTask<Void, Void, VideoMetaData> {
        @Override
        public VideoMetaData doInBackground(Void... voids) {
            VideoMetaData metaData = null;
            MediaMetadataRetriever retriever = null;

            try {
                retriever = new MediaMetadataRetriever();

                String videoPath = videoFile.getPath();
                retriever.setDataSource(videoPath);

                String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                String titleMeta = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

                long timeInMilliSeconds = Long.parseLong(durationStr);

                String formattedDuration = MediaUtils.formatDuration(timeInMilliSeconds);

                String videoDimension = null;
                if ((videoHeight != null) && (videoWidth != null)) {
                    // Height comes first: a landscape file reported as height 1080 and width 1920
                    // gives "1080 X 1920". If either value is missing, the dimension stays null.
                    videoDimension = videoHeight + " X " + videoWidth;
                }

                // The size comes from the file entry passed in, not from the retriever.
                String fileSize = MediaUtils.formatFileSize(videoFile.getSize());

                metaData = new VideoMetaData(formattedDuration, titleMeta, mimeType, videoDimension, fileSize);

            } catch (Exception ignore) {
            } finally {
                // Released whether or not the file could be read; a failing release does not
                // discard the metadata already built.
                try {
                    if (retriever != null) retriever.release();
                } catch (Exception ignore) {
                }
            }
            return metaData;
        }

        @Override
        public void onPostExecute(VideoMetaData metaData) {
            findViewById(R.id.progress_indicator).setVisibility(View.GONE);
            if (metaData != null) {
                TextView durationView = findViewById(R.id.txt_video_duration);
                MediaUtils.setTextOrHide(durationView, metaData.getVideoDuration());

                TextView videoDimensionView = findViewById(R.id.txt_video_dimension);
                // A null dimension is passed on as null rather than becoming "Resolution: null".
                MediaUtils.setTextOrHide(videoDimensionView, metaData.getVideoDimension() == null ? null : "Resolution: " + metaData.getVideoDimension());

                TextView fileSizeView = findViewById(R.id.txt_video_file_size);
                MediaUtils.setTextOrHide(fileSizeView, "File size: " + metaData.getFileSize());
            }
        }
    }
}
