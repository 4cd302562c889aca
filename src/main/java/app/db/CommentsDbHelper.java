/*
 * Creates and versions one SQLite file holding three tables: comments, a favourites table and a
 * history table. The favourites and history tables share the same columns: id, name, time,
 * thumbnail URL, URL and subtitle path. Opening the database through the helper runs onCreate the
 * first time. A version change drops all three tables and rebuilds them, so stored rows do not
 * survive an upgrade.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CommentsDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_COMMENTS = "commments.db";
    /**
     * Package-visible so FavouriteDao can name the favourites table in its queries.
     */
    static final String DATABASE_FAVORATE = "Favorate";
    private static final String CREATE_TABLE_COMMENTS = "create table "+ "comments" +"( " + "_id" +" int primary key, "
            + "stream_name" + " text not null, stream_url text not null);";
    private static final String CREATE_TABLE_FAVORATE = "create table "+ DATABASE_FAVORATE +"( " + "_id" +" int primary key, "
            + "NAME" + " text not null, "
            + "favouratetime long, "
            + "THUMBURL text, "
            + "URL text not null, "
            + "FAV_SUBTITLE_PATH text" + ");";
    private static final String CREATE_TABLE_HISTORY = "create table "+ "History" +"( " + "_id" +" int primary key, "
            + "NAME" + " text not null, "
            + "favouratetime long, "
            + "THUMBURL text, "
            + "URL text not null, "
            + "FAV_SUBTITLE_PATH text" + ");";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes every table.
     */
    private static final int DATABASE_VERSION = 1;

    public CommentsDbHelper(Context context) {
        super(context, DATABASE_COMMENTS, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_COMMENTS);
        db.execSQL(CREATE_TABLE_FAVORATE);
        db.execSQL(CREATE_TABLE_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " +"comments");
        db.execSQL("DROP TABLE IF EXISTS " +DATABASE_FAVORATE);
        db.execSQL("DROP TABLE IF EXISTS " +"History");
        // The tables are rebuilt only after all three drops, so each keeps the schema of its
        // create statement.
        onCreate(db);
    }

}
