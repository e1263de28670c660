package app.util;

import android.text.TextUtils;

import java.util.List;

/** Keeps the links that carry one of the given keys (a link's key column joins all its keys). */
public class KeyFilter implements ItemFilter<ItemLink> {
    private final List<String> keys;

    public KeyFilter(List<String> keys) {
        this.keys = keys;
    }

    @Override
    public boolean accept(ItemLink link) {
        if (link.key == null) {
            return false;
        }
        for (String key : keys) {
            if (!TextUtils.isEmpty(key) && link.key.contains(key)) {
                return true;
            }
        }
        return false;
    }
}
