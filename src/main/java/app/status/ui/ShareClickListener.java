/*
 * Shares the video at one list position through the system chooser. It pauses the adapter's
 * player, records that file's path on the player, turns the path into a content URI and sends it
 * as a video/mp4 stream with the app name as subject and a promotional text.
 */
package app.status.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.whatsapp.WhatsappVideoPlayer;

import java.io.File;

public class ShareClickListener implements View.OnClickListener {
    public final WhatsappVideoPlayer.VideoAdapter adapter;
    public final int position;

    public ShareClickListener(WhatsappVideoPlayer.VideoAdapter videoAdapter, int position) {
        this.adapter = videoAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.player.exoPlayer.setPlayWhenReady(false);
        // This also sets player.videoPath, which PlayerDownloadClickListener reads as its copy source.
        this.adapter.player.videoPath = this.adapter.player.videoFiles.get(this.position).getPath();
        // The authority is the package name plus ".provider", so it must match a FileProvider
        // declared with that authority, and getUriForFile throws for a file outside that
        // provider's configured paths.
        Uri uri = FileProvider.getUriForFile(this.adapter.player, adapter.player.getApplicationContext().getPackageName() + ".provider", new File(this.adapter.player.videoPath));
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/mp4");
        intent.putExtra("android.intent.extra.SUBJECT", this.adapter.player.getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", "\n" + "Try this awesome application for Video Status Download Click the link to Download now :-" + "\n\n" + "\"https://play.google.com/store/apps/details?id=" + this.adapter.player.getPackageName());
        intent.putExtra("android.intent.extra.STREAM", uri);
        // createChooser shows the app picker on every share, titled "Share using", instead of
        // reusing a default target.
        this.adapter.player.startActivity(Intent.createChooser(intent, "Share using"));
    }
}
