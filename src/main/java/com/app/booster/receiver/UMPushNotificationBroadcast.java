/*
 * Handles the click and dismiss broadcasts that MyUMNotificationService attaches to each pushed
 * notification. The intent carries the raw push message as JSON text and a type code. The message
 * is rebuilt as a UMessage and reported to the push SDK as clicked or dismissed, depending on the
 * type. A click also stores a preference value, clears the service's pendingMessage and opens the
 * message URL in WebViewActivity.
 */
package com.app.booster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.booster.app.BoostApplication;
import com.app.booster.service.MyUMNotificationService;
import com.app.booster.ui.WebViewActivity;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger4;
import app.util.PrefStore;
import app.util.StringDecoder;

public class UMPushNotificationBroadcast extends BroadcastReceiver {
    /**
     * Type codes that MyUMNotificationService writes into the type extra. TYPE_NONE is the
     * fallback when the extra is absent, and it reaches the default branch, which does nothing.
     */
    public final static int TYPE_NONE = -1;
    public final static int TYPE_CLICK = 10;
    public final static int TYPE_DISMISS = 11;

    private static final String messageExtraKey = StringDecoder.decode("");
    public static final String typeExtraKey = StringDecoder.decode("");
    public static final String secondaryExtraKey = StringDecoder.decode("");

    @Override
    public void onReceive(Context context, Intent intent) {
        String messageString = intent.getStringExtra(messageExtraKey);
        int type = intent.getIntExtra(typeExtraKey, TYPE_NONE);

        try {
            // A missing or malformed message string throws while parsing and is caught below, so
            // nothing is tracked or opened.
            UMessage msg = new UMessage(new JSONObject(messageString));
            switch (type) {
                case TYPE_CLICK:
                    PrefStore.getInstance(BoostApplication.getInstance()).put(StringDecoder.decode(""),StringDecoder.decode(""));
                    Logger4.info(messageExtraKey, StringDecoder.decode("") + msg.title + StringDecoder.decode("") + msg.url);
                    UTrack.getInstance(context).setClearPrevMessage(true);
                    // Clearing pendingMessage stops MyUMNotificationService from reporting this
                    // clicked message as dismissed when the next push arrives.
                    MyUMNotificationService.pendingMessage = null;
                    UTrack.getInstance(context).trackMsgClick(msg);
                    WebViewActivity.startWebViewActivity(context, msg.url, msg.title);
                    break;
                case TYPE_DISMISS:
                    UTrack.getInstance(context).setClearPrevMessage(true);
                    UTrack.getInstance(context).trackMsgDismissed(msg);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
