// Stand-in for ExoPlayer's UI (com.google.android.exoplayer2.ui), which is not served by Maven here.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A plain progress line: the played part over the whole length. */
public class DefaultTimeBar extends View {

    private final Paint backgroundPaint = new Paint();
    private final Paint playedPaint = new Paint();
    private long position;
    private long duration;

    public DefaultTimeBar(Context context) {
        this(context, null);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(0x33FFFFFF);
        playedPaint.setColor(Color.WHITE);
    }

    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    /**
     * Unlike ExoPlayer's DefaultTimeBar, this stub draws no buffered part, scrubber or ad markers,
     * takes no touch input, and ignores colour attributes from attrs.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int barHeight = Math.max(1, Math.min(getHeight(), (int) (4 * getResources().getDisplayMetrics().density)));
        int top = (getHeight() - barHeight) / 2;
        canvas.drawRect(left, top, right, top + barHeight, backgroundPaint);
        if (duration > 0) {
            float played = Math.max(0f, Math.min(1f, (float) position / duration));
            canvas.drawRect(left, top, left + (right - left) * played, top + barHeight, playedPaint);
        }
    }
}
