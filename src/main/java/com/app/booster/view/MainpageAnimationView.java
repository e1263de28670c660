/*
 * Draws a centred white pie wedge with a white circle on top, giving the circle a drop shadow
 * except while pressed. The angle and pressed setters store a value and invalidate, and onDraw
 * rebuilds all geometry each frame. It centres horizontally on the screen width and vertically on
 * the measured height. setRadarColor writes into radarPaint, and the other radar setters store
 * values; each of these setters invalidates too.
 */
package com.app.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.booster.R;

import app.util.DisplayUtil;

public class MainpageAnimationView extends View {
    private static final String TAG = MainpageAnimationView.class.getSimpleName();
    private Paint circlePaint;
    private Paint arcPaint;
    private Paint radarPaint;
    /**
     * On an Android canvas, 0 degrees points to 3 o'clock and angles grow clockwise, so 270 starts
     * the wedge at 12 o'clock.
     */
    private float startAngle = 270;
    private float sweepAngle;
    private Context context;
    private float radarRadius = 111f;
    private int radarAlpha = 255;
    private boolean pressed = false;

    public MainpageAnimationView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);

        radarPaint = new Paint();
        radarPaint.setAntiAlias(true);
        radarPaint.setStyle(Paint.Style.STROKE);
        radarPaint.setStrokeWidth(DisplayUtil.dpToPx(context, 1));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shadow layers on shapes other than text are drawn only in software on
        // hardware-accelerated canvases before API 28. Without this line, the circle's shadow
        // would not show there.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        arcPaint.setColor(getResources().getColor(R.color.colorWhite));
        // A square with sides of turbo_png_size, centred on half the screen width and half the
        // measured height.
        RectF arcBounds = new RectF(
                (DisplayUtil.getScreenWidth(context) / 2 - (getResources().getDimension(R.dimen.turbo_png_size) / 2)),
                (getMeasuredHeight() / 2 - (getResources().getDimension(R.dimen.turbo_png_size) / 2)),
                (DisplayUtil.getScreenWidth(context) / 2 + (getResources().getDimension(R.dimen.turbo_png_size) / 2)),
                (getMeasuredHeight() / 2 + (getResources().getDimension(R.dimen.turbo_png_size) / 2))
        );
        // A negative sweep runs counter-clockwise, and useCenter true closes the arc into a pie
        // wedge. Start 270 with sweep 90 fills from 12 o'clock to 9 o'clock.
        canvas.drawArc(arcBounds, startAngle, -sweepAngle, true, arcPaint);

        if (!pressed) {
            // Shadow blur radius 20 px, shifted 10 px down. A radius of 0 removes the shadow while
            // pressed.
            circlePaint.setShadowLayer(20, 0, 10, getResources().getColor(R.color.color_33000000));
        } else {
            circlePaint.setShadowLayer(0, 0, 0, 0);
        }

        circlePaint.setColor(getResources().getColor(R.color.colorWhite));
        // The circle is drawn after the wedge, so it covers the wedge's centre out to half of
        // middle_circle_size.
        canvas.drawCircle(
                DisplayUtil.getScreenWidth(context) / 2,
                getMeasuredHeight() / 2,
                getResources().getDimension(R.dimen.middle_circle_size) / 2,
                circlePaint
        );
    }

    public void setIsPressed(boolean isPressed) {
        pressed = isPressed;
        invalidate();
    }

    public void setRadarAlpha(int alpha) {
        radarAlpha = alpha;
        invalidate();
    }

    public void setRadarColor(int color) {
        radarPaint.setColor(color);
        invalidate();
    }

    public void setRadarRadius(float radius) {
        radarRadius = radius;
        invalidate();
    }

    public void setStartAngle(float angle) {
        startAngle = angle;
        invalidate();
    }

    public void setSweepAngle(float angle) {
        sweepAngle = angle;
        invalidate();
    }

    public MainpageAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public MainpageAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }
}
