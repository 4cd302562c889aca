/*
 * Row tap handler for FavouriteVideoAdapter. It opens the holder's bound favourite using the row
 * view's context and the adapter's activity, reading holder.data only when tapped.
 */
package app.media.adapters;

import android.view.View;

import app.util.MediaUtils;

public class ItemOpenClickListener implements View.OnClickListener{
    public final FavouriteVideoAdapter adapter;
    public final FavouriteVideoAdapter.FavouriteViewHolder holder;
    public ItemOpenClickListener(FavouriteVideoAdapter adapter, FavouriteVideoAdapter.FavouriteViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        MediaUtils.openFavouriteVideo(holder.itemView.getContext(), adapter.context, holder.data);
    }
}
