/*
 * Shows saved images from FileScanner.images in a two-column grid. The RecyclerView and its
 * FileGridAdapter are stored in static AppHelper fields, so other code can reach them.
 * onCreateView scans only when the list is empty. onResume always scans again and replaces the
 * adapter when images exist. setUserVisibleHint calls onResume directly when the fragment becomes
 * visible while resumed.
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

public class DownloadImageFragment extends Fragment {

    /**
     * Set in onCreateView; it shows the "No Image !" text when the scan finds nothing.
     */
    public TextView emptyView;

    public DownloadImageFragment() {
        // Required empty public constructor
    }
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Reloads only when the fragment becomes visible and is resumed.
        if(visible && isResumed()){
            onResume();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The two argument strings are read and discarded, so arguments have no effect.
        if (this.getArguments() != null) {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View view = layoutInflater.inflate(R.layout.fragment_down_image, viewGroup, false);

        // The recycler goes into a static AppHelper field, so it points at the latest view created
        // by any instance.
        AppHelper.savedImageRecycler=view.findViewById(R.id.videoImageRecyclerView);

        emptyView=view.findViewById(R.id.tv_no);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        AppHelper.savedImageRecycler.setLayoutManager(mLayoutManager);

        // A scan runs here only if the shared list is empty; otherwise earlier results are reused.
        if (FileScanner.images.isEmpty()) {
            FileScanner.scanFiles();
        }
        if (FileScanner.images.size()!=0) {
            emptyView.setVisibility(View.GONE);
            // The 'i' flag is passed to FileGridAdapter together with the shared images list.
            AppHelper.savedImageAdapter = new FileGridAdapter(FileScanner.images,this.getContext(),this.getActivity(),'i');
            AppHelper.savedImageRecycler.setAdapter(AppHelper.savedImageAdapter);
        }else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Image !");
        }
        return view;
    }

    /**
     * Reads emptyView and AppHelper.savedImageRecycler, which onCreateView sets, so the view must already exist.
     */
    @Override
    public void onResume() {

        super.onResume();
        // Scans on every resume, including the onResume calls made from setUserVisibleHint.
        FileScanner.scanFiles();
        // When the list is empty, the empty view keeps whatever state onCreateView gave it.
        if (FileScanner.images.size()!=0) {
            emptyView.setVisibility(View.GONE);
            AppHelper.savedImageAdapter = new FileGridAdapter(FileScanner.images,this.getContext(),this.getActivity(),'i');
            AppHelper.savedImageRecycler.setAdapter(AppHelper.savedImageAdapter);
        }
    }
}
