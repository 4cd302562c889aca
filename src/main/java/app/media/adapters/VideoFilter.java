package app.media.adapters;

import android.widget.Filter;

import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;

import java.util.ArrayList;

/**
 * Filters the adapter's videos by a substring of the file path, so folder names also match.
 * allVideos is the full, unfiltered source.
 */
public class VideoFilter extends Filter {

    public final PlayerVideoAdapter adapter;

    public VideoFilter(PlayerVideoAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        String filterPattern = constraint.toString();
        // This runs on the filter thread: the shown list is replaced only in publishResults.
        ArrayList<PhoneVideoFileData> shown;
        // An empty query restores the full list.
        if (filterPattern.isEmpty()) {
            shown = adapter.allVideos;
        } else {
            ArrayList<PhoneVideoFileData> filteredList = new ArrayList<>();
            // The query is lower-cased, so "MOV" matches ".../movie.mp4".
            filterPattern = filterPattern.toLowerCase();

            for (PhoneVideoFileData video : adapter.allVideos) {
                video.getPath();
                if (video.getPath().toLowerCase().contains(filterPattern.toLowerCase())
                        || video.getPath().contains(constraint)) {
                    filteredList.add(video);
                    video.getPath();
                }
            }
            shown = filteredList;
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = shown;
        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults filterResults) {
        new StringBuilder("filterResults.values:::::::::").append(filterResults.values).toString();
        // Replaces the displayed list and redraws every row.
        adapter.videos = (ArrayList<PhoneVideoFileData>) filterResults.values;
        adapter.notifyDataSetChanged();
    }
}
