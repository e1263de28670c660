/*
 * Creates ad cards for a scene through CardFactory and attaches click listeners to them. The
 * constructor keeps only the application context and the mode, and the resume, pause, shown and
 * data-changed callbacks have empty bodies.
 */
package app.util;

import android.content.Context;

import com.lemon.sweetcandy.ad.extra.BaseCardView;

public class CardLoader {
    private static final String TAG = "o63" ;
    private Context context;
    private BaseCardView cardView;
    private int mode;
    private CardCallback callback;

    public enum CardScene {
        SCREENLOCKBIGCARD
    }

    public CardLoader(Context context, int mode) {
        // Chains to the three-argument constructor with priority 1.
        this(context, mode, 1);
    }

    public CardLoader(Context context, int mode, int priority){
        // Taking the application context keeps the loader from holding on to an Activity or other
        // short-lived context.
        this.context = context.getApplicationContext();
        this.mode = mode;
    }

    public BaseCardView createCard(CardScene scene) {
        return createCardWithFlag(scene, false);
    }

    public BaseCardView createCardWithFlag(CardScene scene, boolean cache) {
        // Passes null as the third factory argument, along with the caller's cache flag.
        return CardFactory.createCard(context, scene, null, cache);
    }

    public void setClickListener(BaseCardView card, CardClickListener listener) {
        // A null card is ignored without an error, so no listener is set.
        if (card == null) {
            return;
        }

        card.setDXClickListener(listener);
    }

    public void setCallback(CardCallback callback) {
        this.callback = callback;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onCardShown(CardScene scene) {
    }

    public void onDataChanged(String[] scenes) {
    }
}
