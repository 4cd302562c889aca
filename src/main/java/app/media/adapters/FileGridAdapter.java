/*
 * Shows a grid of files as thumbnail tiles, or a single empty-state tile when the list is empty.
 * mediaType 'i' binds image tiles whose tap goes to FullImageClickListener; any other value uses
 * the video layout and PlayAllClickListener. Each tile's more button goes to
 * ItemOptionsClickListener, and every listener is handed this adapter and the tile's position.
 */
package app.media.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class FileGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<File> files=new ArrayList<>();
    public Context context;
    public Activity activity;
    public boolean deleteDialogShowing=false;
    /**
     * Picks the layout and tap handling: 'i' means image, and any other char means video.
     */
    public char mediaType;

    public FileGridAdapter(ArrayList<File> files, Context context, Activity activity, char mediaType) {
        this.activity = activity;
        this.context = context;
        this.files = files;
        this.mediaType = mediaType;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, so getItemViewType and onBindViewHolder are never called
        // for it.
        if(files==null)
            return 0;
        // An empty list still shows one item: the empty-state layout
        if(files.isEmpty())
            return 1;
        return files.size();
    }

    /**
     * The empty-state row has its own type, so its holder is never recycled for a file.
     */
    @Override
    public int getItemViewType(int position) {
        return files.isEmpty() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  @SuppressLint("RecyclerView") int position) {
        // The cast holds for every layout because onCreateViewHolder always wraps its view in
        // ItemHolder; the empty-state tile is left unbound by the checks below.
        ItemHolder itemHolder= (ItemHolder) holder;
        if(files!=null) {
            if(!files.isEmpty()){
                String name;
                // Both branches load the file path into the thumbnail with Glide, center-cropped;
                // only the tap target differs.
                if(mediaType=='i'){
                    Glide.with(context).load(files.get(position).getPath()).centerCrop().into(itemHolder.thumbnail);
                    itemHolder.itemLayout.setOnClickListener(new FullImageClickListener(this,position));
                }else {
                    Glide.with(context)
                            .load(files.get(position).getPath()).centerCrop().into(itemHolder.thumbnail);
                    itemHolder.itemLayout.setOnClickListener(new PlayAllClickListener(this,position));
                }
                // File.getName gives the last path segment, extension included, e.g. "holiday.jpg"
                // for /sdcard/DCIM/holiday.jpg.
                name=files.get(position).getName();
                itemHolder.nameView.setText(name);
                // Each bind creates fresh listeners, so a recycled tile never keeps the previous
                // file's position.
                itemHolder.moreButton.setOnClickListener(new ItemOptionsClickListener(this,position));
            }
        }
    }

    /**
     * The layout follows the list's state at the moment the holder is created, which matches
     * viewType (see getItemViewType) and keeps the single empty row in step with getItemCount.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout view ;
        // A non-empty list inflates the image or video tile; a null or empty list inflates the
        // empty-state layout.
        if(files!=null) {
            if(!files.isEmpty()){
                if(mediaType=='i'){
                    view=(RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.image_adapter,parent,false);
                }else{
                    view=(RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.video_adapter,parent,false);
                }

            }
            else {
                view=(RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.videempty,parent,false);
            }
        }
        else {
            view=(RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.videempty,parent,false);
        }
        return new ItemHolder(view);
    }
    /**
     * Looks up the four views by id once per inflated tile so each bind reuses them; on a layout
     * that lacks one of these ids, findViewById leaves that field null.
     */
    public class ItemHolder extends RecyclerView.ViewHolder{
        public ImageView thumbnail,moreButton;
        public RelativeLayout itemLayout;
        public TextView nameView;
        public ItemHolder(RelativeLayout itemView) {
            super(itemView);
            this.thumbnail=itemView.findViewById(R.id.vvr);
            this.moreButton=itemView.findViewById(R.id.more);
            this.itemLayout=itemView.findViewById(R.id.item);
            this.nameView=itemView.findViewById(R.id.name);
        }
    }
}
