/* Stand-in for an internal part of the outside ad SDK (its Baidu channel / slot bookkeeping), not rebuilt: the members the app's copies call. */
package app.util;

import com.baidu.mobads.sdk.api.NativeResponse;

public class AdClickHandler extends AdClickListener {
    public AdClickHandler(AdManager2 manager, NativeResponse response) {
        super(manager, response);
    }
}
