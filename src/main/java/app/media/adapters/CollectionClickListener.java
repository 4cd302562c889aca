/*
 * Row tap handler for VideoCollectionAdapter. It reads the folder from the holder when the tap
 * happens, not when the listener is made, so a recycled holder opens the folder it currently
 * shows.
 */
package app.media.adapters;

import android.view.View;

import com.RalveRel.videoplayer.player.entity.VideoCollectionData;

import app.util.MediaUtils;

public class CollectionClickListener implements View.OnClickListener{
    public final VideoCollectionAdapter adapter;
    public final VideoCollectionAdapter.CollectionViewHolder collection;

    public CollectionClickListener(VideoCollectionAdapter adapter, VideoCollectionAdapter.CollectionViewHolder collection) {
        this.adapter = adapter;
        this.collection = collection;
    }
    @Override
    public void onClick(View view) {
        VideoCollectionData collection = this.collection.collection;
        // Nothing opens while the adapter has no activity; when it has one, the activity is passed
        // as both arguments.
        if(adapter.activity != null){
            MediaUtils.openCollectionVideoList(adapter.activity, adapter.activity, collection);
        }
    }

}
