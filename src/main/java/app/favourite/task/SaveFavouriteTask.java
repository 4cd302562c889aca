/*
 * Stores one favourite on a background thread. It opens the DAO database, passes the first
 * argument to saveFavourite, closes the helper and drops the DAO reference. Any failure is
 * swallowed and the result is always null.
 */
package app.favourite.task;

import android.os.AsyncTask;

import com.RalveRel.videoplayer.player.entity.FavouriteVideoData;

import app.db.FavouriteDao;

public class SaveFavouriteTask extends AsyncTask<FavouriteVideoData, Void, Object> {
    public FavouriteDao favDb;

    public SaveFavouriteTask(final FavouriteDao favDb) {
        this.favDb = favDb;
    }

    @Override
    public Object doInBackground(final FavouriteVideoData... param) {
        try {
            this.favDb.openDatabase();
            this.favDb.saveFavourite(param[0]);
            this.favDb.dbHelper.close();
            this.favDb = null;
        } catch (Exception ignored) {
        }
        return null;
    }
}
