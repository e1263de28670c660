/*
 * Asks the ad SDK to load the slot for the sid, and only once the load reports an id does it show
 * that ad in the same activity. Of the show events, only error and close reach the listener. A
 * load error goes to the same onAdError, so the listener hears a failure the same way at either
 * stage.
 */
package internal;

import android.app.Activity;

import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdLoadListener;
import com.milavia.ad.sdk.FunAdSdk;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.mango.video.ad.SimpleAdInteractionListener;

/** The ad that unlocks a video: loaded through the ad SDK, then shown; the listener hears its close or its error. */
public final class UnlockAdHelper {
    private UnlockAdHelper() {
    }

    public static void showUnlockAd(Activity activity, String sid, SimpleAdInteractionListener listener) {
        // The load listener is what starts the show, so nothing is shown before the load succeeds.
        FunAdSdk.getAdFactory().loadAd(activity, new FunAdSlot.Builder().setSid(sid).build(), new FunAdLoadListener() {
            @Override
            public void onAdLoaded(String id) {
                // The id the load reported picks which loaded ad is shown.
                FunAdSdk.getAdFactory().showAd(activity, null, id, new FunAdInteractionListener() {
                    // Show, click and reward events are ignored here and never reach the listener.
                    @Override
                    public void onAdShow(String id) {
                    }

                    @Override
                    public void onAdClicked(String id) {
                    }

                    @Override
                    public void onAdError(String id) {
                        listener.onAdError(id);
                    }

                    @Override
                    public void onAdClose(String id) {
                        listener.onAdClose(id);
                    }

                    @Override
                    public void onRewardedVideo(String id) {
                    }
                });
            }

            @Override
            public void onError(String id) {
                // A load failure is reported as an ad error, as a show failure is.
                listener.onAdError(id);
            }
        });
    }
}
