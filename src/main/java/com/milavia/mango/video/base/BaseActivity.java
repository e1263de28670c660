/* Stand-in for the outside short-video SDK (the SDK can't be had): base of its screens. */
package com.milavia.mango.video.base;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /** False once the screen is finishing or gone: late answers leave it alone. */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    public void showToast(Object text) {
        Toast.makeText(this, String.valueOf(text), Toast.LENGTH_SHORT).show();
    }
}
