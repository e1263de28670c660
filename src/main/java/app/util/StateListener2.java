/*
 * Extends Glide's LifecycleListener with setEnabled and a redeclared onStart.
 */
package app.util;

import com.bumptech.glide.manager.LifecycleListener;

public interface StateListener2 extends LifecycleListener {

    void setEnabled(boolean enabled);

    void onStart();
}
