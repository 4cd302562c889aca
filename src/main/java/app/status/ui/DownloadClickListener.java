/*
 * Handles a tap on a video row's download control. If no dialog is open and no file with the row's
 * name exists under SplashAct.downloadPath, it shows a Save/Cancel dialog. Save checks the path
 * again, copies the file through AppHelper.copyFile, broadcasts a media scan for the target path,
 * hides the row's button and may refresh FileScanner. The adapter's loaded flag is the shared
 * state that keeps a second dialog from opening. Save, Cancel and the dialog's cancel listener
 * each clear that flag.
 */
package app.status.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.RalveRel.videoplayer.act.SplashAct;

import app.config.AppHelper;
import app.config.FileScanner;

import java.io.File;
import java.io.IOException;

public class DownloadClickListener implements View.OnClickListener{

    /**
     * The adapter supplies the item list, the context for dialogs and toasts, and the loaded flag
     * that this listener sets and clears.
     */
    public final WpVideoFragment.VideoAdapter adapter;
    /**
     * Index into adapter.items, fixed when the listener is created; it is read again when Save is
     * pressed.
     */
    public final int position;
    /**
     * Holder whose moreButton is hidden after a successful save.
     */
    public final WpVideoFragment.VideoAdapter.VideoViewHolder holder;

    public DownloadClickListener(WpVideoFragment.VideoAdapter adapter, int position, WpVideoFragment.VideoAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    public void onClick(final View v) {
        // loaded is true while the dialog is open, so repeated taps do nothing until Save, Cancel
        // or dismissing the dialog clears it.
        if (!this.adapter.loaded) {
            // file is not read in this outer branch; only the inner Save handler copies the file.
            File file = this.adapter.items.get(position);
            String name = this.adapter.items.get(position).getName();
            // The target is external storage root + downloadPath + "/" + name; for example,
            // downloadPath "/X" and name v.mp4 give <root>/X/v.mp4.
            File fullPath = new File(Environment.getExternalStorageDirectory() + SplashAct.downloadPath + "/" + name);
            // The message is built but never shown or logged.
            StringBuilder saveMessage = new StringBuilder();
            saveMessage.append("SaveFile:::");
            saveMessage.append(fullPath);
            
            
            // An existing target stops the flow before any dialog, and loaded stays false.
            if (fullPath.exists()) {
                Toast.makeText(this.adapter.context, "This File is Already Downloaded!!", Toast.LENGTH_SHORT).show();
            } else {

                // The dialog uses the adapter's context, not the view's.
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this.adapter.context);

                confirmDialog.setTitle("Save Image");
                confirmDialog.setMessage("Save this Video File ?");

                //  Button yes
                DialogInterface.OnClickListener saveClick = new DialogInterface.OnClickListener() {
                    // The item and target are looked up again at click time rather than captured
                    // from the outer method.
                    public void onClick(DialogInterface dialog, int which) {
                        File file = DownloadClickListener.this.adapter.items.get(DownloadClickListener.this.position);
                        String name = DownloadClickListener.this.adapter.items.get(DownloadClickListener.this.position).getName();
                        File fullPath = new File(Environment.getExternalStorageDirectory() + SplashAct.downloadPath + "/" + name);
                        StringBuilder saveMessage = new StringBuilder();
                        saveMessage.append("SaveFile:::");
                        saveMessage.append(fullPath);
                        
                        // The second existence check covers a file created while the dialog was
                        // open.
                        if (fullPath.exists()) {
                            Toast.makeText(DownloadClickListener.this.adapter.context, "This File is Already Exist!!", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // The copy is done by AppHelper; this listener passes only the
                                // source file.
                                AppHelper.copyFile(file);
                                StringBuilder locationMessage = new StringBuilder();
                                locationMessage.append("Location:");
                                locationMessage.append(file);
                                
                                // Runs only when the copy succeeded.
                                DownloadClickListener.this.adapter.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(fullPath)));
                                Toast.makeText(DownloadClickListener.this.adapter.context, "Download Successfully!!", Toast.LENGTH_SHORT).show();

                                DownloadClickListener.this.holder.moreButton.setVisibility(View.GONE);
                                // FileScanner is rescanned only when its image list is empty, so a
                                // scan that already holds images is not refreshed here.
                                if(FileScanner.images.isEmpty()){
                                    FileScanner.scanFiles();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // No partial copy is left to pass as already downloaded.
                                fullPath.delete();
                            }
                        }
                        // Closing and resetting loaded run after success, after the duplicate
                        // toast and after an IOException alike.
                        dialog.cancel();
                        DownloadClickListener.this.adapter.loaded = false;
                    }
                };
                confirmDialog.setPositiveButton("Save", saveClick);

                //  Button No

                DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        DownloadClickListener.this.adapter.loaded = false;
                    }
                };
                confirmDialog.setNegativeButton("Cancel", cancelClick);
                // This covers closing the dialog with back or an outside touch, which neither
                // button handles.
                confirmDialog.setOnCancelListener(dialog -> this.adapter.loaded = false);

                confirmDialog.show();
                // Set after the dialog is shown; the dialog's buttons or its dismissal reset it.
                this.adapter.loaded = true;
            }
        }
    }
}
