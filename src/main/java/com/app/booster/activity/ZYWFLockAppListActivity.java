/*
 * Lists installed apps, each with a lock toggle, and links to the search, password and
 * security-question screens. In every onResume, apps is reloaded from AppManager, each app is
 * marked by whether its package is in LockStore's locked set, and the adapter is refreshed.
 * Tapping a row's lock icon flips that app's flag, writes the change to LockStore at once and
 * redraws the row. The adapter reads the activity's apps field directly.
 */
package com.app.booster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;
import com.app.booster.module.locker.LockAppSearchActivity;
import com.app.booster.module.locker.LockerAnswerSetActivity;
import com.app.booster.module.locker.LockerService;

import java.util.List;
import java.util.Set;

import app.util.AppInfo;
import app.util.AppManager;
import app.util.LockStore;

/** The installed apps, each with a switch that puts it behind the app lock or takes it off. */
public class ZYWFLockAppListActivity extends BaseActivity {
    /**
     * apps is null from creation until the first onResume, and getItemCount treats null as an
     * empty list.
     */
    private List<AppInfo> apps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_FF4378F8));
        setContentView(R.layout.activity_lock_app_list);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.applock);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v -> startActivity(new Intent(this, LockAppSearchActivity.class)));
        findViewById(R.id.tv_change_password).setOnClickListener(v -> startActivity(new Intent(this, ZYWFLockSetActivity.class)));
        findViewById(R.id.tv_security_question).setOnClickListener(v -> startActivity(new Intent(this, LockerAnswerSetActivity.class)));
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached while apps is still null. The list fills only when onResume
        // loads the data and calls notifyDataSetChanged.
        list.setAdapter(new AppAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();
        LockerService.askUsageAccess(this);
        // the search screen may have changed which apps are locked
        apps = AppManager.getInstance(getApplicationContext()).loadFilteredApps(getApplicationContext(), true);
        // The locked set is read once per resume, and each app's flag is set from whether it
        // contains the package. An app locked on another screen therefore shows as locked on
        // return.
        Set<String> locked = LockStore.getLockedPackages(getApplicationContext());
        for (AppInfo app : apps) {
            app.isLocked = locked.contains(app.packageName);
        }
        ((RecyclerView) findViewById(R.id.rv_list)).getAdapter().notifyDataSetChanged();
    }

    /**
     * Caches the icon, name and lock views of one row, so binding does not look them up again.
     */
    private static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final ImageView lockView;

        AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.tv_app_name);
            lockView = itemView.findViewById(R.id.iv_lock);
        }
    }

    private class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {
        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lock_app, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
            AppInfo app = apps.get(position);
            holder.iconView.setImageDrawable(app.icon);
            holder.nameView.setText(app.label);
            holder.lockView.setImageResource(app.isLocked ? R.drawable.icon_lock_app : R.drawable.icon_unlock_app);
            // The listener captures the AppInfo bound here. Flipping its flag and saving to
            // LockStore at the same moment keeps the list and the store in agreement without a
            // reload.
            holder.lockView.setOnClickListener(v -> {
                app.isLocked = !app.isLocked;
                if (app.isLocked) {
                    LockStore.addLockedPackage(getApplicationContext(), app.packageName);
                } else {
                    LockStore.removeLockedPackage(getApplicationContext(), app.packageName);
                }
                // Rebinding the row at its current position shows the icon that matches the new
                // flag.
                notifyItemChanged(holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            // The null check covers layout passes that run before onResume has loaded apps.
            return apps == null ? 0 : apps.size();
        }
    }
}
