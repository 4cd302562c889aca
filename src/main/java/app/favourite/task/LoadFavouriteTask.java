/*
 * Reads every favourite off the UI thread and shows it on the favourites screen. doInBackground
 * opens the DAO, fetches the list and closes the helper. onPostExecute then runs on the main
 * thread: it puts the list into the activity's adapter, switches the empty-list message, and stops
 * the spinner and the pull-to-refresh indicator.
 */
package app.favourite.task;

import android.os.AsyncTask;
import android.view.View;

import com.RalveRel.videoplayer.FavouriteVideoAct;

import app.db.FavouriteDao;
import app.events.BaseVideoActivity;

import java.util.ArrayList;

public class LoadFavouriteTask extends AsyncTask<Void, Void, Object> {
    public FavouriteDao favDb;
    public BaseVideoActivity activity;

    public LoadFavouriteTask(final BaseVideoActivity baseVideoAct, final FavouriteDao favDb) {
        this.activity = baseVideoAct;
        this.favDb = favDb;
    }

    @Override
    public Object doInBackground(final Void... param) {
        ArrayList favourites = null;
        try {
            this.favDb.openDatabase();
            favourites = this.favDb.getFavourites();
            this.favDb.dbHelper.close();
        } catch (Exception ignored) {
        }
        // This is null when opening or reading failed; onPostExecute shows the empty message for
        // null just as for an empty list.
        return favourites;
    }

    @Override
    public void onPostExecute(final Object result) {
        super.onPostExecute(result);
        final ArrayList favourites = (ArrayList) result;
        if (this.activity != null) {
            // The activity must be a FavouriteVideoAct, because this cast sits outside the try.
            final FavouriteVideoAct localAct = (FavouriteVideoAct) this.activity;
            try {
                // The adapter receives the list itself, even if it is null, before it is asked to
                // redraw.
                localAct.adapter.videos = favourites;
                localAct.adapter.notifyDataSetChanged();
                if (favourites == null || favourites.isEmpty()) {
                    localAct.noVideosMessage.setVisibility(View.VISIBLE);
                } else {
                    localAct.noVideosMessage.setVisibility(View.GONE);
                }
                if (localAct.progressIndicator != null) {
                    localAct.progressIndicator.setVisibility(View.GONE);
                }
                if (localAct.swipeRefreshLayout != null) {
                    localAct.swipeRefreshLayout.setRefreshing(false);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
