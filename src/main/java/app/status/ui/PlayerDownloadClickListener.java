/*
 * Click listener for a player's download button. It uses file both for the duplicate check and as
 * the file announced to the media scanner, while AppHelper.copyFile makes the copy from the
 * player's current video path. On success it hides the holder's download button; on an IOException
 * it prints the trace and deletes file.
 */
package app.status.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.config.AppHelper;

import com.RalveRel.videoplayer.whatsapp.WhatsappVideoPlayer;

import java.io.File;
import java.io.IOException;

/**
 * Saves the current player video to the download folder unless the target file already exists.
 */
public class PlayerDownloadClickListener implements View.OnClickListener {
    public final WhatsappVideoPlayer.VideoAdapter adapter;
    /**
     * The target in the download folder; whether it exists decides if the video counts as already
     * downloaded.
     */
    public final File file;
    public final WhatsappVideoPlayer.VideoAdapter.VideoViewHolder viewHolder;

    public PlayerDownloadClickListener(WhatsappVideoPlayer.VideoAdapter videoAdapter, File file, WhatsappVideoPlayer.VideoAdapter.VideoViewHolder videoViewHolder) {
        this.adapter = videoAdapter;
        this.file = file;
        this.viewHolder = videoViewHolder;
    }

    @Override
    public void onClick(View view) {
        // The existence check uses this.file, but the copy source is player.videoPath.
        if (this.file.exists()) {
            Toast.makeText(this.adapter.context, "This Video Already Downloaded", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Only the source is passed; copyFile chooses the destination itself.
            AppHelper.copyFile(new File(this.adapter.player.videoPath));
            // The scan broadcast lets the gallery see the new file.
            this.adapter.player.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(this.file)));
            Toast.makeText(this.adapter.context, "Download Successfully", Toast.LENGTH_SHORT).show();
            // Hiding the button keeps the row from offering a second download of the same video.
            this.viewHolder.downloadButton.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
            // No partial copy is left to pass as already downloaded.
            this.file.delete();
        }
    }
}
