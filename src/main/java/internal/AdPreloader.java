/* Stand-in for the outside short-video SDK (the SDK can't be had): loads a slot's ad ahead. Ads are not rebuilt: nothing is loaded. */
package internal;

import android.app.Activity;

public final class AdPreloader {
    private final String sid;

    private AdPreloader(String sid) {
        this.sid = sid;
    }

    public static AdPreloader forSid(String sid) {
        return new AdPreloader(sid);
    }

    public void preload(Activity activity) {
    }
}
