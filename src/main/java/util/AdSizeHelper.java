package util;

import android.content.Context;
import android.content.res.Resources;

/**
 * <p>广告尺寸：dp 与 px 换算、屏幕高度（dp）</p>
 */
public final class AdSizeHelper {

    private AdSizeHelper() {
    }

    public static int toPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** 屏幕高度，单位 dp */
    public static int getScreenHeight() {
        android.util.DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(metrics.heightPixels / metrics.density);
    }

    /** 模板广告的高度（dp）：0 表示由广告自适应 */
    public static int getExpressAdHeight() {
        return 0;
    }
}
