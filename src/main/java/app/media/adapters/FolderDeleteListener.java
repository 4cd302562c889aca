/*
 * Positive-button handler of the folder delete dialog. It first removes the folder's row from the
 * adapter's shared list and notifies RecyclerView, then deletes each video file of the folder from
 * disk by its path.
 */
package app.media.adapters;

import android.content.DialogInterface;
import android.widget.Toast;

import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;
import com.RalveRel.videoplayer.player.entity.VideoCollectionData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderDeleteListener implements DialogInterface.OnClickListener{

    public final VideoCollectionAdapter adapter;
    public final VideoCollectionData collection;
    public FolderDeleteListener(VideoCollectionAdapter adapter, VideoCollectionData collection) {
        this.adapter = adapter;
        this.collection = collection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try{
            List<VideoCollectionData> collections = adapter.collections;
            // If the folder is no longer listed, indexOf gives -1, remove throws and the catch
            // skips the notify; the file deletion below still runs.
            int position = collections.indexOf(collection);
            collections.remove(position);
            adapter.notifyItemRemoved(position);
        }catch (Exception ignored){}

        ArrayList<PhoneVideoFileData> videos = collection.getVideoList();
        if(collection != null) {
            for(int i = 0; i<videos.size(); i++){
                new File(videos.get(i).getPath()).delete();
                Toast.makeText(adapter.activity, "Video folder deleted successfully...", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
