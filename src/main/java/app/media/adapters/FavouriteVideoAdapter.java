/*
 * Lists favourite videos in a RecyclerView, one row per entry of the videos list, each row showing
 * a thumbnail and a name. Tapping a row opens the video through an ItemOpenClickListener. The more
 * button opens a popup that either opens the video or deletes the favourite through
 * DeleteFavouriteTask, drops its row, and shows the activity's empty message once no rows remain.
 * Holders keep the bound entry in their data field, which is set on bind and cleared on recycle,
 * and both click paths read it at click time.
 */
package app.media.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.FavouriteVideoAct;
import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.player.entity.FavouriteVideoData;
import com.RalveRel.videoplayer.views.IVVideoThumbView;

import app.db.FavouriteDao;
import app.favourite.task.DeleteFavouriteTask;
import app.util.MediaUtils;

import java.util.ArrayList;

public class FavouriteVideoAdapter extends RecyclerView.Adapter {
    public Activity context;
    public final FavouriteVideoAct activity;
    /**
     * Filled in from outside after construction; while it is null the adapter reports zero rows.
     */
    public ArrayList<FavouriteVideoData> videos;

    public FavouriteVideoAdapter(FavouriteVideoAct activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavouriteViewHolder viewHolder = (FavouriteViewHolder) holder;
        if(videos != null){
            viewHolder.data = videos.get(position);
            if (viewHolder.data != null) {
                // The URL is stored on the thumb view before MediaUtils.loadThumbnail is called
                // with that view.
                viewHolder.thumb.setUrl(viewHolder.data.getThumbUrl());
                MediaUtils.loadThumbnail(viewHolder.thumb, false);
                MediaUtils.setTextOrHide(viewHolder.nameText, viewHolder.data.getName());
                MediaUtils.setTextOrHide(viewHolder.countText, "");
                viewHolder.moreButton.setOnClickListener(viewHolder);
            }
        }
        // Set even when no entry is bound; ItemOpenClickListener reads holder.data only when the
        // row is tapped.
        viewHolder.itemView.setOnClickListener(new ItemOpenClickListener(this, viewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_video_in_media_directory_item, viewGroup, false);
        return new FavouriteViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        FavouriteViewHolder viewHolder = (FavouriteViewHolder) holder;
        try {
            // Drops the entry and the bitmap so a reused holder does not keep the previous row's
            // video.
            viewHolder.data = null;
            if(viewHolder.thumb != null){
                viewHolder.thumb.setImageBitmap(null);
            }
        } catch (Exception ignored) {}
        super.onViewRecycled(holder);
    }

    public class FavouriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View itemView;
        public final IVVideoThumbView thumb;
        public final TextView countText;
        public final TextView nameText;
        public final ImageView moreButton;
        public final View moreAnchor;
        public FavouriteVideoData data;

        public FavouriteViewHolder(View v) {
            super(v);
            this.itemView = v;
            thumb = v.findViewById(R.id.iv_preview_video);
            nameText = v.findViewById(R.id.txt_video_file_name);
            countText = v.findViewById(R.id.txt_no_of_video);
            moreButton = v.findViewById(R.id.iv_action_more_options);
            moreAnchor = v.findViewById(R.id.iv_more_options_anchor);
        }

        @Override
        public void onClick(final View v) {
            // The popup is anchored to moreAnchor, not to the tapped button.
            PopupMenu popUpMenu = new PopupMenu(v.getContext(), moreAnchor);
            MenuInflater menuInflater = popUpMenu.getMenuInflater();
            menuInflater.inflate(R.menu.player_user_liked_popup_menu, popUpMenu.getMenu());
            popUpMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if(menuItem.getItemId() == R.id.action_open_video){
                        MediaUtils.openFavouriteVideo(v.getContext(), context, data);
                    }else if (menuItem.getItemId() == R.id.action_remove_liked){
                        // The stored favourite is deleted by the task while the row leaves the
                        // in-memory list at once, without waiting for the task to finish.
                        new DeleteFavouriteTask(FavouriteDao.getInstance()).execute(data);
                        // The index must be taken before remove, because afterwards the entry is
                        // gone from the list. Example: removing the third of five favourites
                        // notifies position 2 and leaves four rows.
                        int position = videos.indexOf(data);
                        videos.remove(data);
                        notifyItemRemoved(position);
                        // The empty message appears only when this removal empties the list and an
                        // activity was given.
                        if(getItemCount() == 0 && activity != null){
                            activity.noVideosMessage.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(activity, "Video remove from favorite list...", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });
            popUpMenu.show();
        }
    }
}
