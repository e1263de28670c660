/* Stand-in for an internal part of the outside ad SDK (its Baidu channel / slot bookkeeping), not rebuilt: the members the app's copies call. */
package app.util;

import com.baidu.mobads.sdk.api.NativeResponse;

public final class BaiduInteractionHelper {
    private BaiduInteractionHelper() {
    }

    public static boolean isDownload(NativeResponse response) {
        return false;
    }
}
