/*
 * Replaces the ProgressBar's own drawing entirely with onDraw, while onMeasure keeps the view
 * square so the ring comes out round.
 */
package com.meldeto.huilem.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A ring filled clockwise from the top, with the progress number (the recorded seconds, up to
 * 60) in its middle.
 */
public class RoundProgressBarWidthNumber extends ProgressBar {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private float ringWidth;

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        // The horizontal style makes the bar determinate, so getProgress holds the value that was
        // set.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(60);
        float density = getResources().getDisplayMetrics().density;
        ringWidth = 4 * density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // Forces a square of the smaller side, so the oval drawn below is a circle.
        setMeasuredDimension(size, size);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float half = ringWidth / 2;
        // Inset by half the stroke so the ring stays inside the view. A 4 dp stroke at density 2
        // is 8 px, which gives an inset of 4 px.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(0xffdddddd);
        canvas.drawOval(oval, paint);
        paint.setColor(0xff2b8ee8);
        // The arc starts at the top. Progress 15 of 60 sweeps 360 × 15 / 60 = 90 degrees.
        canvas.drawArc(oval, -90, 360f * getProgress() / getMax(), false, paint);
        paint.setStyle(Paint.Style.FILL);
        // Shifts the baseline by half the ascent-plus-descent sum, so the digits are centred
        // vertically.
        float y = getHeight() / 2 - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(String.valueOf(getProgress()), getWidth() / 2, y, paint);
    }
}
