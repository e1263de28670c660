package internal;

import android.app.Activity;

import com.milavia.ad.sdk.FunAdSdk;
import com.milavia.ad.sdk.FunAdSlot;

import app.util.AdSwitch;

/** Loads a slot's ad ahead through the ad SDK, while ads are on and the slot is set. */
public final class AdPreloader {
    private final String sid;

    private AdPreloader(String sid) {
        this.sid = sid;
    }

    public static AdPreloader forSid(String sid) {
        return new AdPreloader(sid);
    }

    public void preload(Activity activity) {
        if (sid != null && AdSwitch.isEnabled()) {
            FunAdSdk.getAdFactory().loadAd(activity, new FunAdSlot.Builder().setSid(sid).build(), null);
        }
    }
}
