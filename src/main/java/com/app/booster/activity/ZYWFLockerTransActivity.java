package com.app.booster.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Transparent screen opened when Home is pressed over the lock screen: it brings the app to the
 * front for a moment and closes at once without an animation.
 */
public class ZYWFLockerTransActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        overridePendingTransition(0, 0);
    }
}
