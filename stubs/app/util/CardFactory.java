/* Stand-in for the outside lock-screen card ad SDK's card maker (the SDK can't be had): it has no card to give. */
package app.util;

import android.content.Context;

import com.lemon.sweetcandy.ad.extra.BaseCardView;

public final class CardFactory {

    private CardFactory() {
    }

    public static BaseCardView createCard(Context context, CardLoader.CardScene scene, Object data, boolean cache) {
        return null;
    }
}
