/* Stand-in for an internal part of the outside ad SDK (its Baidu channel / slot bookkeeping), not rebuilt: the members the app's copies call. */
package app.util;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.milavia.ad.sdk.FunAdInteractionListener;

import java.util.HashMap;
import java.util.Map;

public class AdManager2 {

    public final Map<ViewGroup, AttachHolder> viewHolders = new HashMap<>();
    public final Displayer displayer = new Displayer();

    public class AttachHolder implements View.OnAttachStateChangeListener {
        public NativeResponse response;

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            response = null;
        }
    }

    /** Shows nothing: no Baidu ad is ever loaded, so the listener hears an error. */
    public static class Displayer {
        public void startShow(NativeResponse response, String sid, AdClickListener clickListener, FunAdInteractionListener listener) {
            if (listener != null) {
                listener.onAdError(sid);
            }
        }
    }
}
