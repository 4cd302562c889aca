/*
 * UI-thread second half of SourceLoadTask: it attaches a LiveWebViewClient built from the parsed
 * data, turns on DOM storage when "domsenable" was present, and then starts the loader that
 * SourceLoadTask stored on the activity.
 */
package com.RalveRel.videoplayer;

import com.RalveRel.videoplayer.player.entity.LiveVideoUrlData;

import app.live.parse.LiveWebViewClient;

public class SourceReadyRunnable implements Runnable {
    public final SourceLoadTask loadTask;
    public final LiveVideoUrlData data;
    
    public SourceReadyRunnable(SourceLoadTask loadTask, LiveVideoUrlData data) {
        this.loadTask = loadTask;
        this.data = data;
    }
    
    @Override
    public final void run() {
        loadTask.activity.webView.setWebViewClient(new LiveWebViewClient(data, loadTask.activity));
        if (loadTask.activity.domStorageFlag != null) {
            loadTask.activity.webView.getSettings().setDomStorageEnabled(true);
        }
        loadTask.activity.source.start();
    }
}
