/* Stand-in for the outside short-video SDK (the SDK can't be had): the ad that unlocks a video. Ads are not rebuilt: the listener hears an error. */
package internal;

import android.app.Activity;

import com.milavia.mango.video.ad.SimpleAdInteractionListener;

public final class UnlockAdHelper {
    private UnlockAdHelper() {
    }

    public static void showUnlockAd(Activity activity, String sid, SimpleAdInteractionListener listener) {
        listener.onAdError("no ad");
    }
}
