package app.status.ui;

import android.view.View;

import com.RalveRel.videoplayer.whatsapp.WhatsappVideoPlayer;

/**
 * Toggles playback from the isPlaying flag. The flag and the icon change only when exoPlayer is
 * non-null.
 */
public class PlayPauseClickListener implements View.OnClickListener {
    public final WhatsappVideoPlayer.VideoAdapter holder;
    public final WhatsappVideoPlayer.VideoAdapter.VideoViewHolder viewHolder;

    public PlayPauseClickListener(WhatsappVideoPlayer.VideoAdapter videoAdapter, WhatsappVideoPlayer.VideoAdapter.VideoViewHolder videoViewHolder) {
        this.holder = videoAdapter;
        this.viewHolder = videoViewHolder;
    }

    @Override
    public void onClick(View view) {
        // The play icon is visible exactly when isPlaying is false.
        if (this.holder.player.isPlaying) {
            if (this.holder.player.exoPlayer != null) {
                this.holder.player.exoPlayer.setPlayWhenReady(false);
                this.viewHolder.playIcon.setVisibility(View.VISIBLE);
                this.holder.player.isPlaying = false;
            }
        } else if (this.holder.player.exoPlayer != null) {
            this.holder.player.exoPlayer.setPlayWhenReady(true);
            this.viewHolder.playIcon.setVisibility(View.GONE);
            this.holder.player.isPlaying = true;
        }
    }
}
