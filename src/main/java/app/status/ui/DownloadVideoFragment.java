/*
 * Video version of the saved-files screen. It shows FileScanner.videos in a two-column grid and
 * stores the recycler and adapter in static AppHelper fields. Both onCreateView and onResume scan
 * only when the video list is empty. Both then either attach a fresh FileGridAdapter with the 'v'
 * flag or show "No Video !".
 */
package app.status.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.R;

import androidx.fragment.app.Fragment;

import app.config.AppHelper;
import app.config.FileScanner;
import app.media.adapters.FileGridAdapter;

public class DownloadVideoFragment extends Fragment {

    /**
     * Assigned in onCreateView and read again in onResume.
     */
    public TextView emptyView;
    public DownloadVideoFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The argument strings are read and ignored.
        if (this.getArguments() != null) {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {


        View view = layoutInflater.inflate(R.layout.fragment_down_video, viewGroup, false);

        // It uses the same view id as the image fragment, but from fragment_down_video.
        AppHelper.savedVideoRecycler=view.findViewById(R.id.videoImageRecyclerView);

        emptyView=view.findViewById(R.id.tv_no);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        AppHelper.savedVideoRecycler.setLayoutManager(mLayoutManager);

        // A rescan happens only when no videos are held, because the list is shared across
        // screens.
        if (FileScanner.videos.isEmpty()) {
            FileScanner.scanFiles();
        }
        if (FileScanner.videos.size()!=0) {
            emptyView.setVisibility(View.GONE);
            // A new adapter is made over the shared FileScanner.videos list, with the 'v' flag.
            AppHelper.savedVideoAdapter = new FileGridAdapter(FileScanner.videos,this.getContext(),this.getActivity(),'v');
            AppHelper.savedVideoRecycler.setAdapter(AppHelper.savedVideoAdapter);
        }else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Video !");
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike DownloadImageFragment.onResume, rescans only when the list is empty, so new files are
        // not picked up while any video is known.
        if (FileScanner.videos.isEmpty()) {
            FileScanner.scanFiles();
        }
        // Unlike the image fragment, resume also sets the empty text when the list is empty, so
        // the view stays in step either way.
        if (FileScanner.videos.size()!=0) {
            emptyView.setVisibility(View.GONE);
            AppHelper.savedVideoAdapter = new FileGridAdapter(FileScanner.videos,this.getContext(),this.getActivity(),'v');
            AppHelper.savedVideoRecycler.setAdapter(AppHelper.savedVideoAdapter);
        }else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Video !");
        }
    }
}
