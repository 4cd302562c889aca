/*
 * Tap handler that hands every file of a FileGridAdapter to MediaUtils.openPlayerList, together
 * with the tapped position.
 */
package app.media.adapters;

import android.view.View;

import com.RalveRel.videoplayer.act.SplashAct;
import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;

import java.util.ArrayList;

import app.util.MediaUtils;

public class PlayAllClickListener implements View.OnClickListener{
    public final FileGridAdapter parent;
    public final int position;
    public PlayAllClickListener(FileGridAdapter parent, int position) {
        this.parent = parent;
        this.position = position;
    }
    @Override
    public void onClick(View view) {
        String appName =SplashAct.appName;
        final ArrayList<PhoneVideoFileData>videosList=new ArrayList<>();
        videosList.clear();
        // Each file becomes a PhoneVideoFileData with only a name and a path, in grid order, so
        // position indexes the same entry in the new list. An empty grid gives an empty list.
        for(int i=0;i<parent.files.size();i++){
            PhoneVideoFileData phoneVideoFileData=new PhoneVideoFileData();
            phoneVideoFileData.setName(parent.files.get(i).getName());
            phoneVideoFileData.setPath(parent.files.get(i).getPath());
            videosList.add(phoneVideoFileData);
        }

        MediaUtils.openPlayerList(parent.context, parent.activity,position,videosList);
    }
}
