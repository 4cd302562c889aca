/*
 * Scans the WhatsApp statuses folder on external storage, splits its files by extension into the
 * shared FileScanner.statusImages and statusVideos lists, and shows the videos in a two-column
 * grid. onCreateView runs the whole scan and builds a VideoAdapter over FileScanner.statusVideos,
 * storing both the recycler and the adapter in static AppHelper fields. setUserVisibleHint
 * detaches and reattaches the fragment, which recreates its view and so repeats the scan. Each
 * bound row loads a thumbnail with Glide, opens the file through VideoItemClickListener, and hides
 * its download button once a file of the same name exists in the download folder.
 */
package app.status.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppHelper;
import app.config.FileScanner;
import app.config.LastModifiedComparator;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.act.SplashAct;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class WpVideoFragment extends Fragment {

    public TextView emptyText;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getFragmentManager is null while the fragment is not added, so a hint change at that
        // point skips the refresh.
        FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager != null) {
            // Refresh this fragment through a transaction on its manager
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Detaching destroys the view and attaching builds it again, so onCreateView runs anew
            // and rescans the folder. This happens whenever a manager is present, whether the hint
            // turns true or false.
            transaction.detach(this);
            transaction.attach(this);
            transaction.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_w_p_video, container, false);
        this.emptyText = view.findViewById(R.id.tv_no);
        // The recycler is held in a static field, so each new view this fragment builds replaces
        // it.
        AppHelper.statusVideoRecycler = view.findViewById(R.id.videoImageRecyclerView);
        
        // Initialize GridLayoutManager with 2 spans
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        AppHelper.statusVideoRecycler.setLayoutManager(gridLayoutManager);

        // Clear the previous files
        FileScanner.statusImages.clear();
        // Both lists are static and shared, so they are emptied before each scan; otherwise files
        // gone from the folder would stay listed.
        FileScanner.statusVideos.clear();

        // Define the WhatsApp folder path
        String root = Environment.getExternalStorageDirectory().toString();
        File wpFolder = new File(root + "/WhatsApp/Media/.Statuses");
        if (!wpFolder.exists()) {
            // mkdirs creates the folder when it is absent, so a first run finds an empty
            // directory. listFiles can still return null if the path is not a readable directory,
            // hence the check below.
            wpFolder.mkdirs();
        }
        
        // Get files from WhatsApp folder
        File[] files = wpFolder.listFiles();
        if (files != null) {
            // Sorting before the loop fixes the order that items keep in both lists and therefore
            // in the grid.
            Arrays.sort(files, new LastModifiedComparator());
            for (File outfile : files) {
                // The suffix match is case-sensitive: "a.MP4" matches nothing and is skipped. Only
                // .jpg and .png go to statusImages, only .gif and .mp4 go to statusVideos, and every
                // other name is ignored.
                if (outfile.getName().endsWith(".jpg") || outfile.getName().endsWith(".png")) {
                    // The contains check keeps each File at most once per list.
                    if (!FileScanner.statusImages.contains(outfile)) {
                        FileScanner.statusImages.add(outfile);
                    }
                } else if (outfile.getName().endsWith(".gif") || outfile.getName().endsWith(".mp4")) {
                    if (!FileScanner.statusVideos.contains(outfile)) {
                        FileScanner.statusVideos.add(outfile);
                    }
                }
            }
        }

        new StringBuilder("image:::::::::::").append(files).toString();

        // Set adapter based on the scanned files
        if (FileScanner.statusVideos.size() != 0) {
            emptyText.setVisibility(View.GONE);
            // The shared list itself is passed, so the adapter reads FileScanner.statusVideos
            // directly.
            AppHelper.statusVideoAdapter = new VideoAdapter(FileScanner.statusVideos, getContext(), 'v');
            AppHelper.statusVideoRecycler.setAdapter(AppHelper.statusVideoAdapter);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Video !");
        }

        return view; // Return the inflated view
    }

    /**
     * Holds the list reference it is given, so it sees later changes to FileScanner.statusVideos.
     */
    public class VideoAdapter extends RecyclerView.Adapter {
        public Context context;
        public WpVideoFragment fragment = WpVideoFragment.this;
        public boolean loaded = false;
        public ArrayList<File> items = new ArrayList();

        public VideoAdapter(ArrayList<File> items, Context context, char mediaType) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // A null list reports no rows, while an empty one reports a single row that
            // onBindViewHolder leaves unfilled.
            if (this.items == null) {
                return 0;
            }
            if (this.items.isEmpty()) {
                return 1;
            }
            return this.items.size();
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            public ImageView moreButton, thumbnail;
            public TextView nameText;

            public VideoViewHolder(RelativeLayout relativeLayout) {
                super(relativeLayout);
                // Get View
                thumbnail = relativeLayout.findViewById(R.id.vvr);
                nameText = relativeLayout.findViewById(R.id.name);
                moreButton = relativeLayout.findViewById(R.id.more);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            if (this.items != null && !this.items.isEmpty()) {
                // Glide loads the file by path and center-crops the result into the thumbnail
                // view.
                Glide.with(this.context).load(this.items.get(position).getPath()).centerCrop().into(videoViewHolder.thumbnail);
                videoViewHolder.thumbnail.setOnClickListener(new VideoItemClickListener(this, position));
                String name = SplashAct.appName;
                File savedFile = this.items.get(position);
                name = items.get(position).getName();
                // The saved copy is looked up by file name alone under the external storage root
                // plus SplashAct.downloadPath. For example, a downloadPath of "/Saved" and a name
                // of "a.mp4" give "<root>/Saved/a.mp4".
                savedFile = new File(Environment.getExternalStorageDirectory() + SplashAct.downloadPath + "/" + name);
                String saveLabel = "SaveFile:::" + savedFile;
                // Hide the download button when the status is already saved
                if (savedFile.exists()) {
                    videoViewHolder.moreButton.setVisibility(View.GONE);
                } else {
                    videoViewHolder.moreButton.setVisibility(View.VISIBLE);
                }
                name = items.get(position).getName();
                videoViewHolder.nameText.setText(name);
                // The holder is passed along with the adapter and position, so the listener can
                // reach this row's views.
                videoViewHolder.moreButton.setOnClickListener(new DownloadClickListener(this, position, videoViewHolder));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from wpvideo_adapter and cast to RelativeLayout, so that
            // layout's root must stay a RelativeLayout or the cast fails.
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.wpvideo_adapter, parent, false);
            return new VideoViewHolder(relativeLayout);
        }
    }
}
