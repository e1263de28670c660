package com.app.booster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

/** First screen of the app lock while no password is set: tells what it does and leads to setting one. */
public class ZYWFLockSplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_FF4378F8));
        setContentView(R.layout.activity_lock_splash);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.applock);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.bottom_button).setOnClickListener(v -> {
            startActivity(new Intent(this, ZYWFLockSetActivity.class));
            finish();
        });
    }
}
