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

public class DownloadVideoFragment extends m_2 {

    public TextView emptyView;
    public DownloadVideoFragment() {
        // Required empty public constructor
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


        View inflate = layoutInflater.inflate(R.layout.fragment_down_video, viewGroup, false);

        // Static field: the last created view replaces any recycler stored here before.
        AppHelper.folderRecycler=(RecyclerView) inflate.findViewById(R.id.videoImageRecyclerView);

        emptyView=(TextView)inflate.findViewById(R.id.tv_no);

        GridLayoutManager mLayoutManager = new GridLayoutManager(j(), 2);
        AppHelper.folderRecycler.setLayoutManager(mLayoutManager);

        // Scans only when the shared list is empty, so an earlier scan result is reused.
        if (FileScanner.videos.isEmpty()) {
            FileScanner.scanFiles();
        }
        if (FileScanner.videos.size()!=0) {
            emptyView.setVisibility(View.GONE);
            // The adapter is kept in a static AppHelper field and replaced on every view creation.
            AppHelper.interstitialAdAdapter = new FileGridAdapter(FileScanner.videos,this.j(),this.g(),'v');
            AppHelper.folderRecycler.setAdapter(AppHelper.interstitialAdAdapter);
        }else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Video !");
        }

        return inflate;
    }

    @Override
    public void h0() {
        this.Q = true;
        // Unlike DownloadImageFragment.h0, rescans only when the list is empty, so new files are
        // not picked up while any video is known.
        if (FileScanner.videos.isEmpty()) {
            FileScanner.scanFiles();
        }
        if (FileScanner.videos.size()!=0) {
            emptyView.setVisibility(View.GONE);
            AppHelper.interstitialAdAdapter = new FileGridAdapter(FileScanner.videos,this.j(),this.g(),'v');
            AppHelper.folderRecycler.setAdapter(AppHelper.interstitialAdAdapter);
        }else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Video !");
        }
    }
}
