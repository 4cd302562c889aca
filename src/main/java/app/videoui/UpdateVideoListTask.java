/*
 * Runnable that pushes a new item list into the drawer's video adapter, then sets the progress
 * indicator, empty text and swipe refresh to match. It touches views, so it must be posted to the
 * main thread.
 */
package app.videoui;

import android.view.View;

import com.RalveRel.videoplayer.act.DrawerScreen;

import java.util.ArrayList;

public class UpdateVideoListTask implements Runnable {

    public final DrawerScreen drawer;
    public final ArrayList items;
    public final boolean fromRefresh;

    public UpdateVideoListTask(DrawerScreen drawer, ArrayList items, boolean fromRefresh) {
        this.drawer = drawer;
        this.items = items;
        this.fromRefresh = fromRefresh;
    }

    @Override
    public void run() {

        drawer.videoAdapter.collections = items;
        drawer.videoAdapter.notifyDataSetChanged();
        try {
            // The spinner hides once items exist; with an empty or null list it hides only when
            // the update is not from a refresh, so a refresh that returned nothing keeps it
            // showing.
            if (drawer.progressIndicator != null && this.items != null && this.items.size() > 0) {
                drawer.progressIndicator.setVisibility(View.GONE);
            } else if (drawer.progressIndicator != null && !this.fromRefresh) {
                drawer.progressIndicator.setVisibility(View.GONE);
            }
            // A null list counts as empty, so the empty text shows for both.
            if (this.items == null || this.items.size() == 0) {
                if (drawer.emptyText != null) {
                    drawer.emptyText.setVisibility(View.VISIBLE);
                }
            } else if (drawer.emptyText != null) {
                drawer.emptyText.setVisibility(View.GONE);
            }
            // Only non-refresh updates stop the swipe animation.
            if (drawer.swipeRefresh != null && !this.fromRefresh) {
                drawer.swipeRefresh.setRefreshing(false);
            }
        } catch (Exception e) {
        }
    }

}
