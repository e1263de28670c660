package com.milavia.mango.video.base;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the module's screens. */
public class BaseActivity extends AppCompatActivity {

    /** False once the screen is finishing or gone: late answers leave it alone. */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    public void showToast(Object text) {
        Toast.makeText(this, String.valueOf(text), Toast.LENGTH_SHORT).show();
    }
}
