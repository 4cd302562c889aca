/*
 * Handles the choices in a saved-file item's popup for one FileGridAdapter position; mediaType 'i'
 * selects image behaviour and any other value selects video behaviour. Delete asks for
 * confirmation, deletes the file from FileScanner's list, rescans, and refreshes the shared
 * saved-image or saved-video adapter held in AppHelper. Share sends the file through a
 * FileProvider URI. Open shows the image view behind an interstitial ad, or for videos hands every
 * file of the grid to the player.
 */
package app.media.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.act.FullImageViewDow;
import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;

import java.util.ArrayList;

import app.ads.InterstitialAdManager;
import app.config.AppHelper;
import app.config.FileScanner;
import app.util.MediaUtils;

public class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final FileGridAdapter parent;
    public final int position;
    public ItemMenuClickListener(FileGridAdapter parent, int position) {
        this.parent = parent;
        this.position = position;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        String appName ;
        if (id == R.id.delete) {
            // only one delete dialog at a time
            if (!parent.deleteDialogShowing) {
                AlertDialog.Builder builder = new AlertDialog.Builder(parent.context);
                builder.setMessage("Do you want to delete this file??");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(parent.mediaType == 'i') {
                            // The file is taken from FileScanner.images by position, not from
                            // parent.files, so both lists must be in the same order for the
                            // intended file to be deleted.
                            FileScanner.images.get(position).delete();
                            FileScanner.scanFiles();
                            // After the rescan, the adapter's files is pointed at the new list;
                            // the adapter held in AppHelper is then notified and re-attached to
                            // its recycler.
                            parent.files = FileScanner.images;
                            AppHelper.savedImageAdapter.notifyDataSetChanged();
                            AppHelper.savedImageRecycler.setAdapter(AppHelper.savedImageAdapter);
                            Toast.makeText(parent.context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            FileScanner.videos.get(position).delete();
                            FileScanner.scanFiles();
                            parent.files = FileScanner.videos;
                            AppHelper.savedVideoAdapter.notifyDataSetChanged();
                            AppHelper.savedVideoRecycler.setAdapter(AppHelper.savedVideoAdapter);
                            Toast.makeText(parent.context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        }
                        // Cleared in both buttons. Because of setCancelable(false), back presses
                        // and outside taps cannot close the dialog and leave the flag set.
                        parent.deleteDialogShowing = false;
                        dialog.dismiss();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        parent.deleteDialogShowing = false;
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
                alert.setCancelable(false);
                parent.deleteDialogShowing = true;
            }
            return true;
        } else if (id == R.id.share) {
            if (parent.mediaType == 'i') {
                // FileProvider needs this authority, the package name plus ".provider", to match a
                // provider declared in the manifest.
                Uri contentUri = FileProvider.getUriForFile(parent.context, parent.context.getPackageName()+".provider",parent.files.get(position));

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,parent.context.getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                parent.context.startActivity(Intent.createChooser(shareIntent, "Share using"));

            } else {

                Uri contentUri = FileProvider.getUriForFile(parent.context, parent.context.getPackageName()+".provider",parent.files.get(position));
                appName =parent.context.getResources().getString(R.string.app_name);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,appName);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                // Only the video share is wrapped, so a failure to start the chooser there is
                // logged instead of thrown.
                try {
                    parent.context.startActivity(Intent.createChooser(shareIntent, "Share PDF"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if (id == R.id.open) {
            if(parent.mediaType == 'i') {
                Intent intent = new Intent(parent.context, FullImageViewDow.class);
                intent.putExtra("pos", position);
                intent.putExtra("img", parent.files.get(position).toString());
                InterstitialAdManager.showAd(parent.activity, AppHelper.interstitialAdUnitA, "FullImageViewDow", intent, 0, false);
            } else {
                // Each grid file becomes a name-and-path entry, in grid order, so position indexes
                // the same file in the list handed to the player.
                final ArrayList<PhoneVideoFileData>videosList=new ArrayList<>();
                videosList.clear();
                for(int i=0;i<parent.files.size();i++){
                    PhoneVideoFileData phoneVideoFileData=new PhoneVideoFileData();
                    phoneVideoFileData.setName(parent.files.get(i).getName());
                    phoneVideoFileData.setPath(parent.files.get(i).getPath());
                    videosList.add(phoneVideoFileData);
                }
                MediaUtils.openPlayerList(parent.context, parent.activity, position,videosList);
            }
            return true;
        }
        // false tells PopupMenu that the item was not handled here.
        return false;
    }
}
