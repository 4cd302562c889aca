/*
 * Sets the image at a fixed position of FileScanner.images as both the home and lock screen
 * wallpaper, closing FullImageViewDow's wallpaper dialog first. Decoding and
 * WallpaperManager.setBitmap follow the same steps as HomeWallpaperClick, and an exception while
 * setting shows a failure toast.
 */
package app.listeners;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.RalveRel.videoplayer.act.FullImageViewDow;

import app.config.FileScanner;

public class SystemWallpaperClick implements View.OnClickListener {
    public final FullImageViewDow activity;
    /**
     * An index into FileScanner.images, read at click time, so the entry must still exist then.
     */
    public final int position;


    public SystemWallpaperClick(
            FullImageViewDow activity,
            int position) {

        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.wallpaperDialog.dismiss();
        //set the selected image as wallpaper
        String imagePath = FileScanner.images.get(position).getPath();
        WallpaperManager manager = WallpaperManager.getInstance(activity.getApplicationContext());
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        try {
            // From API 24 (N), FLAG_LOCK | FLAG_SYSTEM applies one bitmap to both screens. The
            // null crop hint uses the whole image, and false disallows backup, unlike the home and
            // lock listeners. Older versions have a single wallpaper, set with the plain call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM);
                Toast.makeText(activity, "Wallpaper set successfully!", Toast.LENGTH_SHORT).show();
            } else {
                manager.setBitmap(bitmap);
                Toast.makeText(activity, "Wallpaper set successfully!", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            Toast.makeText(activity, "failed to set wallpaper", Toast.LENGTH_SHORT).show();
        }
    }
}
