/*
 * Builds and posts the app's status-bar notifications, and keeps a process-wide cache of
 * StatusBarNotification objects keyed by a hash of package, title, text and post time. Each
 * notification but the screen one uses a custom RemoteViews layout whose buttons carry
 * PendingIntents. Every activity tap first opens SplashActivity, with the real destination intent
 * nested inside it as an extra. createMainNotification only returns a builder for the persistent
 * control panel. The show methods create their channel on API 26 and later and post at once, each
 * under a string-resource tag plus an id.
 */
package app.util;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.app.booster.R;
import com.app.booster.ui.BatterySaverActivity;
import com.app.booster.ui.CleanActivity;
import com.app.booster.ui.CpuCoolActivity;
import com.app.booster.ui.MainActivity;
import com.app.booster.ui.MemBoostActivity;
import com.app.booster.activity.ZYWFPingFuncActivity;
import com.app.booster.ui.wifi.security.SecurityScanActivity;
import com.app.booster.ui.SplashActivity;
import com.app.booster.ui.wifi.detect.WifiDetectActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.service.FlashLightService;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;
import java.util.List;

/**
 * Every member is static. Apart from DEFAULT_LEVEL, the notification cache is the only mutable
 * state, and it is shared by all callers in the process.
 */
public class NotificationHelper {
    /**
     * PendingIntent request codes. Every activity tap wraps a SplashActivity intent that differs
     * from the others only in its extras, and Android ignores extras when matching PendingIntents,
     * so a distinct code is what keeps each button separate. Example: if boost and clean both used
     * 5002, the clean call would get the boost PendingIntent back and, with FLAG_UPDATE_CURRENT,
     * overwrite its extras, so both buttons would open CleanActivity.
     */
    private static final int REQUEST_MAIN = 5000;
    private static final int REQUEST_SHORT_VIDEO = 5001;
    private static final int REQUEST_BOOST_PAGE = 5002;
    private static final int REQUEST_CLEAN_PAGE = 5003;
    private static final int REQUEST_CPU_COOL = 5004;
    private static final int REQUEST_BATTERY_SAVER = 5005;
    private static final int REQUEST_FLASHLIGHT = 5006;
    private static final int REQUEST_SECURITY_SCAN = 5007;
    private static final int REQUEST_TINY_VIDEO = 5008;
    private static final int REQUEST_CPU_NOTIFICATION = 5009;
    private static final int REQUEST_NOTIFICATION_CLEAN = 5010;
    private static final int REQUEST_MEM_NOTIFICATION = 5011;
    private static final int REQUEST_CLEAN_NOTIFICATION = 5012;

    private static final int REQUEST_WIFI_DETECT = 5013;
    private static final int REQUEST_PING = 5014;
    private static final int REQUEST_SCREEN = 5015;

    /**
     * Passed to notify together with a string-resource tag; the tag and id together identify a
     * posted notification. The CPU, clean and memory notifications all use NOTIFY_ID_MAIN, so only
     * their tags keep them apart, and reposting one replaces its earlier copy.
     */
    public static final int NOTIFY_ID_MAIN = 10086;
    public static final int NOTIFY_ID_BOOST = 10087;
    public static final int NOTIFY_ID_NOTIFICATION_CLEAN = 10088;
    public static final int NOTIFY_ID_TINY_VIDEO = 10089;
    public static final int NOTIFY_ID_SCREEN = 10090;

    /**
     * Side length in pixels of the square ARGB bitmap allocated in createMainNotification.
     */
    public static final int ICON_SIZE = 100;

    /**
     * Extra name under which SERVICE_NAME is stored in the MainActivity intents of the CPU, clean
     * and memory notifications.
     */
    public static final String EXTRA_KEY = StringDecoder.decode("");

    /**
     * Serves both as the getSystemService name whose result is cast to NotificationManager
     * throughout this class and as an extra value, so it has to name the notification service for
     * those manager calls to work.
     */
    public static final String SERVICE_NAME = StringDecoder.decode("");

    public static final String EXTRA_NAME = StringDecoder.decode("");
    /**
     * CHANNEL_ID carries every notification here except the tiny-video one, which uses
     * CHANNEL_ID_VIDEO; each id is paired with its display name when the channel is created.
     */
    private static final String CHANNEL_ID = StringDecoder.decode("");
    private static final String CHANNEL_ID_VIDEO = StringDecoder.decode("");
    private static final String CHANNEL_NAME = StringDecoder.decode("");
    private static final String CHANNEL_NAME_VIDEO = StringDecoder.decode("");

    /**
     * ACTION_BROADCAST is the action of the broadcast carrying the hidden-notification count. Each
     * ACTION_SUFFIX value is appended to the package name to form the action of a MainActivity
     * intent, which keeps those actions specific to this app; ACTION_TINY_VIDEO is used without a
     * prefix.
     */
    public static final String ACTION_BROADCAST = StringDecoder.decode("");
    public static final String ACTION_SUFFIX_CLEAN = StringDecoder.decode("");
    public static final String ACTION_SUFFIX_CPU = StringDecoder.decode("");
    public static final String ACTION_SUFFIX_MEM = StringDecoder.decode("");
    public static final String ACTION_SUFFIX_NOTIFICATION = StringDecoder.decode("");
    public static final String ACTION_SUFFIX_MAIN = StringDecoder.decode("");
    public static final String ACTION_TINY_VIDEO = StringDecoder.decode("");
    private static final String ACTION_SHORT_VIDEO = StringDecoder.decode("");

    private static final String TAG = NotificationHelper.class.getSimpleName();
    public static int DEFAULT_LEVEL = 100;

    /**
     * Cache of StatusBarNotification objects keyed by createKey hashes. ConcurrentHashMap allows
     * access from several threads but rejects null keys and values, so every accessor below
     * screens its arguments first.
     */
    private static final ConcurrentHashMap<String, StatusBarNotification> notifications = new ConcurrentHashMap<>();

    /**
     * Returns true only when an entry existed and was removed; a null or empty key returns false
     * without touching the map.
     */
    public static boolean removeNotification(String key) {
        if (TextUtils.isEmpty(key)) return false;
        return notifications.remove(key) != null;
    }

    /**
     * Empties the whole cache, so later getNotification calls return null until entries are put
     * again.
     */
    public static void clearNotifications() {
        notifications.clear();
    }


    /**
     * Joins package, title, text and post time with a decoded separator and hashes the result. Two
     * notifications with the same four values get the same key, so the later putNotification
     * replaces the earlier entry. A null title or text is joined as the string null.
     */
    public static String createKey(String pkgName, String title, String text, long when) {
        return HashUtil.hash(TextUtils.join(StringDecoder.decode(""),new String[]{pkgName,title,text,String.valueOf(when)}));
    }

    /**
     * Returns null for a null or empty key as well as for a key with no entry, so callers cannot
     * tell these cases apart.
     */
    @Nullable
    public static StatusBarNotification getNotification(String key) {
        if (!TextUtils.isEmpty(key)) {
            return notifications.get(key);
        }
        return null;
    }

    /**
     * Ignores a null or empty key or a null notification without any error instead of letting
     * ConcurrentHashMap throw; an existing entry under the same key is overwritten.
     */
    public static void putNotification(String key, StatusBarNotification sbn) {
        if (!TextUtils.isEmpty(key) && sbn != null) {
            notifications.put(key, sbn);
        }
    }

    /**
     * Builds the persistent control panel with a button per tool and creates its channel, but
     * returns the builder without posting it, so the caller has to build and notify. Each call
     * recreates every PendingIntent and refreshes their extras through FLAG_UPDATE_CURRENT.
     */
    public static NotificationCompat.Builder createMainNotification(Context context) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.boost_notification_layout);
        // The short-video button replaces the battery-saver button only when the organ config is
        // off, the whitelist is enabled and non-empty, and its paths contain one decoded entry. In
        // every other case the battery-saver button shows, and the two slots are never visible
        // together.
        List<String> mainList = RiskConfig.getWhitelist().getPaths();
        if(!BoostApplication.shouldUseOrganConfig() && RiskConfig.getWhitelist().isEnabled() && !mainList.isEmpty()
                && mainList.contains(StringDecoder.decode(""))){
            remoteViews.setViewVisibility(R.id.boost_notification_battery_page, View.GONE);
            remoteViews.setViewVisibility(R.id.boost_notification_short_video, View.VISIBLE);
        }else{
            remoteViews.setViewVisibility(R.id.boost_notification_short_video, View.GONE);
            remoteViews.setViewVisibility(R.id.boost_notification_battery_page, View.VISIBLE);
        }

        // Runs on every call, init before apply, so each rebuild of the panel re-applies
        // AppSettings' current value.
        AppSetup.init(context);
        AppSetup.apply(context,AppSettings.getInstance().getCurrent());

        // The flashlight icon reflects the stored state at build time only; after the flashlight
        // toggles, the panel has to be rebuilt and reposted to show the new icon.
        if (PreferenceStore.getInstance().isFlashlightOn()) {
            remoteViews.setImageViewResource(R.id.boost_notification_flashlight_page_image, R.drawable.flashlight_on);
        } else {
            remoteViews.setImageViewResource(R.id.boost_notification_flashlight_page_image, R.drawable.flashlight_off);
        }

        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(""));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        int mMemUsedColor = context.getResources().getColor(R.color.notification_boost_img_green);
        mActivityManager.getMemoryInfo(memoryInfo);

        ResolveInfo activityToBeInvoked = null;
        Intent grayIntent = new Intent();
        grayIntent.setAction(StringDecoder.decode(""));
        grayIntent.addCategory(StringDecoder.decode(""));
        grayIntent.setPackage(context.getPackageName());
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(grayIntent, 0);
        Iterator<ResolveInfo> iter = resolveInfoList.iterator();
        if (iter.hasNext()) {
            activityToBeInvoked = iter.next();
        }
        context.getPackageName();
        if (activityToBeInvoked != null) {
            ActivityInfo activity = activityToBeInvoked.activityInfo;
            String pkg = activity.packageName;
            String cls = activity.name;
        }

        //******************* MAIN **************************
        Intent mainIntent = new Intent(context, SplashActivity.class);
        // Taps on the panel body go through SplashActivity, which receives this MainActivity
        // intent as a nested Parcelable extra; its action is the package name plus
        // ACTION_SUFFIX_MAIN.
        Intent mainTargetIntent = new Intent(context, MainActivity.class);
        mainTargetIntent.setAction(context.getPackageName() + ACTION_SUFFIX_MAIN);
        mainIntent.putExtra(StringDecoder.decode(""), mainTargetIntent);
        // FLAG_UPDATE_CURRENT keeps any existing PendingIntent for this code but replaces its
        // extras with the newly nested target, so a tap always carries the latest call's intent.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(
                context, REQUEST_MAIN, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Bound to the short-video slot even when that slot is hidden; a tap can reach it only
        // when the whitelist check above made the slot visible.
        Intent btnShortVideoIntent = new Intent(context, SplashActivity.class);
        Intent shortVideoMainTargetIntent = new Intent(context, MainActivity.class);
        shortVideoMainTargetIntent.setAction(context.getPackageName() + ACTION_SHORT_VIDEO);
        btnShortVideoIntent.putExtra(StringDecoder.decode(""), shortVideoMainTargetIntent);
        PendingIntent btnShortVideoPendingIntent = PendingIntent.getActivity(
                context, REQUEST_SHORT_VIDEO, btnShortVideoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.boost_notification_short_video, btnShortVideoPendingIntent);

        // The boost, clean, cool and battery buttons follow one pattern: a SplashActivity intent
        // carrying the destination activity intent, with no action set on the inner intent.
        Intent btnBoostIntent = new Intent(context, SplashActivity.class);
        Intent boostMainTargetIntent = new Intent(context, MemBoostActivity.class);
        btnBoostIntent.putExtra(StringDecoder.decode(""), boostMainTargetIntent);
        PendingIntent btnBoostPendingIntent = PendingIntent.getActivity(
                context, REQUEST_BOOST_PAGE, btnBoostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.boost_notification_boost_page, btnBoostPendingIntent);


        Intent btnCleanIntent = new Intent(context, SplashActivity.class);
        Intent cleanMainTargetIntent = new Intent(context, CleanActivity.class);
        btnCleanIntent.putExtra(StringDecoder.decode(""), cleanMainTargetIntent);
        PendingIntent btnCleanPendingIntent = PendingIntent.getActivity(
                context, REQUEST_CLEAN_PAGE, btnCleanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.boost_notification_clean_page, btnCleanPendingIntent);


        Intent btnCoolIntent = new Intent(context, SplashActivity.class);
        Intent coolMainTargetIntent = new Intent(context, CpuCoolActivity.class);
        btnCoolIntent.putExtra(StringDecoder.decode(""), coolMainTargetIntent);
        PendingIntent btnCoolPendingIntent = PendingIntent.getActivity(
                context, REQUEST_CPU_COOL, btnCoolIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.boost_notification_cpucool_page, btnCoolPendingIntent);


        Intent btnSaveIntent = new Intent(context, SplashActivity.class);
        Intent saveMainTargetIntent = new Intent(context, BatterySaverActivity.class);
        btnSaveIntent.putExtra(StringDecoder.decode(""), saveMainTargetIntent);
        PendingIntent btnSavePendingIntent = PendingIntent.getActivity(
                context, REQUEST_BATTERY_SAVER, btnSaveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.boost_notification_battery_page, btnSavePendingIntent);


        // The flashlight button starts FlashLightService directly rather than going through
        // SplashActivity. Service PendingIntents are matched apart from activity ones, so request
        // code 0 here does not collide with the activity codes.
        Intent btnFlashlightIntent = new Intent(context, FlashLightService.class);
        PendingIntent btnFlashlightPendingIntent = PendingIntent.getService(context, 0, btnFlashlightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.boost_notification_flashlight_page, btnFlashlightPendingIntent);

        Intent btnScanIntent = new Intent(context, SplashActivity.class);
        Intent scanMainTargetIntent = new Intent(context, SecurityScanActivity.class);
        // A 90 by 90 Rect at the origin travels as a Parcelable extra on the scan intent itself,
        // so it stays with that intent once it is nested inside the splash intent.
        Rect rect = new Rect(0, 0, 90, 90);
        scanMainTargetIntent.putExtra(StringDecoder.decode(""), rect);

        btnScanIntent.putExtra(StringDecoder.decode(""), scanMainTargetIntent);
        PendingIntent btnScanPendingIntent = PendingIntent.getActivity(
                context, REQUEST_SECURITY_SCAN, btnScanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.boost_otification_network, btnScanPendingIntent);


        // The wifi and ping buttons use the same splash wrapping under their own request codes,
        // 5013 and 5014.
        Intent wifiIntent = new Intent(context, SplashActivity.class);
        Intent wifiMainTargetIntent = new Intent(context, WifiDetectActivity.class);
        wifiIntent.putExtra(StringDecoder.decode(""), wifiMainTargetIntent);
        PendingIntent wifiPendingIntent = PendingIntent.getActivity(
                context, REQUEST_WIFI_DETECT, wifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.boost_notification_self_wifi, wifiPendingIntent);

        Intent pingIntent = new Intent(context, SplashActivity.class);
        Intent pingMainTargetIntent = new Intent(context, ZYWFPingFuncActivity.class);
        pingIntent.putExtra(StringDecoder.decode(""), pingMainTargetIntent);
        PendingIntent pingPendingIntent = PendingIntent.getActivity(
                context, REQUEST_PING, pingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.boost_notification_ping_wifi, pingPendingIntent);


        // Ongoing and not auto-cancelled, so the panel stays after a tap and the user cannot swipe
        // it away; VISIBILITY_SECRET keeps it off the secure lock screen.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.notification_small_icon)
                .setContent(remoteViews)
                .setContentIntent(mainPendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setAutoCancel(false).setOngoing(true);

        // Priority only matters below API 26; from API 26 the channel importance, set low below,
        // decides how the notification is shown.
        notification.setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationHelper.SERVICE_NAME);
        // NotificationChannel exists only from API 26, hence the guard. Creating a channel whose
        // id already exists leaves its importance as it is, so repeated calls do not change the
        // existing channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(channel);
        }

        // Returned unbuilt, so the caller can still adjust the builder before posting.
        return notification;
    }

    /**
     * Posts the CPU notification: big_text fills both the layout title and the content title,
     * des_text the description, scan_num and scan_test the value and unit slots.
     */
    public static void showCpuNotification(Context context, String big_text, String des_text, String scan_num, String scan_test) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.cpu_guard_notification);

        remoteViews.setTextViewText(R.id.cpu_notification_title_des, big_text);
        remoteViews.setTextViewText(R.id.cpu_notification_content_des, des_text);
        remoteViews.setTextViewText(R.id.cpu_notification_temp_num, scan_num);
        remoteViews.setTextViewText(R.id.cpu_notification_temp_unit, scan_test);

        Intent btnBoostIntent = new Intent(context, SplashActivity.class);

        Intent boostMainTargetIntent = new Intent(context, MainActivity.class);
        // The action, package name plus ACTION_SUFFIX_CPU, is all that distinguishes this target
        // from the clean and memory ones; EXTRA_KEY puts SERVICE_NAME on this inner intent, not on
        // the splash wrapper.
        boostMainTargetIntent.setAction(context.getPackageName() + ACTION_SUFFIX_CPU);
        boostMainTargetIntent.putExtra(EXTRA_KEY, SERVICE_NAME);
        btnBoostIntent.putExtra(StringDecoder.decode(""), boostMainTargetIntent);
        PendingIntent mPendingIntent = PendingIntent.getActivity(
                context, REQUEST_CPU_NOTIFICATION, btnBoostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The button and the notification body share one PendingIntent, so both open the same
        // target.
        remoteViews.setOnClickPendingIntent(R.id.cpu_notification_btn, mPendingIntent);

        // Auto-cancel removes the notification once its content is tapped.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.cpu_notification_small_icon)
                .setContentTitle(big_text)
                .setAutoCancel(true)
                .setContent(remoteViews)
                .setContentIntent(mPendingIntent);
        notification.setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationHelper.SERVICE_NAME);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        // Posted under NOTIFY_ID_MAIN with the cool tag, so a later CPU notification replaces this
        // one rather than adding a second.
        notificationManager.notify(context.getString(R.string.notify_bar_cool), NOTIFY_ID_MAIN, notification.build());
    }

    /**
     * Same structure as showCpuNotification but with the clean layout, icon, action suffix and
     * tag, plus font sizing for the value slot.
     */
    public static void showCleanNotification(Context context, String big_text, String des_text, String scan_num, String scan_test) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        remoteViews.setTextViewText(R.id.cpu_notification_title_des, big_text);
        remoteViews.setTextViewText(R.id.cpu_notification_content_des, des_text);
        // Shrinks the value text to fit longer strings: 3 or 4 characters get 16sp, 5 or more get
        // 12sp, and null or up to 2 characters keep the layout's size. Example: 85% (3 characters)
        // gets 16sp, 1.2GB (5 characters) gets 12sp.
        if (scan_num != null && scan_num.length() > 2 && scan_num.length() < 5) {
            remoteViews.setTextViewTextSize(R.id.cpu_notification_temp_num, TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (scan_num != null && scan_num.length() >= 5) {
            remoteViews.setTextViewTextSize(R.id.cpu_notification_temp_num, TypedValue.COMPLEX_UNIT_SP, 12);
        }

        remoteViews.setTextViewText(R.id.cpu_notification_temp_num, scan_num);
        remoteViews.setTextViewText(R.id.cpu_notification_temp_unit, scan_test);

        Intent btnBoostIntent = new Intent(context, SplashActivity.class);

        Intent boostMainTargetIntent = new Intent(context, MainActivity.class);
        boostMainTargetIntent.setAction(context.getPackageName() + ACTION_SUFFIX_CLEAN);
        boostMainTargetIntent.putExtra(EXTRA_KEY, SERVICE_NAME);
        btnBoostIntent.putExtra(StringDecoder.decode(""), boostMainTargetIntent);
        PendingIntent mPendingIntent = PendingIntent.getActivity(
                context, REQUEST_CLEAN_NOTIFICATION, btnBoostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.cpu_notification_btn, mPendingIntent);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.qingchu)
                .setContentTitle(big_text)
                .setAutoCancel(true)
                .setContent(remoteViews)
                .setContentIntent(mPendingIntent);
        notification.setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationHelper.SERVICE_NAME);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        // Shares NOTIFY_ID_MAIN with the CPU and memory notifications; only the clean tag sets
        // this one apart.
        notificationManager.notify(context.getString(R.string.notify_bar_clean), NOTIFY_ID_MAIN, notification.build());
    }

    /**
     * The parameter order differs from the CPU and clean methods: scan_num comes second and
     * des_text third, so arguments passed in their order would swap the value and the description.
     */
    public static void showMemNotification(Context context, String big_text, String scan_num, String des_text, String scan_test) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.mem_notification_layout);

        remoteViews.setTextViewText(R.id.cpu_notification_title_des, big_text);
        remoteViews.setTextViewText(R.id.cpu_notification_content_des, des_text);

        // Same length thresholds as showCleanNotification: 3 to 4 characters get 16sp, 5 or more
        // get 12sp.
        if (scan_num != null && scan_num.length() > 2 && scan_num.length() < 5) {
            remoteViews.setTextViewTextSize(R.id.cpu_notification_temp_num, TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (scan_num != null && scan_num.length() >= 5) {
            remoteViews.setTextViewTextSize(R.id.cpu_notification_temp_num, TypedValue.COMPLEX_UNIT_SP, 12);
        }

        remoteViews.setTextViewText(R.id.cpu_notification_temp_num, scan_num);
        remoteViews.setTextViewText(R.id.cpu_notification_temp_unit, scan_test);

        Intent btnBoostIntent = new Intent(context, SplashActivity.class);

        Intent boostMainTargetIntent = new Intent(context, MainActivity.class);
        boostMainTargetIntent.setAction(context.getPackageName() + ACTION_SUFFIX_MEM);
        boostMainTargetIntent.putExtra(EXTRA_KEY, SERVICE_NAME);
        btnBoostIntent.putExtra(StringDecoder.decode(""), boostMainTargetIntent);
        PendingIntent mPendingIntent = PendingIntent.getActivity(
                context, REQUEST_MEM_NOTIFICATION, btnBoostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.cpu_notification_btn, mPendingIntent);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.mem_notification_small_icon)
                .setContentTitle(big_text)
                .setAutoCancel(true)
                .setContent(remoteViews)
                .setContentIntent(mPendingIntent);

        notification.setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationHelper.SERVICE_NAME);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        // Posted under the memory-boost tag with NOTIFY_ID_MAIN, replacing any earlier memory
        // notification.
        notificationManager.notify(context.getString(R.string.notify_bar_mem_boost), NOTIFY_ID_MAIN, notification.build());
    }

    /**
     * Posts the ongoing summary of hidden notifications with icons of up to seven cached app
     * groups, and broadcasts the hidden count. A failed package lookup for any shown group ends
     * the method before either the broadcast or the post.
     */
    public static void showNotificationCleanNotification(Context context) {
        try {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
            // Only the size of this raw list is used, both in the title and in the broadcast.
            List notificationBeans = NotificationDatabase.getInstance(context).getEntries();
            String text = context.getResources().getString(R.string.hidden_notifications);
            AppManager.getInstance(context);
            String curTitle, curButton;
            List<AppGroup> groups = AppManager.loadCacheGroups(context);
            // The icon row is driven by the number of cached groups while the title counts
            // database entries, so the two numbers can differ.
            int apps = groups.size();
            PackageManager pm = context.getPackageManager();
            // With no groups the icon row is hidden and the button uses the enter string;
            // otherwise the title shows the entry count and the button uses the remove string.
            if (apps == 0) {
                curTitle = context.getResources().getString(R.string.no_notifications);
                curButton = context.getResources().getString(R.string.enter);
                remoteViews.setViewVisibility(R.id.notification_icon_layout, View.GONE);
            } else {
                // The hidden_notifications string is a format pattern that takes the count as a
                // string; with 12 entries its placeholder receives 12.
                curTitle = String.format(text, "" + notificationBeans.size());
                curButton = context.getResources().getString(R.string.remove);
                // Slots 1 to 7 each show the icon of the group at the matching index, and the
                // checks build on one another: 3 groups fill slots 1 to 3 and leave the rest as
                // the layout defines them.
                if (apps > 0) {
                    // GET_UNINSTALLED_PACKAGES also finds packages uninstalled with their data
                    // kept; a package unknown even then throws NameNotFoundException, which the
                    // catch at the end of the method handles.
                    PackageInfo packageInfo = pm.getPackageInfo(groups.get(0).getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    Drawable drawable1 = packageInfo.applicationInfo.loadIcon(pm);
                    remoteViews.setViewVisibility(R.id.app_icon_1, View.VISIBLE);
                    remoteViews.setImageViewBitmap(R.id.app_icon_1, BitmapUtils.drawableToBitmap(drawable1));
                }
                if (apps > 1) {
                    PackageInfo packageInfo = pm.getPackageInfo(groups.get(1).getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);
                    remoteViews.setViewVisibility(R.id.app_icon_2, View.VISIBLE);
                    remoteViews.setImageViewBitmap(R.id.app_icon_2, BitmapUtils.drawableToBitmap(drawable));
                }
                if (apps > 2) {
                    PackageInfo packageInfo = pm.getPackageInfo(groups.get(2).getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);
                    remoteViews.setViewVisibility(R.id.app_icon_3, View.VISIBLE);
                    remoteViews.setImageViewBitmap(R.id.app_icon_3, BitmapUtils.drawableToBitmap(drawable));
                }
                if (apps > 3) {
                    PackageInfo packageInfo = pm.getPackageInfo(groups.get(3).getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);
                    remoteViews.setViewVisibility(R.id.app_icon_4, View.VISIBLE);
                    remoteViews.setImageViewBitmap(R.id.app_icon_4, BitmapUtils.drawableToBitmap(drawable));
                }
                if (apps > 4) {
                    PackageInfo packageInfo = pm.getPackageInfo(groups.get(4).getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);
                    remoteViews.setViewVisibility(R.id.app_icon_5, View.VISIBLE);
                    remoteViews.setImageViewBitmap(R.id.app_icon_5, BitmapUtils.drawableToBitmap(drawable));

                }
                if (apps > 5) {
                    PackageInfo packageInfo = pm.getPackageInfo(groups.get(5).getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);
                    remoteViews.setViewVisibility(R.id.app_icon_6, View.VISIBLE);
                    remoteViews.setImageViewBitmap(R.id.app_icon_6, BitmapUtils.drawableToBitmap(drawable));
                }
                if (apps > 6) {
                    PackageInfo packageInfo = pm.getPackageInfo(groups.get(6).getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);
                    remoteViews.setViewVisibility(R.id.app_icon_7, View.VISIBLE);
                    remoteViews.setImageViewBitmap(R.id.app_icon_7, BitmapUtils.drawableToBitmap(drawable));

                }
                // With more than seven groups an eighth slot is made visible without an icon being
                // set, so its image comes from the layout.
                if (apps > 7) {
                    remoteViews.setViewVisibility(R.id.app_icon_8, View.VISIBLE);
                }
            }

            remoteViews.setTextViewText(R.id.notification_title, curTitle);
            // Sent on every call that gets this far, before the notification is posted, with the
            // entry count as an extra; the intent names no receiver, so any receiver registered
            // for this action gets it.
            Intent intent = new Intent(ACTION_BROADCAST);
            intent.putExtra(StringDecoder.decode(""), notificationBeans.size());
            context.sendBroadcast(intent);

            Intent btnBoostIntent = new Intent(context, SplashActivity.class);

            Intent boostMainTargetIntent = new Intent(context, MainActivity.class);
            // Same splash wrapping as elsewhere, with the notification suffix marking this
            // target's action.
            boostMainTargetIntent.setAction(context.getPackageName() + ACTION_SUFFIX_NOTIFICATION);
            btnBoostIntent.putExtra(StringDecoder.decode(""), boostMainTargetIntent);
            PendingIntent pd = PendingIntent.getActivity(
                    context, REQUEST_NOTIFICATION_CLEAN, btnBoostIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The action button and the notification body share the PendingIntent pd.
            remoteViews.setTextViewText(R.id.action_button, curButton);
            remoteViews.setOnClickPendingIntent(R.id.action_button, pd);
            // Ongoing with auto-cancel off, so the summary stays until it is replaced or cancelled
            // in code.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.notice_clean_icon)
                    .setContentTitle(curTitle)
                    .setAutoCancel(false)
                    .setContent(remoteViews)
                    .setContentIntent(pd)
                    .setOngoing(true);

            notification.setPriority(NotificationCompat.PRIORITY_MAX);
            notification.setOngoing(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationHelper.SERVICE_NAME);
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel(
                        CHANNEL_ID,
                        CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }
            // Has its own id, so it sits alongside the CPU, clean and memory notifications instead
            // of replacing them.
            notificationManager.notify(context.getString(R.string.notify_bar_notification_clean), NOTIFY_ID_NOTIFICATION_CLEAN, notification.build());
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves no notification posted and no broadcast sent; only the
            // stack trace is printed.
            e.printStackTrace();
        }
    }

    /** The scene notification ScreenBroadcast shows: one configured title and text; a tap opens the main screen. */
    public static void showScreenNotification(Context context, String title, String content) {
        // Reuses the main action suffix, so a tap reaches MainActivity the same way as the panel
        // body does, but under its own request code, which keeps the two PendingIntents separate.
        Intent splashIntent = new Intent(context, SplashActivity.class);
        Intent mainTargetIntent = new Intent(context, MainActivity.class);
        mainTargetIntent.setAction(context.getPackageName() + ACTION_SUFFIX_MAIN);
        splashIntent.putExtra(StringDecoder.decode(""), mainTargetIntent);
        PendingIntent pd = PendingIntent.getActivity(
                context, REQUEST_SCREEN, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A standard layout with title and text, no RemoteViews, dismissed when tapped.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.notification_small_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pd);
        notification.setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationHelper.SERVICE_NAME);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        // Posted under its own id with the screen tag, so a new call replaces the previous screen
        // notification.
        notificationManager.notify(context.getString(R.string.notify_bar_screen), NOTIFY_ID_SCREEN, notification.build());
    }

    /**
     * Posts a notification naming an app and a video on its own channel; a tap opens MainActivity
     * through the splash screen.
     */
    public static void showTinyVideoNotification(Context context, String appName, String videoName) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.tiny_video_notification_layout);
        remoteViews.setTextViewText(R.id.tx_title, appName);
        remoteViews.setTextViewText(R.id.tx_info, videoName);
        Intent btnBoostIntent = new Intent(context, SplashActivity.class);
        Intent boostMainTargetIntent = new Intent(context, MainActivity.class);
        // Unlike the other targets, the action is ACTION_TINY_VIDEO as is, without the
        // package-name prefix.
        boostMainTargetIntent.setAction(ACTION_TINY_VIDEO);
        btnBoostIntent.putExtra(StringDecoder.decode(""), boostMainTargetIntent);
        PendingIntent pd = PendingIntent.getActivity(
                context, REQUEST_TINY_VIDEO, btnBoostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Uses CHANNEL_ID_VIDEO, so users can mute these notifications apart from the rest;
        // setOngoing(false) lets the user swipe it away.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID_VIDEO)
                .setSmallIcon(R.drawable.notify_ting_video)
                .setAutoCancel(true)
                .setContent(remoteViews)
                .setContentIntent(pd)
                .setOngoing(false);

        notification.setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationHelper.SERVICE_NAME);
        // IMPORTANCE_HIGH lets the system show it as a heads-up notification; an existing channel
        // keeps the importance it already has.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID_VIDEO,
                    CHANNEL_NAME_VIDEO,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Its own id and tag mean it never replaces the CPU, clean or memory notifications.
        notificationManager.notify(context.getString(R.string.notify_bar_tiny_video), NOTIFY_ID_TINY_VIDEO, notification.build());
    }
}
