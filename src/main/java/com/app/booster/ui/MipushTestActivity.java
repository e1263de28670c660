/*
 * Landing screen for push-notification clicks, built on Umeng's UmengNotifyClickActivity.
 * onMessage reads the payload from an intent extra, parses it into a UMessage and logs it. When
 * the payload is non-empty, it switches to the UI thread, shows the raw text, closes this screen
 * and opens WebViewActivity with the message's url and title. A JSON parse error is caught and
 * only printed, so nothing is shown or opened.
 */
package com.app.booster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.booster.R;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger4;
import app.util.StringDecoder;

public class MipushTestActivity extends UmengNotifyClickActivity {
    private static String logTag = StringDecoder.decode("");
    private TextView messageView;

    /**
     * Static accessor that the UI-thread runnable uses to reach the text view.
     */
    public static TextView getMessageView(MipushTestActivity params) {
        return params.messageView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipush);
        messageView = (TextView) findViewById(R.id.mipushTextView);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            String message = intent.getStringExtra(StringDecoder.decode(""));
            final UMessage uMessage = new UMessage(new JSONObject(message));
            Logger4.log(logTag, StringDecoder.decode("") + message);
            if (!TextUtils.isEmpty(message)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMessageView(MipushTestActivity.this).setText(message);
                        // finish runs before the web page is launched, so this screen is removed
                        // rather than left behind the page.
                        finish();
                        WebViewActivity.startWebViewActivity(MipushTestActivity.this, uMessage.url, uMessage.title);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
