/*
 * Opens the player on the tapped video. It rebuilds the adapter's whole item list as
 * PhoneVideoFileData entries and passes that list with the row position to
 * MediaUtils.openPlayerList, so the player receives all videos.
 */
package app.status.ui;

import android.view.View;

import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;

import app.util.MediaUtils;

import java.util.ArrayList;

public class VideoItemClickListener implements View.OnClickListener {
    public final WpVideoFragment.VideoAdapter adapter;
    public final int position;

    public VideoItemClickListener(WpVideoFragment.VideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A new list is built on every tap, so it holds the items as they are at click time.
        ArrayList<PhoneVideoFileData> videoPathList = new ArrayList<>();
        videoPathList.clear();

        // The list keeps the adapter's order, so position still picks the tapped video in it.
        for (int j = 0; j < this.adapter.items.size(); j++) {
            PhoneVideoFileData videoData = new PhoneVideoFileData();
            videoData.setName(this.adapter.items.get(j).getName());
            videoData.setPath(this.adapter.items.get(j).getPath());
            videoPathList.add(videoData);
        }
        // The adapter's context and its fragment's activity are passed along; the activity is null
        // if the fragment has been detached.
        MediaUtils.openPlayerList(this.adapter.context, this.adapter.fragment.getActivity(), this.position, videoPathList);
    }
}
