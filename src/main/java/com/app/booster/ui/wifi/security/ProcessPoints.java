/*
 * Draws three dots in a row, centred in the view, as a step indicator: each dot turns from a
 * semi-transparent colour to an opaque one, one after another. The constructor converts the dot
 * radius and the preferred size from dp. The view measures itself from that preferred size plus
 * padding. On each size change it rebuilds the drawer's paints and bounds. PointsDrawer holds the
 * paints, the three on/off states and the bounds, and onDraw hands it the canvas. startAnimation
 * posts three delayed callbacks, and each one switches one state on and asks for a redraw.
 */
package com.app.booster.ui.wifi.security;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.DisplayUtil;

public class ProcessPoints extends View {

    private PointsDrawer drawer;
    /**
     * Preferred content size in pixels, converted from 46 dp; it is both the measured size and the
     * basis of the cap on the drawing square.
     */
    private int pointSize;
    /**
     * Starts true and is passed to the drawer; when false, all three dots use the semi-transparent
     * paint.
     */
    private boolean animating = true;

    public static class PointsDrawer {

        public static final float DEFAULT_RADIUS_DP = 2f;
        public static final float DEFAULT_SIZE_DP = 46f;

        private Paint activePaint;
        private Paint inactivePaint;

        private int activeColor = 0xff00e4e8;
        private int inactiveColor = 0x7700a9f9;

        /**
         * One flag per dot, left to right; while animating, a true entry selects the opaque paint.
         */
        private boolean[] pointStates = new boolean[]{false, false, false};

        /**
         * Area the dots are spread across, set by layoutPoints; drawing reads only its centre and
         * width.
         */
        public RectF bounds = new RectF();

        private float radius;

        public PointsDrawer(float radius) {
            this.radius = radius;
        }

        public void draw(Canvas canvas, boolean animating) {
            float centerX = bounds.centerX();
            float centerY = bounds.centerY();

            // The outer dots sit two radii in from the left and right edges, the middle dot sits
            // at the centre, and all three lie on the horizontal centre line. For bounds 84 px
            // wide centred at x 46 with a 4 px radius, the dots land at x 12, 46 and 80.
            float leftX = centerX - bounds.width() / 2 + radius * 2;
            float rightX = centerX + bounds.width() / 2 - radius * 2;

            if(animating) {
                canvas.drawCircle(leftX, centerY, radius, pointStates[0] ? activePaint : inactivePaint);
                canvas.drawCircle(centerX, centerY, radius, pointStates[1] ? activePaint : inactivePaint);
                canvas.drawCircle(rightX, centerY, radius, pointStates[2] ? activePaint : inactivePaint);
            }
            else {
                canvas.drawCircle(leftX, centerY, radius, inactivePaint);
                canvas.drawCircle(centerX, centerY, radius, inactivePaint);
                canvas.drawCircle(rightX, centerY, radius, inactivePaint);
            }
        }

        /**
         * Builds two filled, anti-aliased paints from the two colours; draw reads them, so this
         * has to run before the first draw, which onSizeChanged arranges.
         */
        public void initPaints() {
            activePaint = new Paint();
            activePaint.setColor(activeColor);
            activePaint.setAntiAlias(true);
            activePaint.setStyle(Paint.Style.FILL);

            inactivePaint = new Paint();
            inactivePaint.setColor(inactiveColor);
            inactivePaint.setAntiAlias(true);
            inactivePaint.setStyle(Paint.Style.FILL);
        }

    }

    public ProcessPoints(Context context) {
        this(context, null);
    }

    public ProcessPoints(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDrawer(context);
    }

    private void initDrawer(Context context) {
        // Both dp values go through DisplayUtil.dpToPx, so the radius and the preferred size scale
        // with screen density.
        float radius = DisplayUtil.dpToPx(context, PointsDrawer.DEFAULT_RADIUS_DP);

        drawer = new PointsDrawer(radius);

        pointSize = DisplayUtil.dpToPx(context, PointsDrawer.DEFAULT_SIZE_DP);
    }

    // Centers a square drawing area inside the padding, inset by the point radius
    private void layoutPoints(int width, int height) {
        float pointRadius = drawer.radius;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int availableWidth = width - paddingLeft - paddingRight;
        int availableHeight = height - paddingTop - paddingBottom;

        // The square side is the smaller of the free width and height, capped at twice the
        // preferred size minus one diameter. With a 4 px radius and a 92 px preferred size, the
        // cap is 184 - 8 = 176 px, so it only takes effect when the view is laid out well beyond
        // the size it asks for.
        float diameter = Math.min(availableWidth, availableHeight);
        float pointSize = this.pointSize * 2 - pointRadius * 2;

        diameter = Math.min(diameter, pointSize);

        // Float division centres the square in the padded area; the bounds are then shrunk by one
        // radius on each side.
        float startX = paddingLeft + (availableWidth - diameter) / 2;
        float startY = paddingTop + (availableHeight - diameter) / 2;

        drawer.bounds = new RectF(startX + pointRadius,
                startY + pointRadius,
                startX + diameter - pointRadius,
                startY + diameter - pointRadius);
    }

    // Lights up the three points one after another within the given duration
    public void startAnimation(long duration) {
        animating = true;

        // Integer division splits the duration into thirds: 900 ms lights the dots at 300, 600 and
        // 900 ms, and 1000 ms gives 333, 666 and 1000 ms.
        long delay = duration / 3;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs through the view's message queue on the UI thread; invalidate makes onDraw
                // pick up the new state.
                drawer.pointStates[0] = true;

                invalidate();
            }
        }, delay);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                drawer.pointStates[1] = true;

                invalidate();
            }
        }, delay * 2);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                drawer.pointStates[2] = true;

                invalidate();
            }
        }, duration);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The animating flag is passed straight through to the drawer.
        if(animating) {
            drawer.draw(canvas, true);
        }
        else {
            drawer.draw(canvas, false);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Preferred size is the dot area plus the padding on each axis.
        int desiredWidth = pointSize + getPaddingLeft() + getPaddingRight();
        int desiredHeight = pointSize + getPaddingTop() + getPaddingBottom();

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // EXACTLY takes the parent's size, AT_MOST caps the preferred size by it, and any other
        // mode uses the preferred size; for example, a 92 px preferred width under AT_MOST 60
        // measures 60.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        }
        else if(widthSpecMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSpecSize);
        }
        else {
            width = desiredWidth;
        }

        if(heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        }
        else if(heightSpecMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSpecSize);
        }
        else {
            height = desiredHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Paints are rebuilt and the dot bounds recomputed from the new size every time it
        // changes.
        drawer.initPaints();

        layoutPoints(width, height);
    }

}
