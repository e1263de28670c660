/*
 * Static holder for bindView, which receives an item view along with a swipe controller and a
 * listener.
 */
package app.util;

import android.view.View;

public class ViewBinder {

    public static void bindView(View itemView, ItemSwipeController moveCallback, AdViewListener touchHelperCallback){
    }
}
