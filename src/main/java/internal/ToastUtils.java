/* Stand-in for the outside short-video SDK (the SDK can't be had): a short toast of a text resource. */
package internal;

import android.widget.Toast;

import com.milavia.mango.video.sdk.VideoSdk;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(int resId) {
        Toast.makeText(VideoSdk.getInstance().getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
