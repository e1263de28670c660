/*
 * Turns a push message into a visible notification. UmengNotificationService starts this service
 * with the message JSON in an extra. On Android O and later it first enters the foreground with a
 * low-importance placeholder. It then parses the message, reports a still-pending earlier message
 * as dismissed, and shows the new one, first loading its image with Glide when one is given. The
 * notification carries click and dismiss PendingIntents aimed at UMPushNotificationBroadcast. The
 * static pendingMessage shares the last shown message with that receiver.
 */
package com.app.booster.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.receiver.UMPushNotificationBroadcast;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import app.util.Logger4;
import app.util.MiuiUtils;
import app.util.PrefStore;
import app.util.StringDecoder;

public class MyUMNotificationService extends Service {

    /**
     * Log lines from this service are tagged with UmengNotificationService's class name.
     */
    private static final String logTag = UmengNotificationService.class.getName();

    /**
     * Builds the placeholder that startForeground needs. It registers the channel at low
     * importance when the notification manager is available, then returns an empty auto-cancel
     * notification on that channel.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private Notification createForegroundNotification() {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = (NotificationManager) getSystemService(StringDecoder.decode(""));
        if (manager != null) {
            manager.createNotificationChannel(notificationChannel);
        }
        Notification.Builder builder = new Notification.Builder(this, channelId)
                .setContentTitle("")
                .setContentText("")
                .setAutoCancel(true);
        return builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This is done first because a service started with startForegroundService on Android
            // O and later must call startForeground shortly after starting.
            startForeground(1, createForegroundNotification());
        }
        if (intent != null) {
            String messageString = intent.getStringExtra(StringDecoder.decode(""));
            try {
                if (!TextUtils.isEmpty(messageString)) {
                    UMessage message = new UMessage(new JSONObject(messageString));
                    // An earlier message still counted as pending is reported as dismissed,
                    // because showNotification cancels the app's notifications before posting the
                    // new one.
                    if (pendingMessage != null) {
                        UTrack.getInstance(getApplicationContext()).setClearPrevMessage(true);
                        UTrack.getInstance(getApplicationContext()).trackMsgDismissed(pendingMessage);
                    }
                    showMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // stopSelf(startId) stops the service only when this is the latest start, and a Glide load
        // begun above can still call showNotification afterwards.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The last message shown: showNotification sets it, the receiver clears it on click, and
     * onStartCommand reports it as dismissed when a newer push arrives.
     */
    public static UMessage pendingMessage = null;
    public static String channelId = StringDecoder.decode("");
    private final static String channelName = StringDecoder.decode("");

    private void showMessage(final UMessage message) {
        Logger4.info(logTag, StringDecoder.decode("") + message);

        if (!TextUtils.isEmpty(message.img)) {
            // The image loads asynchronously and the notification is posted only from
            // onResourceReady, so if the load fails nothing is shown for this message.
            Glide.with(this).asBitmap().load(message.img).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    showNotificationFrom(MyUMNotificationService.this, message, bitmap);
                }
            });
        } else {
            showNotification(message, null);
        }

    }

    /**
     * Forwards to the instance's showNotification and is the path the Glide callback uses.
     */
    public static void showNotificationFrom(MyUMNotificationService myUMNotificationService, UMessage message, Bitmap bitmap) {
        myUMNotificationService.showNotification(message, bitmap);
    }

    private void showNotification(final UMessage message, Bitmap image) {
        // Random notification id seeded from System.nanoTime.
        Random random = new Random(System.nanoTime());
        int id = random.nextInt();
        MyUMNotificationService.pendingMessage = message;
        // This local channelName is used for the channel created below, separately from the static
        // channelName used for the foreground channel.
        String channelName = StringDecoder.decode("");
        NotificationManager nm =(NotificationManager) getSystemService(StringDecoder.decode(""));
        // cancelAll removes the app's cancellable notifications, so pushed messages replace one
        // another instead of piling up.
        nm.cancelAll();


        PendingIntent clickIntent = createClickIntent(this, message);
        PendingIntent dismissIntent = createDismissIntent(this, message);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MAX));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        // The MIUI layout replaces the default one before any text is set, so whichever layout is
        // chosen gets the same views filled.
        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.layout_news_notification);
        if (MiuiUtils.isMiui()) {
            expandedView = new RemoteViews(getPackageName(), R.layout.layout_news_notification_miui);
        }
        expandedView.setTextViewText(R.id.tv_title, message.title);
        expandedView.setTextViewText(R.id.tv_content, message.text);
        // The same RemoteViews object is changed after it is attached, and those changes still
        // reach the notification because build runs later.
        builder.setCustomBigContentView(expandedView);
        // With no bitmap the image view is hidden, so the expanded layout shows only the title and
        // text.
        if (image == null) {
            expandedView.setViewVisibility(R.id.img_news, View.GONE);
        } else {
            expandedView.setImageViewBitmap(R.id.img_news, image);
        }

        builder.setTicker(message.ticker);
        builder.setContentTitle(message.title);
        builder.setContentText(message.text);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.mipmap.notice_clean_icon);
        builder.setContentIntent(clickIntent);
        builder.setDeleteIntent(dismissIntent);
        // Default sound, vibration and lights plus high priority affect display before Android O;
        // from O onward the channel's importance applies instead.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setAutoCancel(true);

        Notification notification = builder.build();
        nm.notify(id, notification);
        // Stores a preference value once the notification has been posted.
        PrefStore.getInstance(BoostApplication.getInstance()).put(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Builds the tap broadcast carrying the raw message JSON and TYPE_CLICK. The request code is
     * the current time in milliseconds cast to int, and createDismissIntent adds 1, so the two
     * PendingIntents differ even though they target the same receiver. For example, if the click
     * cast gives 5000, the dismiss code is at least 5001. This matters because FLAG_CANCEL_CURRENT
     * would otherwise replace one PendingIntent with the other.
     */
    public PendingIntent createClickIntent(Context context, UMessage message) {
        Intent intent = new Intent();
        intent.setClass(context, UMPushNotificationBroadcast.class);
        intent.putExtra(StringDecoder.decode(""), message.getRaw().toString());
        intent.putExtra(StringDecoder.decode(""), UMPushNotificationBroadcast.TYPE_CLICK);
        PendingIntent clickIntent = PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Logger4.info(logTag, StringDecoder.decode("") + message);
        return clickIntent;
    }

    /**
     * Builds the delete broadcast carrying the raw message JSON and TYPE_DISMISS, sent when the
     * user swipes the notification away.
     */
    public PendingIntent createDismissIntent(Context context, UMessage message) {
        Intent intent = new Intent();
        intent.setClass(context, UMPushNotificationBroadcast.class);
        intent.putExtra(StringDecoder.decode(""), message.getRaw().toString());
        intent.putExtra(StringDecoder.decode("") ,UMPushNotificationBroadcast.TYPE_DISMISS);
        PendingIntent clickIntent = PendingIntent.getBroadcast(context, (int)(System.currentTimeMillis() + 1), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Logger4.info(logTag, StringDecoder.decode("") + message);
        return clickIntent;
    }

}
