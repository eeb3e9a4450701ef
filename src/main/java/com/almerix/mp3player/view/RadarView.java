/*
 * Draws four concentric rings and a crosshair centred in the padded area, and while searching
 * paints a rotating green sweep beneath them. setSearching only flips the flag and invalidates;
 * each searching onDraw then advances sweepAngle and schedules the next draw, so the animation
 * runs on the redraw loop itself. The gradient shader is cached and rebuilt only when the centre
 * moves.
 */
package com.almerix.mp3player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar rings for the scan screen. While searching, a sweep turns over them: each frame turns it a
 * little and asks for the next frame, until setSearching(false).
 */
public class RadarView extends View {

    private static final long FRAME_DELAY = 16;
    /**
     * At 3 degrees per 16 ms frame, one full turn takes 120 frames, about 1.9 seconds.
     */
    private static final float DEGREES_PER_FRAME = 3;
    private static final int RING_COUNT = 4;

    private boolean searching = false;
    private float sweepAngle = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SweepGradient sweepShader;
    /**
     * The -1 values never match a real centre, and the null shader check builds the first gradient
     * anyway.
     */
    private float shaderCx = -1;
    private float shaderCy = -1;

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0x99FFFFFF);
        ringPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /**
     * Starts or stops the sweep. Stopping removes it, leaving the rings.
     */
    public void setSearching(boolean searching) {
        this.searching = searching;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Uses the smaller padded side, so a 200x300 view with no padding gives radius 100; a zero
        // radius returns before any frame is scheduled, so the sweep halts until something
        // invalidates again.
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        if (searching) {
            // A SweepGradient is fixed to its centre coordinates, so a size or padding change
            // needs a new one.
            if (sweepShader == null || cx != shaderCx || cy != shaderCy) {
                // Clear behind the sweep line, brightest at it.
                sweepShader = new SweepGradient(cx, cy, Color.TRANSPARENT, 0xCC33CC66);
                sweepPaint.setShader(sweepShader);
                shaderCx = cx;
                shaderCy = cy;
            }
            canvas.save();
            // Rotating the canvas turns the fixed gradient so its bright edge follows sweepAngle;
            // restore keeps the rings and lines unrotated.
            canvas.rotate(sweepAngle, cx, cy);
            canvas.drawCircle(cx, cy, radius, sweepPaint);
            canvas.restore();
        }

        for (int i = 1; i <= RING_COUNT; i++) {
            // Ring i sits at radius*i/4 less one stroke width, so with radius 100 and density 2
            // the radii are 23, 48, 73 and 98, keeping the outer ring inside the bounds.
            canvas.drawCircle(cx, cy, radius * i / RING_COUNT - ringPaint.getStrokeWidth(), ringPaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, ringPaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, ringPaint);

        if (searching) {
            // The modulo keeps the angle in 0 to 360, so it cannot grow without limit.
            sweepAngle = (sweepAngle + DEGREES_PER_FRAME) % 360;
            // This is the only place a frame is scheduled; once searching is false, the next draw
            // adds none and the sweep stops.
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
