/*
 * Converts between dp, sp and pixels and reads screen and status-bar sizes. Methods that take a
 * Context use that context's display metrics. Those without one read the system Resources'
 * metrics, which need no context but ignore any per-app or per-window configuration.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

/** Screen sizes and dp/sp to pixel conversions. */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font scale, so sp sizes grow with it.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getScreenWidthDp() {
        DisplayMetrics metrics = metrics();
        // 1080 pixels at density 2.75 gives 392.7, rounded to 393 dp.
        return Math.round(metrics.widthPixels / metrics.density);
    }

    public static int dp2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    /** Pixels to dp. */
    public static int toDp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getWidth() {
        return getScreenWidth();
    }

    public static int getHeight() {
        return getScreenHeight();
    }

    /** Height of an express (feed) ad: 85% of the screen width, as the ad loaders size them. */
    public static int getAdSize() {
        // Truncates: a 1080-pixel-wide screen gives 918.
        return (int) (getWidth() * 0.85f);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Looks the platform dimension up by name; if it is not found the result is 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Moves the screen's content below the status bar. */
    public static void setStatusBarPadding(Activity activity, int height) {
        View content = activity.findViewById(android.R.id.content);
        // Only the top padding changes; left, right and bottom are kept.
        content.setPadding(content.getPaddingLeft(), height, content.getPaddingRight(), content.getPaddingBottom());
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
