package app.status.ui;

import android.view.View;

import com.RalveRel.videoplayer.whatsapp.WhatsappVideoPlayer;

/**
 * Toggles playback from the isPlaying flag. The flag and the icon change only when exoPlayer is
 * non-null.
 */
public class PlayPauseClickListener implements View.OnClickListener {
    public final WhatsappVideoPlayer.VideoAdapter adapter;
    public final WhatsappVideoPlayer.VideoAdapter.VideoViewHolder viewHolder;

    public PlayPauseClickListener(WhatsappVideoPlayer.VideoAdapter videoAdapter, WhatsappVideoPlayer.VideoAdapter.VideoViewHolder videoViewHolder) {
        this.adapter = videoAdapter;
        this.viewHolder = videoViewHolder;
    }

    @Override
    public void onClick(View view) {
        // The play icon is visible exactly when isPlaying is false.
        if (this.adapter.player.isPlaying) {
            if (this.adapter.player.exoPlayer != null) {
                this.adapter.player.exoPlayer.setPlayWhenReady(false);
                this.viewHolder.playIcon.setVisibility(View.VISIBLE);
                this.adapter.player.isPlaying = false;
            }
        } else if (this.adapter.player.exoPlayer != null) {
            this.adapter.player.exoPlayer.setPlayWhenReady(true);
            this.viewHolder.playIcon.setVisibility(View.GONE);
            this.adapter.player.isPlaying = true;
        }
    }
}
