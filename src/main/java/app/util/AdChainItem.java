/*
 * Holds one link's enabled flag, which starts true and has no setter.
 */
package app.util;

/**
 * <p>广告链上的一环</p>
 */
public class AdChainItem {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}
