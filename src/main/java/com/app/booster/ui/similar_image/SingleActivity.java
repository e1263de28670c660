/*
 * Base activity that keeps at most one live instance per concrete subclass: creating a new one
 * finishes the earlier instance of the same class. Instances are tracked in a static map of weak
 * references keyed by class name. It also reads an is-clean flag from the launching intent and
 * offers starting activities with a fade transition.
 */
package com.app.booster.ui.similar_image;

import android.content.Intent;
import android.os.Bundle;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.util.StringDecoder;

public abstract class SingleActivity extends BaseActivity {
    public static final String KEY_IS_CLEAN = StringDecoder.decode("");
    public static final String EXTRA_HAS_ANIM = StringDecoder.decode("");
    /**
     * Weak references let destroyed activities be collected while still listed.
     */
    private static HashMap<String, WeakReference<SingleActivity>> activityInstances = new HashMap<String, WeakReference<SingleActivity>>();
    private final String className = this.getClass().getName();
    public boolean isClean = false;

    private SingleActivity findActiveInstance(String className) {
        WeakReference<SingleActivity> activity = activityInstances.get(className);
        return activity == null ? null : activity.get();
    }

    public final void applyFadeAnimation() {
        super.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isClean = this.getIntent().getBooleanExtra(KEY_IS_CLEAN, false);
        SingleActivity activity = this.findActiveInstance(this.className);
        if(activity != null) {
            activity.finish();
        }

        // Registered after the older instance is asked to finish, so the map points at the newest
        // instance.
        activityInstances.put(this.className, new WeakReference(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the entry only if it still refers to this instance. An older instance destroyed
        // after its replacement registered therefore leaves the newer entry in place.
        if(this.findActiveInstance(this.className) == this) {
            activityInstances.remove(this.className);
        }
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode) {
        // Flags the intent, then applies the fade right after starting, as
        // overridePendingTransition requires.
        intent.putExtra(EXTRA_HAS_ANIM, true);
        this.startActivityForResult(intent, requestCode);
        this.applyFadeAnimation();
    }
}
