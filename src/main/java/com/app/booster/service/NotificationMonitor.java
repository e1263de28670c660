/*
 * Intercepts notifications posted by other apps and moves them into the app's own store. When flag
 * A in PreferenceStore is on, onNotificationPosted skips excluded packages, this app, one more
 * package matched by name and notifications the user cannot clear. It takes a title and content
 * from the extras. If both are empty, it uses text read from the content view's reflected actions
 * or from inflating that view's layout, then falls back to the ticker. A usable notification from
 * a launchable app is cancelled from the status bar and saved in NotificationHelper,
 * NotificationDatabase and a JSON string set in PreferenceStore. The app then sends a
 * package-local broadcast and asks NotificationHelper to show its clean notification.
 */
package com.app.booster.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.json.JSONObject;

import app.util.ErrorReporter;
import app.util.NotificationComparators;
import app.util.NotificationDatabase;
import app.util.NotificationHelper;
import app.util.PreferenceStore;
import app.util.StringDecoder;

public class NotificationMonitor extends NotificationListenerService {

    public static final String notificationPostedAction = StringDecoder.decode("");
    private static final String logTag = NotificationMonitor.class.getSimpleName();

    /**
     * Adds text found in the content view's private action list to stringList and returns a
     * formatted time. Each entry is written to a fresh Parcel and read back from position 0 as an
     * int, a method name and a type code. Type 10 entries with a matching name add their trimmed
     * CharSequence. A type 5 entry with a matching name supplies a long that is formatted as the
     * time, but only while no time is set. It returns null when the view or list is null, and any
     * exception is reported rather than thrown.
     */
    private static String extractTimeText(Notification notification, List<String> stringList) {
        RemoteViews views = notification.contentView;
        String timeText = null;
        if (views == null || stringList == null) {
            return null;
        }
        try {

            // Reads a private field of the content view by reflection and parses each entry's parcel.
            Field field = views.getClass().getDeclaredField(StringDecoder.decode(""));
            field.setAccessible(true);
            SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""));
            ArrayList<Parcelable> parcelables = (ArrayList<Parcelable>) field.get(views);
            for (Parcelable p : parcelables) {
                // Reading from position 0 relies on writeToParcel writing the int, the string and
                // the int first.
                Parcel parcel = Parcel.obtain();
                p.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                int tag = parcel.readInt();
                String methodName = parcel.readString();
                int type = parcel.readInt();
                if (StringDecoder.decode("").equals(methodName) && type == 10) {
                    stringList.add(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim());
                } else if (StringDecoder.decode("").equals(methodName) && type == 5 && TextUtils.isEmpty(timeText)) {
                    long time = parcel.readLong();
                    timeText = sdf.format(new Date(time));
                }
                parcel.recycle();
            }
        } catch (RuntimeException e) {
            ErrorReporter.getInstance().report(e);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        return timeText;
    }

    /**
     * Orders strings by ascending length; a null argument throws.
     */
    public static int compareByLength(String o1, String o2) {
        return Integer.compare(o1.length(), o2.length());
    }

    /**
     * Lollipop and later cancel by key; older versions cancel by package, tag and id.
     */
    public void cancelNotificationCompat(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        super.onNotificationPosted(sbn, rankingMap);
        try {
            // Packages in this set are skipped, as the condition below shows.
            Set<String> packageSet = PreferenceStore.getInstance().getOrInitStringSet();
            String packageName = sbn.getPackageName();
            // Any one of these leaves the notification untouched: flag A off, an excluded package,
            // this app's own package, the extra named package, or a notification the user cannot
            // clear.
            if ((!PreferenceStore.getInstance().isFlagA())
                    || packageSet.contains(packageName)
                    || packageName.equals(getPackageName())
                    || StringDecoder.decode("").equalsIgnoreCase(sbn.getPackageName())
                    || (!sbn.isClearable())) {
                return;
            }
            Notification notification = sbn.getNotification();
            CharSequence ticker = notification.tickerText;
            String category = notification.category;
            Bundle extras = notification.extras;
            String title = extras.getString(StringDecoder.decode(""), "");
            String content = extras.getString(StringDecoder.decode(""), "");
            List<String> stringList = new ArrayList<>();

            // The content view is examined only when both extras are empty. Text found by
            // reflection comes first, and the layout is inflated only if reflection found nothing;
            // the returned time is not used.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                extractTimeText(notification, stringList);
                try {
                    if (stringList.isEmpty() && notification.contentView != null) {
                        int layoutId = notification.contentView.getLayoutId();
                        String pkg = notification.contentView.getPackage();
                        // Inflating the sender's layout through its package context yields only
                        // the texts defined in the layout file, because the RemoteViews actions
                        // are not applied to it.
                        Context mContext = createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
                        View view = LayoutInflater.from(mContext).inflate(layoutId, null, false);
                        if (view instanceof ViewGroup) {
                            ViewGroup parent = (ViewGroup) view;
                            // Breadth-first walk over nested ViewGroups that adds the text of
                            // every TextView, including empty strings.
                            Queue<ViewGroup> queue = new LinkedList<>();
                            queue.add(parent);
                            while (!queue.isEmpty()) {
                                parent = queue.poll();
                                if (parent == null) {
                                    break;
                                }
                                int childCount = parent.getChildCount();
                                for (int i = 0; i < childCount; i ++) {
                                    View child = parent.getChildAt(i);
                                    if (child instanceof TextView) {
                                        CharSequence charSequence = ((TextView) child).getText();
                                        if (charSequence != null) {
                                            stringList.add(charSequence.toString());
                                        }
                                    } else if (child instanceof ViewGroup) {
                                        queue.add((ViewGroup) child);
                                    }
                                }
                            }
                        } else if (view instanceof TextView) {
                            CharSequence charSequence = ((TextView) view).getText();
                            if (charSequence != null) {
                                stringList.add(charSequence.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            }


            if (!stringList.isEmpty()) {
                // Once sorted by NotificationComparators.byLength, content takes element 0, and
                // title takes element 1 when there is one. This list is non-empty only when both
                // extras were empty.
                Collections.sort(stringList, NotificationComparators.byLength);
                content = stringList.get(0);
                if (stringList.size() > 1) {
                    title = stringList.get(1);
                }
            }

            // When no title was found, the ticker text fills it, or an empty string when there is
            // no ticker either.
            if (TextUtils.isEmpty(title)) {
                title = TextUtils.isEmpty(notification.tickerText) ? "" : notification.tickerText.toString();
            }

            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                return;
            }

            // The stored set is cloned before the new entry is added, so the set from
            // getStringSetB is not changed in place. The cast assumes a HashSet, and any
            // ClassCastException goes to the outer catch.
            Set<String> oldSet = PreferenceStore.getInstance().getStringSetB();
            HashSet<String> newSet = (HashSet<String>) ((HashSet<String>) oldSet).clone();
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(""), packageName);
            json.put(StringDecoder.decode(""), title);
            json.put(StringDecoder.decode(""), content);
            json.put(StringDecoder.decode(""), sbn.getPostTime());
            if (TextUtils.isEmpty(title)) {
                return;
            }
            // A title equal to one specific value is also skipped, before anything is cancelled or
            // stored.
            if (title.equals(StringDecoder.decode(""))) {
                return;
            }
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            // Notifications from apps with no launch intent are left in place and not stored.
            Intent intentTemp = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intentTemp == null) {
                return;
            }
            // The notification is cancelled before it is stored, so if a later step throws, it is
            // already gone and only the outer catch reports the error.
            cancelNotificationCompat(sbn);
            // The key is built from package, title, content and post time, and maps to the
            // StatusBarNotification in NotificationHelper.
            String key = NotificationHelper.createKey(packageName, title, content, sbn.getPostTime());
            NotificationHelper.putNotification(key, sbn);
            NotificationDatabase.getInstance(this).insert(sbn.getId(), packageName, title, content, sbn.getPostTime());
            newSet.add(json.toString());
            PreferenceStore.getInstance().setStringSetB(newSet);
            Intent intent = new Intent();
            intent.setAction(notificationPostedAction);
            // setPackage limits the broadcast to components of this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            NotificationHelper.showNotificationCleanNotification(this);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

}
