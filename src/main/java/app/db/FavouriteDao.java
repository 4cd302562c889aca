/*
 * Reads and writes the favourites table through a CommentsDbHelper. Call openDatabase before
 * getFavourites or saveFavourite, because both use the database field, which stays null until
 * then. Reading returns rows newest first by stored time. Saving inserts a new row, or only
 * refreshes the time when the id already exists.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.RalveRel.videoplayer.PlayerApplication;
import com.RalveRel.videoplayer.player.entity.FavouriteVideoData;

import java.util.ArrayList;

public class FavouriteDao {

    public SQLiteDatabase database;
    public CommentsDbHelper dbHelper;
    public String[] columns = { "_id",
            "NAME",
            "favouratetime",
            "THUMBURL",
            "URL",
            "FAV_SUBTITLE_PATH"
    };


    public FavouriteDao(Context context) {
        dbHelper = new CommentsDbHelper(context);
    }

    /**
     * Each call builds a fresh instance from the application context and returns null if
     * construction throws.
     */
    public static FavouriteDao getInstance() {
        try {
            return new FavouriteDao(PlayerApplication.appContext);
        } catch (Exception e) {
            return null;
        }
    }

    public void openDatabase() {
        database = dbHelper.getWritableDatabase();
    }

    public ArrayList getFavourites() {
        try {
            ArrayList<FavouriteVideoData> list = new ArrayList<FavouriteVideoData>();

            // Sorting by favouratetime descending puts the most recently saved favourite first.
            Cursor cursor = database.query(
                CommentsDbHelper.DATABASE_FAVORATE,
                    columns, null, null, null, null, "favouratetime DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                try {
                    // Cursor indexes follow the columns array (0 id, 1 name, 2 time, 3 thumbnail,
                    // 4 URL, 5 subtitle path) and are reordered here to match the constructor's
                    // arguments.
                    FavouriteVideoData data = new FavouriteVideoData(cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getLong(2),
                            cursor.getString(5));
                    // A row that fails to convert is skipped, and the rest of the read goes on.
                    list.add(data);
                } catch (Exception exe) {
                }

                cursor.moveToNext();
            }
            cursor.close();

            return list;
        } catch (Exception exe) {
            // Any failure in the query, including a database that was never opened, yields null
            // rather than an empty list.
            return null;
        }
    }




    public void saveFavourite(FavouriteVideoData data) {
        long rowId = -1;
        long id = data.getId();
        boolean isExist = false;

        try {
            Cursor cursor = database.rawQuery("select 1 from " + CommentsDbHelper.DATABASE_FAVORATE + " where _id=?", new String[]{Long.toString(id)});
            // Any matching row marks the id as present. A failed lookup counts as absent and falls
            // through to an insert.
            isExist = (cursor.getCount() > 0) ? true : false;
            cursor.close();
        } catch (Exception e) {
            isExist = false;
            e.printStackTrace();
        }

        if (!isExist) {
            ContentValues cv = new ContentValues();
            cv.put("_id", data.getId());
            cv.put("NAME", data.getName());
            cv.put("THUMBURL", data.getThumbUrl());
            cv.put("URL", data.getUrl());
            cv.put("favouratetime",data.getInsertedTime());
            cv.put("FAV_SUBTITLE_PATH",data.getSubTitlePath());

            // insert returns -1 on failure, which leaves rowId negative and sends control to the
            // update below.
            rowId = database.insert(CommentsDbHelper.DATABASE_FAVORATE, null, cv);
        }

        // rowId stays -1 both when the id already existed and when the insert failed, and either
        // way only the time is rewritten. For example, saving id 7 again with a newer time moves
        // it to the top of getFavourites.
        if (rowId < 0) {
            ContentValues cv = new ContentValues();
            cv.put("favouratetime",data.getInsertedTime());
            // The id is bound as text with no wildcards, so LIKE matches only the row with that
            // id.
            database.update(CommentsDbHelper.DATABASE_FAVORATE, cv,"_id LIKE ?", new String[]{String.valueOf(data.getId())});
        }
    }



}
