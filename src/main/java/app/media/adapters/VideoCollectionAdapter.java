/*
 * Shows one row per video folder, with its video count and name, for the drawer screen. Tapping a
 * row opens the folder's video list. The more button opens a popup to open the folder, play all of
 * its videos from the first, or confirm a delete through FolderDeleteListener; the delete option
 * is hidden on Android 11 and later. Holders keep the bound folder in their collection field,
 * which is set on bind and cleared on recycle, and each click reads it at that moment.
 * updateCollection applies later removals and renames to one folder's row.
 */
package app.media.adapters;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.act.DrawerScreen;
import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;
import com.RalveRel.videoplayer.player.entity.VideoCollectionData;

import app.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoCollectionAdapter extends RecyclerView.Adapter {
    /**
     * Set from outside; while it is null the adapter shows no rows. FolderDeleteListener also
     * removes entries from this list directly.
     */
    public List<VideoCollectionData> collections;
    public Activity context;
    /**
     * The DrawerScreen used for dialogs, toasts and navigation; context is passed alongside it to
     * MediaUtils.
     */
    public final DrawerScreen activity;

    public VideoCollectionAdapter(DrawerScreen activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return collections != null ? collections.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CollectionViewHolder viewHolder = (CollectionViewHolder)holder;

        if(collections != null){
            viewHolder.collection = collections.get(position);
            if(viewHolder.collection != null){
                // Called with false here, while updateCollection passes true after it changes a
                // folder's list.
                MediaUtils.setTextOrHide(viewHolder.countText, viewHolder.collection.getNoOfVideosTxt(false));
                MediaUtils.setTextOrHide(viewHolder.titleText, viewHolder.collection.getVideoFolderName());
                viewHolder.collection.getPath();

                String message="onBindViewHolder:list.get(i) " + collections.get(position);
                // The more button sends taps to the holder's onClick, which acts only on that
                // button's id.
                viewHolder.moreButton.setOnClickListener(viewHolder);
            }
        }
        // Row taps go to a CollectionClickListener, even when no folder is bound.
        viewHolder.itemView.setOnClickListener(new CollectionClickListener(this, viewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_video_in_media_collection_item1, viewGroup, false);
        return new CollectionViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        CollectionViewHolder viewHolder = (CollectionViewHolder) holder;
        try {
            // Clearing the folder makes menu actions on a recycled holder see null and take their
            // null branches.
            viewHolder.collection = null;
        } catch (Exception ignored) {
        }
        super.onViewRecycled(holder);
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        public final View itemView;
        public final TextView countText;
        public final TextView titleText;
        public final ImageView moreButton;
        public final View moreAnchor;
        public VideoCollectionData collection;

        public CollectionViewHolder(View v) {
            super(v);
            this.itemView = v;
            ImageView previewImg = v.findViewById(R.id.iv_preview_video);
            titleText = v.findViewById(R.id.txt_video_file_name);
            countText = v.findViewById(R.id.txt_no_of_video);
            moreButton = v.findViewById(R.id.iv_action_more_options);
            moreAnchor = v.findViewById(R.id.iv_more_options_anchor);
        }

        @Override
        public void onClick(final View v) {
            if(v.getId() == R.id.iv_action_more_options){
                // The popup is anchored to moreAnchor, not to the tapped button.
                PopupMenu popUpMenu = new PopupMenu(v.getContext(), moreAnchor);
                MenuInflater menuInflater = popUpMenu.getMenuInflater();
                menuInflater.inflate(R.menu.player_directory_popup_options, popUpMenu.getMenu());
                popUpMenu.setOnMenuItemClickListener(this);
                popUpMenu.show();
                // The delete item is looked up after show, and its visibility is set from the SDK
                // level: hidden from Android 11 (API 30) on, shown below that.
                MenuItem item = popUpMenu.getMenu().findItem(R.id.action_delete_download);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    item.setVisible(false);
                } else {
                    item.setVisible(true);
                }
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            int itemId = menuItem.getItemId();
            if (itemId == R.id.action_open_directory) {
                // collection is null before binding or after recycling; in that case a toast asks
                // the user to wait instead.
                if (collection != null)
                    MediaUtils.openCollectionVideoList(activity, context, collection);
                else
                    Toast.makeText(activity, "Please, Stay here and wait until list completely load..", Toast.LENGTH_SHORT).show();
            }else if(itemId == R.id.action_play_all_videos){
                if(activity != null) {
                    // Plays from the first video, at index 0, only when the folder has at least
                    // one video; otherwise a no-videos toast is shown. Nothing happens without an
                    // activity.
                    if (collection != null && collection.getVideoList() != null && collection.getVideoList().size() > 0)
                        MediaUtils.openPlayerWithList(activity, context, collection.getVideoList().get(0), 0, collection, collection.getVideoList());
                    else Toast.makeText(activity, R.string.no_videos_present_to_play, Toast.LENGTH_SHORT).show();
                }
            }else if(itemId == R.id.action_delete_download){
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(R.string.confirm);
                dialog.setMessage(R.string.delete_all_videos_warning);
                // The listener captures the folder that is bound when this item is picked; the No
                // button only closes the dialog.
                dialog.setPositiveButton(R.string.delete, new FolderDeleteListener(VideoCollectionAdapter.this, collection));
                dialog.setNegativeButton(android.R.string.no, null);
                dialog.show();
            }

            // Returns false for every item; the actions above run regardless.
            return false;
        }
    }

    /**
     * Applies changes for one folder, matched by equals. Each video in toRemove is taken out of
     * the folder's list. If the folder ends up empty, its row is removed; otherwise the row is
     * refreshed. Each video in toRename that is found gets its name and path copied onto the
     * stored entry.
     */
    public void updateCollection(VideoCollectionData toUpdate, ArrayList<PhoneVideoFileData> toRemove, ArrayList<PhoneVideoFileData> toRename){
        // The folder is found by equals; if it is not in the list, nothing changes.
        int pos = collections.indexOf(toUpdate);
        if(pos > -1){
            VideoCollectionData localData = collections.get(pos);
            ArrayList<PhoneVideoFileData> datas = localData.getVideoList();
            // With toRemove null, nothing is removed and the row is not updated here; renames
            // below still apply.
            if(toRemove != null){
                for(int x = 0; x < toRemove.size(); x++){
                    // Removal uses equals on each video; videos not in the folder are skipped.
                    datas.remove(toRemove.get(x));
                }

                // Example: removing 2 of a folder's 3 videos refreshes its row with the new count;
                // removing all 3 removes the row.
                if (datas.isEmpty()) {
                    collections.remove(localData);
                    notifyItemRemoved(pos);
                } else{
                    // Called with true once the list has changed; its return value is not used
                    // here.
                    localData.getNoOfVideosTxt(true);
                    // set stores the same object back at pos, so the notify is what makes
                    // RecyclerView redraw the row.
                    collections.set(pos, localData);
                    notifyItemChanged(pos);
                }
            }

            if(toRename != null && !toRename.isEmpty()){
                for(int x = 0; x < toRename.size(); x++){
                    PhoneVideoFileData renamed = toRename.get(x);
                    int index = datas.indexOf(renamed);
                    // Entries that are not found give -1 and are skipped.
                    if(index > -1 && index < datas.size()){
                        PhoneVideoFileData data = datas.get(index);
                        data.setName(renamed.getName());
                        data.setPath(renamed.getPath());
                    }
                }
                // One refresh for the whole batch of renames, unless the folder's row was removed
                // above.
                if (!datas.isEmpty()) {
                    notifyItemChanged(pos);
                }
            }
        }
    }
}
