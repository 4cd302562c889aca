/*
 * A ProgressBar that is drawn and dragged vertically. Measuring and sizing pass swapped width and
 * height to the horizontal implementation, and drawing rotates the canvas a quarter turn so that
 * the bar fills from the bottom. Vertical drags set progress, with the top of the view as the
 * maximum, and each progress change re-runs size handling so the base class lays out its drawables
 * again.
 */
package com.RalveRel.videoplayer.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class VerticalProgressBar extends ProgressBar {

    public int width, height, oldWidth, oldHeight;

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are measured swapped and the result is swapped back, so a horizontal bar 200
        // wide and 20 high measures as 20 wide and 200 high.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Super gets the swapped size; the fields keep the unswapped values so setProgress can
        // replay the same call later.
        super.onSizeChanged(h, w, oldh, oldw);
        this.width = w;
        this.height = h;
        this.oldWidth = oldw;
        this.oldHeight = oldh;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After rotating by -90 degrees, shifting by -height moves the horizontal track back into
        // view, with its start at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                setSelected(false);
                setPressed(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with max 100 and height 400, a drag at y = 100 sets 100 - 25 = 75. A
                // drag below the view gives a negative value, which setProgress clamps to 0.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                // Passing zeros as the old size forces super to treat the size as changed and
                // recompute its drawables.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            default:
                //do nothing
        }
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Negative values become 0.
        if (progress >= 0) {
            super.setProgress(progress);
        } else {
            super.setProgress(0);
        }
        // Before the first size change, width and height are still 0.
        onSizeChanged(width, height, oldWidth, oldHeight);
    }
}
