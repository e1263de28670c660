/*
 * Lists the records stored in NotificationDatabase and keeps the screen in step with them: every
 * change (opening one, clearing all, coming back to the screen) reloads the whole list through
 * refresh. Opening a record deletes its database row and drops the StatusBarNotification that
 * NotificationHelper kept for it; that notification is found by a key built from package, title,
 * content and time. onResume re-reads notification-listener access each time, so returning from
 * the system settings hides the access prompt and turns the cleaner preference on.
 */
package com.app.booster.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.util.NotificationDatabase;
import app.util.NotificationHelper;
import app.util.PreferenceStore;

/**
 * The notification cleaner: the notifications NotificationMonitor took from the status bar, newest first.
 * A tap opens one (its own content intent, else its app's launcher) and removes it from the list; "clear all"
 * removes them all. Without notification access the screen asks for it, and once it is given the cleaner is on.
 */
public class ZYWFNotificationManagerActivity extends BaseActivity {

    /** The id of the ongoing "N hidden notifications" notification (NotificationHelper.NOTIFY_ID_NOTIFICATION_CLEAN). */
    static final int NOTIFY_ID_NOTIFICATION_CLEAN = 10088;

    /**
     * The records shown, refilled from the database on each refresh. The adapter reads this list
     * directly, so it must change only together with notifyDataSetChanged.
     */
    private final List<JSONObject> entries = new ArrayList<>();
    private final EntryAdapter adapter = new EntryAdapter();
    private TextView countText;
    private View accessLayout;
    private View emptyView;
    private View cleanButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_manager);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_text)).setText(R.string.notification_clean);
        countText = findViewById(R.id.tv_count);
        accessLayout = findViewById(R.id.access_layout);
        emptyView = findViewById(R.id.tv_empty);
        cleanButton = findViewById(R.id.btn_clean_all);
        RecyclerView list = findViewById(R.id.rv_notifications);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.btn_grant).setOnClickListener(
                v -> startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)));
        cleanButton.setOnClickListener(v -> cleanAll());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, not only on create, because access is granted on the system
        // settings page and the user comes back here.
        boolean granted = NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName());
        accessLayout.setVisibility(granted ? View.GONE : View.VISIBLE);
        if (granted) {
            // This screen only ever sets the preference to true; losing access later leaves it as
            // it is here.
            PreferenceStore.getInstance().setNotificationCleanEnabled(true);
        }
        refresh();
    }

    private void refresh() {
        // The list is replaced whole, so the count, the empty view and the button state all come
        // from one fresh read.
        entries.clear();
        entries.addAll(NotificationDatabase.getInstance(this).getEntries());
        adapter.notifyDataSetChanged();
        countText.setText(getString(R.string.notification_clean_count, entries.size()));
        emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        // With nothing listed, clear all is disabled.
        cleanButton.setEnabled(!entries.isEmpty());
    }

    private void open(JSONObject entry) {
        String pkg = entry.optString("package");
        // The database row is found by package and post time.
        NotificationDatabase.getInstance(this).delete(pkg, entry.optLong("time"));
        // The same four fields rebuild the key under which NotificationHelper kept the
        // notification, so the lookup succeeds only when they match what was stored.
        String key = NotificationHelper.createKey(pkg, entry.optString("title"), entry.optString("content"), entry.optLong("time"));
        boolean sent = send(NotificationHelper.getNotification(key));
        // Removed after the send attempt, so the kept notification is dropped whether or not its
        // intent went out.
        NotificationHelper.removeNotification(key);
        Intent launch = getPackageManager().getLaunchIntentForPackage(pkg);
        // The launcher intent is only a fallback: it is skipped once a content intent was sent,
        // and a package with no launcher activity opens nothing.
        if (!sent && launch != null) {
            startActivity(launch);
        }
        refresh();
    }

    /** Sends the content intent of a notification NotificationMonitor kept; false if there is none to send. */
    private static boolean send(StatusBarNotification kept) {
        // No kept notification, or one without a content intent, counts as not sent, so the caller
        // falls back to the app's launcher.
        if (kept == null || kept.getNotification().contentIntent == null) {
            return false;
        }
        try {
            kept.getNotification().contentIntent.send();
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }

    private void cleanAll() {
        // The count is taken before clearing, because refresh empties entries and the toast needs
        // the number removed.
        int count = entries.size();
        NotificationDatabase.getInstance(this).clear();
        NotificationHelper.clearNotifications();
        // NotificationHelper posts the summary again with the new count when the next notification is taken.
        NotificationManagerCompat.from(this).cancel(getString(R.string.notify_bar_notification_clean),
                NOTIFY_ID_NOTIFICATION_CLEAN);
        Toast.makeText(this, getString(R.string.notification_clean_done, count), Toast.LENGTH_SHORT).show();
        refresh();
    }

    private class EntryAdapter extends RecyclerView.Adapter<EntryHolder> {

        @NonNull
        @Override
        public EntryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EntryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notification_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull EntryHolder holder, int position) {
            // The click listener captures this record itself, not the position, so a later refresh
            // does not change which record a tap opens.
            JSONObject entry = entries.get(position);
            String pkg = entry.optString("package");
            PackageManager pm = getPackageManager();
            try {
                // A package no longer installed throws NameNotFoundException, and the row then
                // shows the default activity icon and the raw package name.
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                holder.icon.setImageDrawable(pm.getApplicationIcon(info));
                holder.app.setText(pm.getApplicationLabel(info));
            } catch (PackageManager.NameNotFoundException e) {
                holder.icon.setImageDrawable(pm.getDefaultActivityIcon());
                holder.app.setText(pkg);
            }
            // DateUtils reads the stored time as epoch milliseconds and shows it relative to now.
            holder.time.setText(DateUtils.getRelativeTimeSpanString(entry.optLong("time")));
            holder.title.setText(entry.optString("title"));
            holder.content.setText(entry.optString("content"));
            holder.itemView.setOnClickListener(v -> open(entry));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    /**
     * Looks up the row's five views once per inflated row, so binding does not search for them
     * again.
     */
    private static class EntryHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView app;
        final TextView time;
        final TextView title;
        final TextView content;

        EntryHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            app = view.findViewById(R.id.tv_app);
            time = view.findViewById(R.id.tv_time);
            title = view.findViewById(R.id.tv_title);
            content = view.findViewById(R.id.tv_content);
        }
    }
}
