package app.status.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.R;

import i.n.c.m_2;

import app.config.AppHelper;
import app.config.FileScanner;
import app.media.adapters.FileGridAdapter;

public class DownloadImageFragment extends m_2 {

    public TextView emptyView;

    public DownloadImageFragment() {
        // Required empty public constructor
    }
    @Override
    public void D0(boolean visible) {
        super.D0(visible);
        // Reloads only when the fragment becomes visible and a_4 is at least 7.
        if(visible && a_4 >= 7){
            h0();
        }
    }

    @Override
    public void O(Bundle bundle) {
        super.O(bundle);

        if (this.g != null) {
            this.g.getString("param1");
            this.g.getString("param2");
        }
    }
    @Override
    public View S(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View inflate = layoutInflater.inflate(R.layout.fragment_down_image, viewGroup, false);

        // Static field: each new view replaces the recycler any earlier instance stored here.
        AppHelper.videoRecycler=(RecyclerView) inflate.findViewById(R.id.videoImageRecyclerView);

        emptyView=(TextView)inflate.findViewById(R.id.tv_no);

        GridLayoutManager mLayoutManager = new GridLayoutManager(j(), 2);
        AppHelper.videoRecycler.setLayoutManager(mLayoutManager);

        // Scans only when the shared list is empty; a list left by an earlier scan is reused as
        // is.
        if (FileScanner.images.isEmpty()) {
            FileScanner.scanFiles();
        }
        if (FileScanner.images.size()!=0) {
            emptyView.setVisibility(View.GONE);
            AppHelper.nativeAdAdapter = new FileGridAdapter(FileScanner.images,this.j(),this.g(),'i');
            AppHelper.videoRecycler.setAdapter(AppHelper.nativeAdAdapter);
        }else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Image !");
        }
        return inflate;
    }

    /**
     * Reads emptyView and AppHelper.videoRecycler, which S sets, so the view must already exist.
     */
    @Override
    public void h0() {

        Q = true;
        // Rescans every time; when nothing is found, the earlier adapter and empty view are left
        // as they were.
        FileScanner.scanFiles();
        if (FileScanner.images.size()!=0) {
            emptyView.setVisibility(View.GONE);
            AppHelper.nativeAdAdapter = new FileGridAdapter(FileScanner.images,this.j(),this.g(),'i');
            AppHelper.videoRecycler.setAdapter(AppHelper.nativeAdAdapter);
        }
    }
}
