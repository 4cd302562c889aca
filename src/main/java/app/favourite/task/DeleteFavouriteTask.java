/*
 * Removes one favourite row on a background thread. doInBackground opens the FavouriteDao database
 * and deletes the row in Favorate whose _id equals the first argument's id. It then closes the
 * helper. Failures are swallowed and the result is always null.
 */
package app.favourite.task;

import android.os.AsyncTask;

import com.RalveRel.videoplayer.player.entity.FavouriteVideoData;

import app.db.FavouriteDao;

public class DeleteFavouriteTask extends AsyncTask<FavouriteVideoData, Void, Object> {
    public FavouriteDao favDb;

    public DeleteFavouriteTask(final FavouriteDao favDb) {
        this.favDb = favDb;
    }

    @Override
    public Object doInBackground(final FavouriteVideoData... param) {
        try {
            FavouriteVideoData favourite = param[0];
            this.favDb.openDatabase();
            long id = favourite.getId();
            this.favDb.database.delete("Favorate", "_id = " + id, null);
            this.favDb.dbHelper.close();
            // After this, any further call on this instance fails inside the try and is ignored.
            this.favDb = null;
        } catch (Exception ignored) {
        }
        return null;
    }
}
