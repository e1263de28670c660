/*
 * Gives every grid cell the same inset on all four sides, so neighbouring pictures sit two gaps
 * apart and the grid's outer edge gets one gap.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** An even gap around each picture of the grid. */
public class PictureItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Two density-independent pixels rounded to whole pixels: at density 2.625 this is 5.25,
        // which rounds to 5.
        int gap = Math.round(2 * view.getResources().getDisplayMetrics().density);
        outRect.set(gap, gap, gap, gap);
    }
}
