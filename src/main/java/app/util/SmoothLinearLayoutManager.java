/*
 * LinearLayoutManager whose smooth scrolls move at a fixed physical speed of 100 milliseconds per
 * inch, set through a custom LinearSmoothScroller.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/***
 * 减慢滚动
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {
    private final static float MILLISECONDS_PER_INCH = 100f;

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reserveLayout) {
        super(context, orientation, reserveLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            //This returns the milliseconds it takes to scroll one pixel.
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

                // Milliseconds per pixel are the per-inch time divided by screen density: at 480
                // dpi that gives about 0.21 ms, so a 1000-pixel scroll takes roughly 208 ms on any
                // screen.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        // Each call builds a new scroller aimed at the requested adapter position.
        startSmoothScroll(smoothScroller);
    }
}
