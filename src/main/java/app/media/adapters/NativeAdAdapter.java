/*
 * Drives a fixed list of three numbered title rows that share one click listener. A fourth row, a
 * placeholder for a native ad, exists only while nativeAd is set. Positions 0 to 2 bind title
 * holders and position 3 binds the ad container.
 */
package app.media.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final View.OnClickListener clickListener;
    public NativeAdAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * Assigned from outside; null gives three rows and non-null gives four.
     */
    public UnifiedNativeAd nativeAd;

    @Override
    public int getItemCount() {
        return nativeAd != null ? 4 : 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 3 is type 101 and every other position is 102. onCreateViewHolder builds a
        // title holder only for 102, so any other type gets the ad placeholder.
        return position == 3 ? 101 : 102;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(position < 3){
            LiveVideoTitleHolder viewHolder = (LiveVideoTitleHolder)holder;
            // Titles are 1-based: position 0 shows "1" and position 2 shows "3".
            viewHolder.titleText.setText(String.valueOf(position + 1));
            viewHolder.itemView.setOnClickListener(clickListener);
        }else{
            AdPlaceholderHolder viewHolder = (AdPlaceholderHolder)holder;
            // The container is only emptied here; this adapter adds nothing to it.
            if(nativeAd != null){
                (viewHolder.container).removeAllViews();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(viewType == 102){
            return new LiveVideoTitleHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.live_video_multiple_link_layout, viewGroup, false));
        }else{
            return new AdPlaceholderHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_advanced_ad_placer_holder, viewGroup, false));
        }
    }

    public class LiveVideoTitleHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView titleText;
        public LiveVideoTitleHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleText = itemView.findViewById(R.id.txt_live_video_title);
        }
    }

    public class AdPlaceholderHolder extends RecyclerView.ViewHolder {
        public final FrameLayout container;
        public AdPlaceholderHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must be a FrameLayout, otherwise this cast throws.
            container = (FrameLayout) itemView;
        }
    }

}
