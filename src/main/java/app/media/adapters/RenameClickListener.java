/*
 * Applies the name typed into the rename dialog. It builds a new path in the same folder from that
 * name plus the kept extension, turns away empty names and existing targets, then renames the file
 * on disk. On success it updates the video object's name and path and stores the old ones on it.
 * It then tells the adapter's listener and refreshes the row.
 */
package app.media.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;

import java.io.File;
import java.util.ArrayList;

import app.util.MediaUtils;

public class RenameClickListener implements DialogInterface.OnClickListener {
    public final String extension;
    public final PlayerVideoAdapter adapter;
    public final EditText nameInput;
    public final PhoneVideoFileData video;
    public final Context context;
    public final int position;

    public RenameClickListener(PlayerVideoAdapter adapter, EditText nameInput, PhoneVideoFileData video, String extension, Context context, int position) {
        this.adapter = adapter;
        this.nameInput = nameInput;
        this.video = video;
        this.extension = extension;
        this.context = context;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameInput.getText().toString();
        // An empty field is reported and nothing on disk changes; a name made only of spaces is
        // not caught here.
        if (name.isEmpty()) {
            MediaUtils.showToast(context, context.getString(R.string.not_able_to_rename_file));
        } else {
            File from = new File(video.getPath());
            // The folder is everything before the last slash: path /sdcard/Movies/clip.mp4 with
            // input "trip" and extension ".mp4" gives /sdcard/Movies/trip.mp4.
            String newPath = video.getPath().substring(0, video.getPath().lastIndexOf("/")) + "/" + name + extension;
            File to = new File(newPath);
            // Checking first means an existing file with the new name is reported and left
            // untouched.
            if (to.exists()) {
                MediaUtils.showToast(context, context.getString(R.string.this_filename_already_present));
            } else {
                // renameTo signals failure by returning false, so the object is changed only after
                // the rename on disk succeeded.
                if (from.renameTo(to)) {
                    String oldName = video.getName();
                    String oldPath = video.getPath();
                    video.setName(new StringBuilder(name).append(extension).toString());
                    video.setPath(newPath);
                    // The old name and path are stored alongside the new ones before the listener
                    // is called.
                    video.setOldName(oldName);
                    video.setOldPath(oldPath);
                    if (adapter.listener != null) {
                        adapter.listener.onRenamed(video, position);
                    }
                    ArrayList<PhoneVideoFileData> videos = adapter.videos;
                    // The row is found again by equality, because the list may have been filtered
                    // or changed since the stored position was taken; a video that is not shown
                    // gets no refresh.
                    int index = videos.indexOf(video);
                    if (index > -1 && index < videos.size()) {
                        adapter.notifyItemChanged(index);
                    }
                    MediaUtils.showToast(context, "Video renamed successfully...");
                } else {
                    MediaUtils.showToast(context, context.getString(R.string.error_in_renaming_file));
                }
            }
        }
    }
}
