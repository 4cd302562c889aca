/*
 * Deletes a video through the MediaStore. When Android 10 or later refuses with a recoverable
 * security exception, it publishes the system's consent prompt and remembers the path so the
 * delete can be repeated. State lives in static fields shared by all instances, and each
 * constructor call replaces both LiveData objects, so observers must attach after the view model
 * is created. The prompt goes out on intentSenderLiveData, also exposed read-only as
 * intentSenderSource, and retryPendingDelete repeats the stored delete.
 */
package app.videoui;

import android.app.Application;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.RalveRel.videoplayer.PlayerApplication;

import app.config.AppHelper;

import java.io.File;

public final class VideoDeleteViewModel extends AndroidViewModel {


    public static MutableLiveData deleteStatusLiveData;
    public static MutableLiveData intentSenderLiveData;
    public static LiveData intentSenderSource;


    /**
     * Path whose delete is waiting for user consent; null when none is pending.
     */
    public static String pendingDeletePath;

    public VideoDeleteViewModel(Application application) {
        super(application);
        deleteStatusLiveData = new MutableLiveData<>();
        intentSenderSource = intentSenderLiveData = new MutableLiveData<>();
    }


    /**
     * Resolves the file to a MediaStore content URI, inserting a row when the file exists but is
     * not indexed, then deletes by _id. Nothing happens when the file is neither indexed nor
     * present. On success it sets AppHelper.videosDeleted and shows a toast, so it must run on the
     * main thread.
     */
    public static void deleteVideoFile(String path) {
        try {
            File videoFile = new File(path);
            Uri videoUri = getVideoUri(PlayerApplication.appContext, videoFile);
            // Read after getVideoUri, so an unindexed file gets the _id of the row just inserted.
            String mediaId = getMediaIdOrPath(PlayerApplication.appContext, new File(path));
            String outputLog = "performDeleteImage:----------outputFile------ " + videoUri;
            if (videoUri != null) {
                // The success steps run whatever row count is returned, zero included.
                int deletedRows = PlayerApplication.appContext.getContentResolver().delete(videoUri, "_id = ?", new String[]{mediaId});
                String deleteLog = "performDeleteImage:----------var3------ " + deletedRows;
                AppHelper.videosDeleted = true;
                Toast.makeText(PlayerApplication.appContext, "Video folder deleted successfully...", Toast.LENGTH_SHORT).show();
            }
        }

        catch (SecurityException securityException) {

            securityException.getMessage();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                securityException.printStackTrace();
            }
            // only a recoverable exception on Android 10+ carries the user action that grants the delete
            RecoverableSecurityException recoverableSecurityException =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && securityException instanceof RecoverableSecurityException
                            ? (RecoverableSecurityException) securityException : null;
            if (recoverableSecurityException == null) {
                securityException.printStackTrace();
                return;
            }

            // The path is stored before publishing, so that once the user approves,
            // retryPendingDelete can repeat exactly this delete.
            pendingDeletePath = path;

            MutableLiveData senderLiveData = intentSenderLiveData;
            RemoteAction userAction = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? recoverableSecurityException.getUserAction() : null;
            PendingIntent pendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent = userAction.getActionIntent();
            }
            // setValue delivers at once to active observers, so the prompt can be launched before
            // this method returns.
            senderLiveData.setValue(pendingIntent.getIntentSender());
        }


    }




    /**
     * The pending path is cleared before retrying, so a repeated refusal stores it again instead
     * of leaving a stale entry, and a second call with no new refusal does nothing.
     */
    public static void retryPendingDelete() {
        String path = pendingDeletePath;
        if (path != null) {
            pendingDeletePath = null;
            deleteVideoFile(path);
        }
    }

    /**
     * Looks up the file by its _data column and returns the _id as text, for example "42". It
     * returns the absolute path itself when no row matches or the query returns null, and each
     * branch that has a cursor closes it.
     */
    public static String getMediaIdOrPath(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor mediaCursor = context.getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        if (mediaCursor != null) {
            if (mediaCursor.moveToFirst()) {
                int id = mediaCursor.getInt(mediaCursor.getColumnIndex("_id"));
                mediaCursor.close();
                return String.valueOf(id);
            }
            mediaCursor.close();
        }

        return filePath;
    }

    /**
     * Same lookup as getMediaIdOrPath, but it returns the external video collection URI with the
     * _id appended. For an unindexed file that exists it inserts a row holding only _data and
     * returns that row's URI; for a missing file it returns null.
     */
    public static Uri getVideoUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor mediaCursor = context.getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        if (mediaCursor != null) {
            if (mediaCursor.moveToFirst()) {
                int id = mediaCursor.getInt(mediaCursor.getColumnIndex("_id"));
                mediaCursor.close();
                return Uri.withAppendedPath(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            mediaCursor.close();
        }

        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            return context.getContentResolver().insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    @Override
    public void onCleared(){
    }

}
