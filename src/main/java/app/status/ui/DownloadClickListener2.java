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
public class DownloadClickListener2 implements View.OnClickListener {
    public final WhatsappVideoPlayer.VideoAdapter holder;
    public final File file;
    public final WhatsappVideoPlayer.VideoAdapter.VideoViewHolder viewHolder;

    public DownloadClickListener2(WhatsappVideoPlayer.VideoAdapter videoAdapter, File file, WhatsappVideoPlayer.VideoAdapter.VideoViewHolder videoViewHolder) {
        this.holder = videoAdapter;
        this.file = file;
        this.viewHolder = videoViewHolder;
    }

    @Override
    public void onClick(View view) {
        // The existence check uses this.file, but the copy source is player.videoPath.
        if (this.file.exists()) {
            Toast.makeText(this.holder.context, "This Video Already Downloaded", 0).show();
            return;
        }
        try {
            AppHelper.copyFile(new File(this.holder.player.videoPath));
            // The scan broadcast lets the gallery see the new file.
            this.holder.player.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(this.file)));
            Toast.makeText(this.holder.context, "Download Successfully", 0).show();
            this.viewHolder.downloadButton.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
            // No partial copy is left to pass as already downloaded.
            this.file.delete();
        }
    }
}
