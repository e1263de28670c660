package internal;

import android.widget.Toast;

import com.milavia.mango.video.sdk.VideoSdk;

/** A short toast of a text resource, from the context the module was started with. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(int resId) {
        Toast.makeText(VideoSdk.getInstance().getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
