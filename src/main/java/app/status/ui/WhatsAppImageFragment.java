/*
 * Shows image statuses found in a fixed hidden statuses folder under external storage. The images
 * appear as a shuffled two-column grid. onCreateView scans the folder for jpg, jpeg and png files
 * in either all-lower or all-upper case, then sets StatusImageAdapter when any are found. The
 * adapter binds each row's thumbnail, opens ImageAct through InterstitialAdManager on tap, and
 * shows a save button when no copy exists under Downloads/appName. Save taps go through
 * SaveClickListener and its dialog listeners, which use the adapter's busy flag and copyFile. A
 * visibility change detaches and re-attaches the fragment, which rebuilds the view and rescans.
 */
package app.status.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.act.SplashAct;
import com.RalveRel.videoplayer.whatsapp.ImageAct;
import com.bumptech.glide.Glide;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads.InterstitialAdManager;
import app.config.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;

public class WhatsAppImageFragment extends Fragment {

    /**
     * Assigned in onCreateView; the adapter is set on it only when images exist.
     */
    public RecyclerView recyclerView;
    /**
     * It is replaced by the shuffled scan result on each onCreateView.
     */
    public ArrayList<File> images = new ArrayList<>();
    /**
     * The adapter stays null while no image is found.
     */
    public StatusImageAdapter adapter;
    public TextView emptyView;

    public WhatsAppImageFragment() {
        // Required empty public constructor
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // getFragmentManager returns null before the fragment is added, so early visibility calls
        // skip the refresh.
        FragmentManager fragmentManager = this.getFragmentManager();
        // Runs on every visibility change, both true and false; nothing happens while the fragment has no manager.
        if(fragmentManager != null) {
            // Detach and re-attach this fragment to refresh its view
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Detaching then attaching in one transaction destroys and recreates the view, which
            // runs onCreateView and its folder scan again.
            transaction.detach(this);
            transaction.attach(this);
            transaction.commit();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the fragment as having an options menu; the host menu is invalidated only when
        // the flag changes while the fragment is added and shown.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both argument strings are read and thrown away.
        if (this.getArguments() != null) {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View view = layoutInflater.inflate(R.layout.fragment_w_p_image, viewGroup, false);

        emptyView=view.findViewById(R.id.tv_no);

        recyclerView =view.findViewById(R.id.pv_recyclerView);

        // The folder is fixed to a hidden .Statuses directory under the external storage root.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/WhatsApp/Media/.Statuses");
        ArrayList<File> found = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable; the check below then
        // leaves found empty.
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                // The suffix match is case-sensitive: "a.JPG" and "a.jpg" pass, but "a.Jpg" is
                // skipped.
                if (listFile[i].getName().endsWith(".jpg") || listFile[i].getName().endsWith(".JPG") || listFile[i].getName().endsWith(".png") || listFile[i].getName().endsWith(".PNG")
                        || listFile[i].getName().endsWith(".jpeg") || listFile[i].getName().endsWith(".JPEG") ) {
                    // A file already in found is not added again.
                    if (!found.contains(listFile[i])) {
                        found.add(listFile[i]);
                    }
                }
            }
        }
        GridLayoutManager mlayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mlayoutManager);

        images = found;
        // The shuffle gives a new random order each time the view is created.
        Collections.shuffle(images);

        // With no images no adapter is set, which is why onResume checks adapter for null.
        if (images.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Image !");
        }
        else
        {
            adapter = new StatusImageAdapter(images, getActivity());
            recyclerView.setAdapter(adapter);
        }

        return view;
    }

    @Override
    public void onResume() {
        // Only rebinds existing rows; the folder is not rescanned, so new statuses appear only
        // after onCreateView runs again.
        super.onResume();
        // The null check covers the case where onCreateView found no images.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * RecyclerView adapter for status images. It owns the busy flag that the save listeners share
     * and the copyFile helper that ConfirmClickListener uses.
     */
    public static class StatusImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Activity activity;
        /**
         * It is static, so every adapter instance and the click handlers read whichever list was
         * passed to the most recent constructor.
         */
        public static ArrayList<File> images;

        /**
         * It is true while a save dialog is open; SaveClickListener checks it before opening
         * another.
         */
        public boolean busy =false;

        public StatusImageAdapter(ArrayList<File> files, FragmentActivity activity) {
            images = files;
            this.activity = activity;

        }



        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.iwp_pic, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolder) {
                // Single-element arrays let the SaveClickListener created below and its dialog
                // listeners share one mutable slot.
                final File[] imageFiles = {images.get(position)};
                String name = images.get(position).getName();
                final File[] pathFiles = {new File(images.get(position).getPath())};
                ((ViewHolder) holder).nameView.setText(name);
                // Glide loads the image by absolute path and center-crops it into the thumbnail.
                Glide.with(activity).load(imageFiles[0].getAbsolutePath()).centerCrop().into(((ViewHolder) holder).thumbnail);

                ((ViewHolder) holder).thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The view is disabled for 1000 ms, so a double tap does not launch
                        // ImageAct twice.
                        view.setClickable(false);
                        view.postDelayed(new Runnable() {
                            public void run() {
                                view.setClickable(true);
                            }
                        }, 1000L);
                        // The static sourceType is set before launch, so ImageAct can read it when
                        // it starts.
                        ImageAct.sourceType =1;
                        // The extras are "Pic" with the file path and "pos" with the row index,
                        // read from the static images list at click time.
                        Intent intent = new Intent(activity, ImageAct.class).putExtra("Pic", images.get(position).getPath()).putExtra("pos",position);
                        // The intent goes to InterstitialAdManager.showAd together with an ad
                        // unit, not to startActivity.
                        InterstitialAdManager.showAd(activity, AppHelper.interstitialAdUnitA,"ImageAct",intent,0 ,false);

                    }
                });

                String path = pathFiles[0].toString();
                String fileName = pathFiles[0].getName().toString();
                pathFiles[0] = new File(path);
                if (new File(String.valueOf(Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_DOWNLOADS)) + File.separator + SplashAct.appName + File.separator + fileName).exists()) {
                    ((ViewHolder) holder).saveButton.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).saveButton.setVisibility(View.VISIBLE);
                }

                ((ViewHolder) holder).saveButton.setOnClickListener(new SaveClickListener(this, pathFiles, imageFiles, holder));
            }
        }

        @Override
        public int getItemCount() {
            // Counts the static list, so it always matches the list the rows are bound from.
            return images.size();
        }

        /**
         * This copies src to dst, creating dst's missing parent folders and the file first. It
         * then asks the media scanner to index dst through the given activity.
         */
        public void copyFile(File src, File dst, Activity activity) throws IOException {
            if (!dst.getParentFile().exists())
                dst.getParentFile().mkdirs();

            if (!dst.exists()) {
                dst.createNewFile();
            }

            // The input channel is opened before the outer try, so an exception here propagates
            // with nothing to close.
            FileChannel inChannel = new FileInputStream(src).getChannel();
            try {
                FileChannel outChannel = new FileOutputStream(dst).getChannel();
                try {
                    // Copies up to src.length() bytes into dst starting at position 0; failures in
                    // this block reach the caller, and both channels are closed on every path.
                    outChannel.transferFrom(inChannel, 0, src.length());
                    // The scan broadcast is sent only after transferFrom returns without throwing.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(dst);
                    scanIntent.setData(uri);
                    activity.sendBroadcast(scanIntent);
                    if (inChannel != null)
                        inChannel.close();
                    outChannel.close();
                } finally {
                    outChannel.close();
                }
            } finally {
                inChannel.close();
            }
        }

        /**
         * Inner holder for the iwp_pic layout; ConfirmClickListener hides its saveButton after a
         * copy.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail, saveButton;

            public TextView nameView;

            public ViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                saveButton = itemView.findViewById(R.id.save);
                nameView = itemView.findViewById(R.id.name);
            }
        }

    }
}
