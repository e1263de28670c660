package com.shoveller.wxclean.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the short-video cache cleaner screen of the WeChat-clean SDK (the SDK is not in the registry): that feature
 * is not here, so the screen closes at once and the caller's page shows again.
 */
public class ZYWFShortVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
