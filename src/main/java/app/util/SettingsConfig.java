/*
 * Reads display and behaviour settings from LockStore: the constructor takes a snapshot, with
 * defaults for missing values, into mostly final fields, and static helpers save, load or clear a
 * pending id and value pair. Animation names are turned into enter or exit animation resources by
 * resolveAnimRes. Besides the pair helpers, only the stored name and the cached label are written
 * back; the name is read fresh from the store on each call, while the label is held in a field
 * that its setter keeps in step with the store.
 */
package app.util;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.app.booster.R;

import java.io.Serializable;

public class SettingsConfig implements Serializable {

    public final String primaryKey;
    public final String enterAnimName;
    public final int enterAnimRes;
    public final int exitAnimRes;
    public final int maxItems;
    public final boolean smoothScroll;
    public final Boolean defaultFlag;
    
    public boolean animEnabled = true;

    public boolean autoPlay = false;
    public final String secondaryKey;
    public final int timeoutMs;

    private final boolean initialized;

    public static int retryCount = 3;
    private String cachedLabel;

    /**
     * Each value is read once here, so later changes in LockStore are not seen by an existing
     * instance.
     */
    public SettingsConfig(Context context) {
        initialized = true;
        LockStore lockStore = LockStore.getInstance();
        
        primaryKey = lockStore.getString(StringDecoder.decode(""));
        defaultFlag = false;
        secondaryKey = lockStore.getString(StringDecoder.decode(""));
        this.enterAnimName = lockStore.getString(StringDecoder.decode(""), StringDecoder.decode(""));
        this.enterAnimRes = resolveAnimRes(context,
                lockStore.getString(StringDecoder.decode(""), StringDecoder.decode("")), true);
        // Falls back to 10 items when no value is stored.
        this.maxItems = lockStore.getInt(StringDecoder.decode(""), 10);
        this.exitAnimRes = resolveAnimRes(context,
                lockStore.getString(StringDecoder.decode(""), StringDecoder.decode("")), false);
        // Falls back to 800 when no value is stored.
        this.timeoutMs = lockStore.getInt(StringDecoder.decode(""), 800);
        this.smoothScroll = lockStore.getBoolean(StringDecoder.decode(""), false);
        cachedLabel = lockStore.getString(StringDecoder.decode(""));
        autoPlay = lockStore.getBoolean(StringDecoder.decode(""), false);
    }

    /**
     * Returns the enter or exit variant of the matched animation, selected by the enter flag. A
     * null name or one that matches none of the three gives 0.
     */
    private static int resolveAnimRes(Context context, String animName, boolean enter) {
        if (animName != null) {
            if (animName.equals(StringDecoder.decode(""))) {
                return enter ? R.anim.slide_in_left : R.anim.slide_out_left;
            }
            if (animName.equals(StringDecoder.decode(""))) {
                return enter ? R.anim.slide_in_right : R.anim.slide_out_right;
            }
            // This option is compared against a localized string resource and not a decoded
            // constant, so it depends on the device language.
            if (animName.equals(context.getString(R.string.pref_val_anim_fade))) {
                return enter ? R.anim.fade_in : R.anim.fade_out;
            }
        }
        return 0;
    }

    @Nullable
    public static Pair<Integer,String> loadPendingPair() {
        LockStore lockStore = LockStore.getInstance();
        int id = lockStore.getInt(StringDecoder.decode(""), -1);
        String value = lockStore.getString(StringDecoder.decode(""), "");

        // Each stored entry that holds its default is removed. For example, an id of 5 with no
        // stored value removes only the value entry and returns null, leaving the id in place.
        if (id == -1) {
            lockStore.remove(StringDecoder.decode(""));
        }
        if ("".equals(value)) {
            LockStore.getInstance().remove(StringDecoder.decode(""));
        }
        // A pair is returned only when both parts are present: an id other than -1 and a non-empty
        // value.
        if (id == -1 || "".equals(value)) {
            return null;
        }
        return Pair.create(id, value);
    }

    public static void savePendingPair(@Nullable Pair<Integer, String> pair) {
        if (pair != null) {
            LockStore lockStore = LockStore.getInstance();
            lockStore.putInt(StringDecoder.decode(""), pair.first);
            lockStore.putString(StringDecoder.decode(""), pair.second);
        } else {
            // Passing null clears both stored entries.
            LockStore lockStore = LockStore.getInstance();
            lockStore.remove(StringDecoder.decode(""));
            lockStore.remove(StringDecoder.decode(""));
        }
    }

    public String getStoredName() {
        // Read from the store on each call, unlike the cached label, which is loaded once by the
        // constructor.
        return LockStore.getInstance().getString(StringDecoder.decode(""), "");
    }

    public String getCachedLabel() {
        return cachedLabel;
    }

    public void setStoredName(String name) {
        LockStore.getInstance().putString(StringDecoder.decode(""), name);
    }
    public void setCachedLabel(String label) {
        // The field and the store are both updated so this instance and later ones agree.
        cachedLabel = label;
        LockStore.getInstance().putStringApply(StringDecoder.decode(""), label);
    }
}
