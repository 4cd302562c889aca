package app.status.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.whatsapp.WhatsappVideoPlayer;

import java.io.File;

/**
 * Shares the video at the clicked position through the system chooser.
 */
public class ShareClickListener implements View.OnClickListener {
    public final WhatsappVideoPlayer.VideoAdapter holder;
    public final int position;

    public ShareClickListener(WhatsappVideoPlayer.VideoAdapter videoAdapter, int i) {
        this.holder = videoAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        this.holder.player.exoPlayer.setPlayWhenReady(false);
        // This also sets player.videoPath, which DownloadClickListener2 reads as its copy source.
        this.holder.player.videoPath = this.holder.player.videoFiles.get(this.position).getPath();
        // The authority must match a provider declared as package name plus ".provider".
        // FileProvider throws if the file is outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(this.holder.player, holder.player.getApplicationContext().getPackageName() + ".provider", new File(this.holder.player.videoPath));
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/mp4");
        intent.putExtra("android.intent.extra.SUBJECT", this.holder.player.getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", "\n" + "Try this awesome application for Video Status Download Click the link to Download now :-" + "\n\n" + "\"https://play.google.com/store/apps/details?id=" + this.holder.player.getPackageName());
        intent.putExtra("android.intent.extra.STREAM", uri);
        this.holder.player.startActivity(Intent.createChooser(intent, "Share using"));
    }
}
