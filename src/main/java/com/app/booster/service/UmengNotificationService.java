/*
 * Receives push messages from the Umeng SDK and forwards the message body to
 * MyUMNotificationService. It uses startForegroundService on Android O and later, where starting a
 * service from the background with startService is restricted.
 */
package com.app.booster.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.umeng.message.UmengMessageService;

import app.util.StringDecoder;

public class UmengNotificationService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        String messageString = intent.getStringExtra(StringDecoder.decode(""));
        Intent messageIntent = new Intent();
        messageIntent.setClass(context, MyUMNotificationService.class);
        messageIntent.putExtra(StringDecoder.decode(""), messageString);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(messageIntent);
        } else {
            context.startService(messageIntent);
        }
    }
}
