package app.media.adapters;

import android.view.View;

/**
 * Row tap handler that passes the bound video, its bound position and the whole displayed list to
 * onPlay. It does nothing without a listener.
 */
public class ItemClickListener implements View.OnClickListener {
    public final PlayerVideoAdapter.VideoViewHolder holder;
    public final int position;
    public final PlayerVideoAdapter adapter;

    public ItemClickListener(PlayerVideoAdapter adapter, int position, PlayerVideoAdapter.VideoViewHolder holder) {

        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // The bound video is read, not the list entry at a position that may be out of date.
            if (holder.video != null) holder.video.getPath();
            adapter.listener.onPlay(holder.video, position, adapter.videos);
        }
    }
}
