/*
 * Image view that records the URL it is meant to show and sets bitmaps through its own Handler. A
 * BitmapSetterTask posted by setBitmapSafely compares its URL with the view's current url when it
 * runs. If the view has since moved to another URL, it clears the image instead of showing the
 * bitmap.
 */
package com.RalveRel.videoplayer.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class IVVideoThumbView extends AppCompatImageView
{
    public String url;
    
    public IVVideoThumbView(final Context context) {
        super(context, null);
    }
    
    public IVVideoThumbView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public String getUrl() {
        return this.url;
    }
    
    /**
     * getHandler returns null while the view is not attached. In that case the bitmap is set at
     * once, without the URL check.
     */
    public void setBitmapSafely(final Bitmap bitmap, final String url) {
        final Handler handler = this.getHandler();
        if (handler != null) {
            handler.post(new BitmapSetterTask(bitmap, url));
            return;
        }
        this.setImageBitmap(bitmap);
    }
    
    public void setUrl(final String url) {
        this.url = url;
    }
    
    public class BitmapSetterTask implements Runnable
    {
        public Bitmap bitmap;
        public final String url;
        
        public BitmapSetterTask(final Bitmap bitmap, final String url) {
            this.bitmap = bitmap;
            this.url = url;
        }
        
        @Override
        public void run() {
            // A non-null bitmap also makes the view visible, even if the URL check below then
            // clears the image.
            if (this.bitmap != null) {
                IVVideoThumbView.this.setVisibility(View.VISIBLE);
            }
            final String url = this.url;
            if (url != null) {
                final String currentUrl = IVVideoThumbView.this.url;
                // A mismatch clears the image only when both URLs are non-null. Example: the task
                // carries "a" but the view now holds "b", so the image is set to null. If either
                // URL is null, the bitmap is applied.
                if (currentUrl != null && !url.equals(currentUrl)) {
                    IVVideoThumbView.this.setImageBitmap(null);
                    return;
                }
            }
            IVVideoThumbView.this.setImageBitmap(this.bitmap);
        }
    }
}
