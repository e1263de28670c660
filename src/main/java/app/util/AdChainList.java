/*
 * A LinkedList of AdChainItem whose allEnabled returns true when the list is empty or when every
 * item reports isEnabled.
 */
package app.util;

import java.util.LinkedList;

public class AdChainList extends LinkedList<AdChainItem> {
    public boolean allEnabled() {
        if (isEmpty()) {
            return true;
        } else {
            int size = size();
            for (int i = 0; i < size; ++i) {
                if (!get(i).isEnabled())
                    return false;
            }
            return true;
        }
    }
}
