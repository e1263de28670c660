/* Stand-in for an internal part of the outside ad SDK (its Baidu channel / slot bookkeeping), not rebuilt: the members the app's copies call. */
package app.util;

import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;

public class AdClickListener implements View.OnClickListener {
    public final AdManager2 manager;
    public final NativeResponse response;

    public AdClickListener(AdManager2 manager, NativeResponse response) {
        this.manager = manager;
        this.response = response;
    }

    @Override
    public void onClick(View v) {
    }
}
