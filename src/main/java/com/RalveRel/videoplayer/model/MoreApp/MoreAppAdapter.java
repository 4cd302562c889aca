/*
 * RecyclerView adapter that shows AppItem rows inflated from moreapp_item. Each row has a name, an
 * icon loaded by Glide with a placeholder, and an install button. Tapping the row, the name, the
 * icon or the button opens the store page for that item's package. The list is kept by reference,
 * so callers must notify the adapter after changing it.
 */
package com.RalveRel.videoplayer.model.MoreApp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.ViewHolder> {

    public Context context;
    public List<AppData.AppItem> rv_listData;

    public MoreAppAdapter(Context context, List<AppData.AppItem> rv_listData) {
        this.context = context;
        this.rv_listData = rv_listData;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public RelativeLayout rr_main;
        public Button btn_ins;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.rv_imageView);
            textView = itemView.findViewById(R.id.rv_textView);
            rr_main = itemView.findViewById(R.id.rr_main);
            btn_ins = itemView.findViewById(R.id.btn_ins);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.moreapp_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Throws if position is outside the list; getItemCount reports its size.
        final AppData.AppItem listData = rv_listData.get(position);
        // Marks the name as selected, since TextView marquee scrolling only runs while the view is
        // selected.
        holder.textView.setSelected(true);
        holder.textView.setText(listData.getName());
        // The placeholder shows until Glide finishes loading the icon.
        Glide.with(this.context).load(listData.getIcon()).placeholder(R.drawable.ic_launcher_background).into(holder.imageView);
        // Listeners are set again on every bind, so a recycled holder always opens the item now
        // bound to it.
        holder.rr_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(context,listData.getPackageName());
            }
        });
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(context,listData.getPackageName());
            }
        });
        holder.btn_ins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(context,listData.getPackageName());
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(context,listData.getPackageName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rv_listData.size();
    }

    /**
     * Tries the market: URI first. If no app handles it, the ActivityNotFoundException falls back
     * to the web store page. If that also finds no handler, the second startActivity throws out of
     * the click listener. A null package name produces the text id=null.
     */
    public void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }


}
