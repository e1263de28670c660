/*
 * Draws a circular progress arc that fills clockwise from the top as wall-clock time passes. start
 * records the begin time and duration and sets the running flag. While that flag is set, onDraw
 * keeps calling invalidate so each frame recomputes the sweep from elapsed time, and the inner arc
 * clears the flag once the sweep reaches 360 degrees. onMeasure prefers a square of 46dp plus
 * padding, and onSizeChanged rebuilds the paints and fits the arc bounds into the new size.
 */
package com.app.booster.ui.wifi.security;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.DisplayUtil;

public class DuProgressBar extends View {

    /**
     * Non-static inner class so draw can read and clear the outer view's running flag and
     * updateSweep can use its startTime and duration.
     */
    public class ProgressArc {
        public static final float DEFAULT_SIZE = 46.0F;
        public static final float DEFAULT_STROKE_WIDTH = 3.0F;

        private Paint foregroundPaint, backgroundPaint;
        public RectF bounds = new RectF();
        public float maxSweep, sweepAngle = 0;
        private float strokeWidth;
        private int foregroundColor = 0xFF00E4E8;
        private int backgroundColor = 0x0DFFFFFF;

        public ProgressArc(float strokeWidth, float maxSweep) {
            this.strokeWidth = strokeWidth;
            this.maxSweep = maxSweep;
        }

        public void draw(Canvas canvas) {
            if ((this.foregroundPaint == null) || (this.backgroundPaint == null)) {
                initPaints();
            }

            if (DuProgressBar.this.running) {
                updateSweep();

            }

            // Clearing the flag here ends the invalidate loop in onDraw after this frame; a sweep
            // past 360 is not clamped, and drawArc draws any sweep of 360 or more as a full
            // circle.
            if (sweepAngle >= FULL_ANGLE) {
                DuProgressBar.this.running = false;
            }

            // A start angle of -90 puts the arc's origin at twelve o'clock; only the foreground
            // paint is drawn here.
            canvas.drawArc(bounds, -90, sweepAngle, false, foregroundPaint);
        }

        public void initPaints() {
            foregroundPaint = new Paint();
            foregroundPaint.setColor(foregroundColor);
            foregroundPaint.setAntiAlias(true);
            foregroundPaint.setStyle(Paint.Style.STROKE);
            foregroundPaint.setStrokeWidth(strokeWidth);

            backgroundPaint = new Paint();
            backgroundPaint.setColor(backgroundColor);
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setStrokeWidth(strokeWidth);
        }

        public void updateSweep() {
            // Example: duration 2000 ms with 500 ms elapsed gives 500 / 2000 * 360 = 90 degrees.
            // With a duration of 0 the float division yields infinity once any time has passed,
            // which ends the run at the first check.
            sweepAngle = (float) (System.currentTimeMillis() - startTime) / (float) duration * FULL_ANGLE;
        }
    }

    private boolean running = false;

    private int size;

    private ProgressArc arc;

    /**
     * duration stays 0 until start is called; startTime is the millisecond clock value taken in
     * start.
     */
    private long duration = 0, startTime;

    public static final float FULL_ANGLE = 360;

    public DuProgressBar(Context context) {
        this(context, null);
    }

    public DuProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initArc(context);
    }

    private void initArc(Context context) {
        float strokeWidth = DisplayUtil.dpToPx(context, ProgressArc.DEFAULT_STROKE_WIDTH);
        arc = new ProgressArc(strokeWidth, FULL_ANGLE);
        // size holds 46dp converted to pixels and serves both as the default measured size and as
        // the cap on the arc diameter.
        size = DisplayUtil.dpToPx(context, ProgressArc.DEFAULT_SIZE);
    }

    private void updateArcBounds(int w, int h) {
        float strokeWidth = arc.strokeWidth;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int availableWidth = w - paddingLeft - paddingRight;
        int availableHeight = h - paddingTop - paddingBottom;

        // The diameter is the smaller padded side, capped at twice size minus both stroke widths.
        float diameter = Math.min(availableWidth, availableHeight);
        diameter = Math.min(diameter, size * 2 - strokeWidth * 2);


        // Centres the square inside the padding, then insets it by one stroke width on each side.
        // Example: a 138 px square view, no padding, 9 px stroke: diameter = min(138, 276 - 18) =
        // 138, left = top = 9, right = bottom = 9 + 138 - 18 = 129, so the arc path spans 120 px.
        final float left = paddingLeft + (availableWidth - diameter) / 2 + strokeWidth;
        final float top = paddingTop + (availableHeight - diameter) / 2 + strokeWidth;

        arc.bounds = new RectF(left, top, left + diameter - 2 * strokeWidth, top + diameter - 2 * strokeWidth);
    }

    /**
     * Sets a full circle for the next draw; while running is still true, draw first recomputes the
     * sweep from elapsed time, so this value holds only when no timed run is in progress.
     */
    public void finishProgress() {
        arc.sweepAngle = FULL_ANGLE;

        invalidate();
    }

    public void start(long duration) {
        this.duration = duration;
        this.running = true;
        // startTime is taken last, and the invalidate makes the first frame draw from a sweep near
        // zero.
        this.startTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            arc.draw(canvas);
            // Invalidating from inside onDraw schedules the next frame, which gives the continuous
            // animation until the arc clears running.
            invalidate();
        } else {
            arc.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int defaultWidth = (int) size + getPaddingLeft() + getPaddingRight();
        int defaultHeight = (int) size + getPaddingTop() + getPaddingBottom();

        int computedWidth = measureDimension(defaultWidth, widthMeasureSpec);
        int computedHeight = measureDimension(defaultHeight, heightMeasureSpec);

        setMeasuredDimension(computedWidth, computedHeight);
    }

    private int measureDimension(int defaultSize, int measureSpec) {
        int result;

        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY uses the parent's size, AT_MOST takes the smaller of default and limit (default
        // 138 with limit 100 gives 100), and UNSPECIFIED takes the default.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        } else {
            result = defaultSize;
        }

        return result;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Paints and bounds are rebuilt on every size change so the stroke and rectangle match the
        // new dimensions.
        arc.initPaints();
        updateArcBounds(w, h);
    }
}
