/*
 * Lets the user find installed apps by typing part of their label and lock or unlock each one from
 * the result list. onCreate loads the apps from AppManager and flags each entry as suggested
 * (package in ConfigKeys' key set), system (FLAG_SYSTEM) or locked (package in LockStore). It then
 * wires the search field so every text change runs filterApps. filterApps refills the one shared
 * filteredApps list and hands it to AppAdapter, which draws each row and writes lock toggles both
 * to the AppInfo and to LockStore. The final setText("") in onCreate runs the first search only
 * after all flags are set.
 */
package com.app.booster.module.locker;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.util.AppInfo;
import app.util.AppManager;
import app.util.ConfigKeys;
import app.util.LockStore;
import org.jetbrains.annotations.NotNull;
import app.util.StringDecoder;
import app.util.ToastUtil;

public class LockAppSearchActivity extends BaseActivity {
    /**
     * allApps is loaded once in onCreate and never refiltered in place; filteredApps is the single
     * list the adapter shows, cleared and refilled on each search.
     */
    private List<AppInfo> allApps, lockedApps, unlockedApps, filteredApps;
    private RecyclerView recyclerView;
    private AppAdapter adapter;
    private TextView findAppsNumView, cancelView;

    /**
     * Looks up the row's five subviews once, when the row is inflated, so each bind reuses them
     * instead of searching the layout again.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView systemTagView;
        private final ImageView lockView;
        private final TextView suggestionView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_app_name);
            systemTagView = (TextView) itemView.findViewById(R.id.tv_is_system_app);
            lockView = (ImageView) itemView.findViewById(R.id.iv_lock);
            suggestionView = (TextView) itemView.findViewById(R.id.tv_suggestion);
        }
    }

    public class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {
        /**
         * The adapter reads this list directly rather than a copy. After setApps it is the same
         * object as filteredApps, so filterApps' clear and add change what is shown. setApps must
         * run before the RecyclerView asks for the item count; onCreate does this right after
         * setAdapter.
         */
        public List<AppInfo> apps;

        @Override
        public void onBindViewHolder(@NonNull @NotNull AppViewHolder holder, final int position) {
            final AppInfo app = apps.get(position);

            holder.iconView.setImageDrawable(app.icon);
            holder.nameView.setText(app.label);
            // isSystemApp was set in onCreate from the FLAG_SYSTEM bit, so the tag text depends on
            // that pass.
            holder.systemTagView.setText(app.isSystemApp ? StringDecoder.decode("") : StringDecoder.decode(""));

            if (app.isLocked) {
                holder.lockView.setImageResource(R.drawable.icon_lock_app);
            } else {
                holder.lockView.setImageResource(R.drawable.icon_unlock_app);
            }

            // A tap flips isLocked on the shared AppInfo and persists the change in LockStore, the
            // same set LockerService's watch reads. notifyItemChanged then rebinds just this row
            // so the icon switches between the lock and unlock images.
            holder.lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (app.isLocked) {
                        app.isLocked = false;
                        LockStore.removeLockedPackage(getApplicationContext(), app.packageName);
                        ToastUtil.show(app.label + StringDecoder.decode(""));
                    } else {
                        app.isLocked = true;
                        LockStore.addLockedPackage(getApplicationContext(), app.packageName);
                        ToastUtil.show(app.label + StringDecoder.decode(""));
                    }
                    LockAppSearchActivity.AppAdapter.this.notifyItemChanged(position);
                }
            });

            // Suggested rows show the suggestion label; GONE rather than INVISIBLE, so other rows
            // take no space for it.
            if (app.isSuggested) {
                holder.suggestionView.setVisibility(View.VISIBLE);
            } else {
                holder.suggestionView.setVisibility(View.GONE);
            }
        }

        @NonNull
        @NotNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_lock_app, parent, false);
            return new AppViewHolder(view);
        }

        public void setApps(List<AppInfo> apps) {
            this.apps = apps;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    /**
     * Static entry point the search field's TextWatcher calls with the whole current text.
     */
    public static void search(LockAppSearchActivity activity, String keyword) {
        activity.filterApps(keyword);
    }

    /**
     * Matching is a case-sensitive substring test on the label, so "Map" finds "Maps" but "map"
     * does not. An empty keyword matches every label, because any string contains "". The count
     * line shows filteredApps.size() through the find_apps_num format.
     */
    private void filterApps(String keyword) {
        filteredApps.clear();
        for (AppInfo appInfo : allApps) {
            if (appInfo.label.contains(keyword)) {
                filteredApps.add(appInfo);
            }
        }
        findAppsNumView.setText(getString(R.string.find_apps_num, filteredApps.size()));
        findAppsNumView.setVisibility(View.VISIBLE);
        adapter.setApps(filteredApps);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A white status bar with the light-status-bar flag makes the system draw dark status
        // icons so they stay visible.
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_white));
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_lock_app_search);
        // Must exist before the adapter is given it and before any search runs.
        filteredApps = new ArrayList<AppInfo>();
        final EditText searchEditText = (EditText) findViewById(R.id.search_view);
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Zero for both animations removes the close transition.
                overridePendingTransition(0, 0);
            }
        });
        searchEditText.requestFocus();
        searchEditText.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(StringDecoder.decode(""));
        // Toggles the soft keyboard so it comes up for the search field that was just focused.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        allApps = AppManager.getInstance(getApplicationContext()).loadFilteredApps(getApplicationContext(), true);
        Set<String> lockedPackages = LockStore.getLockedPackages(getApplicationContext());
        // Each key is treated as a package name; a matching app is flagged as suggested.
        Set<String> locker105Items = ConfigKeys.getKeySet();
        // No text change happens until the setText("") at the end, so the watcher can be added
        // before the list and count views are found. Calling setText earlier would run filterApps
        // against null views.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LockAppSearchActivity.search(LockAppSearchActivity.this, s.toString());
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        findAppsNumView = (TextView) findViewById(R.id.tv_find_apps_num);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AppAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setApps(filteredApps);
        // Mark suggested, system and already locked apps
        for (AppInfo appInfo : allApps) {
            // No break here, so the whole key set is scanned; a repeated key just sets the same
            // flag again. The locked-package loop below stops at its first match.
            for (String locker105ItemPackage : locker105Items) {
                if (appInfo.packageName.equals(locker105ItemPackage)) {
                    appInfo.isSuggested = true;
                }
            }
            if ((appInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                appInfo.isSystemApp = true;
            }
            for (String lockedPackage : lockedPackages) {
                if (appInfo.packageName.equals(lockedPackage)) {
                    appInfo.isLocked = true;
                    break;
                }
            }
        }
        // Fires the watcher with an empty keyword, so the screen opens listing every loaded app
        // with its count.
        searchEditText.setText("");
    }
}
