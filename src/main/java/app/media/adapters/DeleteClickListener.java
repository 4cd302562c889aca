/*
 * Carries out a confirmed delete of one video: it takes the video out of the adapter's shown rows
 * and its search source, removes the file from storage, then reports the deleted video to the
 * adapter's listener.
 */
package app.media.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;

import java.io.File;
import java.util.ArrayList;

import app.videoui.VideoDeleteViewModel;

public class DeleteClickListener implements DialogInterface.OnClickListener {
    public final PhoneVideoFileData video;
    public final PlayerVideoAdapter adapter;

    public DeleteClickListener(PlayerVideoAdapter adapter, PhoneVideoFileData video) {
        this.adapter = adapter;
        this.video=video;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A video no longer listed (e.g. a second tap on Delete) is still deleted by its own path.
        PhoneVideoFileData deletedItem = video;
        ArrayList<PhoneVideoFileData> videos = adapter.videos;
        // The row is found by equality on the video rather than by a stored position, so rows that
        // shifted since the dialog opened do not remove the wrong one; -1 means it is not shown.
        int index = videos.indexOf(video);
        if (index > -1 && index < videos.size()) {
            deletedItem = videos.remove(index);
            adapter.notifyItemRemoved(index);
        }
        // The search source drops it too, so no later search or cleared search lists it again.
        adapter.allVideos.remove(video);
        // From Android 11 (API 30) the path also goes through VideoDeleteViewModel before the
        // direct File delete; below that only the File delete runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            VideoDeleteViewModel.deleteVideoFile(deletedItem.getPath());
            new File(deletedItem.getPath()).delete();

            if (adapter.listener != null) {
                adapter.listener.onDeleted(deletedItem, which);
            }
        } else {
            new File(deletedItem.getPath()).delete();
            if (adapter.listener != null) {
                adapter.listener.onDeleted(deletedItem, which);
                // The toast casts the listener to Activity, so on this branch a non-null listener
                // must be an Activity.
                Toast.makeText((Activity) adapter.listener, "Video deleted successfully...", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
