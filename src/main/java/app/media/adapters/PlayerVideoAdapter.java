/*
 * Lists phone videos in a RecyclerView and sends each row's actions to a VideoActionListener,
 * which also serves as the Context or Activity for dialogs, toasts and sharing. Two lists are
 * kept: videos holds the rows shown, and allVideos is a copy taken at construction. Each
 * VideoViewHolder remembers the video and position it was last bound to and handles its own
 * options button and popup menu. Row taps go to ItemClickListener, and rename and delete
 * confirmations go to RenameClickListener and DeleteClickListener.
 */
package app.media.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.player.entity.FavouriteVideoData;
import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;
import com.RalveRel.videoplayer.views.IVVideoThumbView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.db.FavouriteDao;
import app.favourite.task.SaveFavouriteTask;
import app.util.MediaUtils;

/**
 * Adapter for RecyclerView for phone video files
 */
public class PlayerVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * videos is what is displayed, and VideoFilter or a delete may replace or shrink it.
     * allVideos is the source the filter searches.
     */
    public ArrayList<PhoneVideoFileData> videos;
    /**
     * Play, play from start and information check this for null; rename, delete, share and
     * favourite cast it to Context or Activity, so for those it must be non-null and of that type.
     */
    public VideoActionListener listener;
    public ArrayList<PhoneVideoFileData> allVideos;

    public PlayerVideoAdapter(ArrayList<PhoneVideoFileData> videos, VideoActionListener listener) {

        this.videos = videos;
        this.listener = listener;
        // A separate list, so removing an entry from videos leaves allVideos intact and the
        // reverse; the video objects themselves are shared by both.
        this.allVideos = new ArrayList<>();
        // A null videos gives an empty search source, and getItemCount then reports zero rows.
        if (videos != null) {
            allVideos.addAll(videos);
        }
    }

    /**
     * Puts the shown rows and the search source in the same order, so a sort holds during a search
     * and after it is cleared.
     */
    public void sort(Comparator<? super PhoneVideoFileData> comparator) {
        Collections.sort(videos, comparator);
        Collections.sort(allVideos, comparator);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (videos != null) {
            return videos.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        if (videos != null) {
            // position indexes videos, which a filter may have replaced, so rows follow the shown
            // list and not allVideos.
            PhoneVideoFileData video = videos.get(position);
            viewHolder.video = video;
            // Storing video and position on the holder lets the popup menu act on whatever this
            // holder was last bound to.
            viewHolder.position=position;
            if (video != null) {
                MediaUtils.setTextOrHide(viewHolder.countView, null);
                MediaUtils.setTextOrHide(viewHolder.nameView, video.getName());
                MediaUtils.setTextOrHide(viewHolder.durationView, video.getVideoTimeString());
                // The URL is set and the old bitmap cleared before loading, so a recycled row does
                // not keep showing the previous video's thumbnail.
                viewHolder.thumbView.setUrl(video.getPath());
                viewHolder.thumbView.setImageBitmap(null);
                MediaUtils.loadThumbnail(viewHolder.thumbView,false);
                // The holder itself handles the options button and reads its stored video when a
                // menu item is picked.
                viewHolder.optionsButton.setOnClickListener(viewHolder);
            }
        }
        // A new listener on each bind captures this position and holder.
        viewHolder.itemView.setOnClickListener(new ItemClickListener(this,position,viewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.player_video_in_media_collection_item, parent, false));
    }

    /**
     * Callbacks through which row actions leave the adapter; the implementer also supplies the
     * Context used for dialogs and toasts.
     */
    public interface VideoActionListener {
        void onPlay(PhoneVideoFileData video, int position, ArrayList<PhoneVideoFileData> videoList);

        void onRenamed(PhoneVideoFileData video, int position);

        void onInfo(PhoneVideoFileData video);

        void onDeleted(PhoneVideoFileData video, int position);
    }

    /**
     * Serves as the listener for both the options button and the popup menu it opens, so the menu
     * acts on the holder's current video and position fields.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        public final IVVideoThumbView thumbView;
        public final TextView nameView;
        public final TextView countView;
        public final ImageView optionsButton;
        public final TextView durationView;
        public final View itemView;
        public final View anchorView;
        public PhoneVideoFileData video;
        public int position;

        public VideoViewHolder(View v) {
            super(v);
            this.itemView = v;
            this.thumbView = v.findViewById(R.id.iv_preview_video);
            this.nameView = v.findViewById(R.id.txt_video_file_name);
            this.countView = v.findViewById(R.id.txt_no_of_video);
            this.optionsButton = v.findViewById(R.id.iv_action_more_options);
            this.anchorView = v.findViewById(R.id.iv_more_options_anchor);
            this.durationView = v.findViewById(R.id.txt_video_duration);
        }


        @Override
        public void onClick(View view) {
            // Only the options button is handled here; any other view routed to this listener is
            // ignored.
            if (view.getId() == R.id.iv_action_more_options) {
                PopupMenu popupMenu = new PopupMenu(view.getContext(), anchorView);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.player_video_popup_options, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                // Renaming is not offered from Android 11 (API 30) on
                MenuItem renameItem = popupMenu.getMenu().findItem(R.id.action_rename_video);
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.R) {
                    renameItem.setVisible(false);
                }else {
                    renameItem.setVisible(true);
                }

            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Each branch acts on the holder's stored video, which is the one bound when the
            // options button was tapped.
            int itemId = item.getItemId();
            if (itemId == R.id.action_play) {
                if (listener != null) {
                    listener.onPlay(video, position, videos);
                }
            }
            else if (itemId == R.id.action_play_from_start) {
                if (listener != null) {
                    // Play from start removes the saved resume position keyed by this path, so
                    // none remains when playback begins; any exception from the removal is ignored
                    // so playback still starts.
                    String path = video.getPath();
                    try {
                        if (MediaUtils.resumePositions != null) {
                            MediaUtils.resumePositions.remove(path);
                        }
                    } catch (Exception ignored) {

                    }
                    if (listener != null) {
                        listener.onPlay(video, position, videos);
                    }
                }
            }
            else if (itemId == R.id.action_information) {
                if (listener != null) {
                    listener.onInfo(video);
                }
            }else if(itemId==R.id.action_rename_video){
                // The listener doubles as the Context for inflating the view and building the
                // dialog.
                Context context = (Context) listener;

                View renameDialogView = LayoutInflater.from(context).inflate(R.layout.player_rename_dialog_layout, null);

                EditText nameInput = renameDialogView.findViewById(R.id.et_rename_file_name);

                String videoName = video.getName();
                String extension = null;
                // The last dot starts the extension, so "clip.part1.mp4" becomes the name
                // "clip.part1" and the extension ".mp4".
                int lastIndex = videoName.lastIndexOf(".");
                // With no dot, the whole name goes into the field and extension stays null.
                if (lastIndex > -1) {
                    extension = videoName.substring(lastIndex);
                    videoName = videoName.substring(0, lastIndex);
                }
                nameInput.setText(videoName);

                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Rename");
                dialog.setView(renameDialogView);

                // The dialog's listeners receive the video and position held when the menu item
                // was picked.
                dialog.setPositiveButton("Rename", new RenameClickListener(PlayerVideoAdapter.this, nameInput, video, extension, context, position));
                dialog.setNegativeButton(android.R.string.cancel, new CancelClickListener(PlayerVideoAdapter.this));
                dialog.show();
            }else if(itemId==R.id.action_delete_download){
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) listener);
                builder.setTitle(R.string.confirm);
                builder.setMessage(R.string.delete_video_warning);
                // The video object itself is handed over, and DeleteClickListener finds its row
                // again by equality; the null listener on No just lets the dialog close.
                builder.setPositiveButton(R.string.delete, new DeleteClickListener(PlayerVideoAdapter.this, video));
                builder.setNegativeButton(android.R.string.no, null);
                builder.show();
            }else if(itemId==R.id.action_share_download){
                Activity activity = (Activity) listener;
                File file = new File(video.getPath());
                // getUriForFile needs a FileProvider declared with the authority package name plus
                // ".provider", and it turns the file path into a content URI for the share intent.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName()+".provider", file);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                try {
                    // A chooser lets the user pick the receiving app; a failure to start it is
                    // only logged.
                    activity.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(itemId==R.id.action_add_liked){
                // getFavItem may return null, in which case nothing is saved and no toast is
                // shown.
                FavouriteVideoData favouriteData = FavouriteVideoData.getFavItem(video);
                if (favouriteData != null) {
                    new SaveFavouriteTask(FavouriteDao.getInstance())
                            .execute(favouriteData);
                    Toast.makeText((Activity) listener, "Video added to favourite list...", Toast.LENGTH_SHORT).show();
                }
            }
            // Returning false reports the click as not consumed; the chosen branch has already
            // done its work.
            return false;
        }
    }
}
