/*
 * Shows the installed apps in a list that the user can sort, inspect and select for uninstall,
 * with an ad area above it. onCreate registers a package-change receiver, binds the views and
 * calls loadApps. loadApps reads the app list on a background thread, then on the UI thread builds
 * two sorted copies and gives the adapter the list for the current sortMode. The adapter's
 * checkboxes keep selectedApps up to date, and setUninstallButtonText derives the button's label
 * and enabled state from that map. Uninstalling starts one system uninstall activity per selected
 * package; each package broadcast then drops that app from the lists and bumps a counter, which
 * onResume reports in a snackbar.
 */
package com.app.booster.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.app.booster.R;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.base.BaseActivity;
import com.app.booster.utils.SettingsPermissionHelper;
import com.app.booster.view.ResultNativeAdView;
import com.fl.ad.FLAdLoader;
import com.google.android.material.snackbar.Snackbar;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.ActivityGuard;
import app.util.AdError;
import app.util.AdManager;
import app.util.AdPlacements;
import app.util.AdViewHolder;
import app.util.AnalyticsManager;
import app.util.AppInfo;
import app.util.AppManager;
import app.util.ClickDebouncer;
import app.util.DebugFlags;
import app.util.DisplayUtil;
import app.util.EventTracker;
import app.util.FileSizeFormatter;
import app.util.FullAdListener;
import app.util.RiskConfig;
import app.util.StringDecoder;
import app.util.ThreadUtils;
import app.util.ToastUtil;

public class AppManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to the settings screen by showPermissionDialog; onActivityResult matches on it to
     * recheck usage access.
     */
    private static final int REQUEST_CODE_USAGE_PERMISSION = 4;
    private static final int REQUEST_CODE_SIZE_PERMISSION = 5;
    /**
     * Event name logged once on each onCreate through AnalyticsManager.
     */
    public static final String APP_MANAGER_SHOW = StringDecoder.decode("");

    private TextView orderByNameView;
    private RelativeLayout progressLayout;
    private Button uninstallButton;
    private ListView listView;
    private ImageView backButton;
    private RelativeLayout titleBar;
    private TextView titleText;
    private RadioButton orderBySizeRadio;
    /**
     * One of the SORT_BY_* constants, starting at SORT_BY_SIZE; showAppsForMode and the package
     * receiver read it to choose which list feeds the adapter.
     */
    private int sortMode = SORT_BY_SIZE;
    private AppListAdapter adapter;
    private PackageManager packageManager;

    /**
     * Reassigned as a whole by the background load in loadApps rather than cleared; the two sorted
     * lists below are filled as copies of it on the UI thread.
     */
    private List<AppInfo> allApps = new ArrayList<AppInfo>();       // 默认的
    /**
     * Sorted with AppManager.INSTALL_TIME_ORDER in loadApps and shown for SORT_BY_INSTALL_TIME.
     */
    private final List<AppInfo> appsSortedByName = new ArrayList<AppInfo>();   // 按照安装时间排序后的
    /**
     * Sorted with AppManager.DATA_SIZE_ORDER in loadApps and shown for SORT_BY_SIZE; the receiver
     * also falls back to it for every mode except SORT_BY_NAME.
     */
    private final List<AppInfo> appsSortedBySize = new ArrayList<AppInfo>();   // 按照占用的存储空间排序后的

    private static final String TAG = AppManagerActivity.class.getSimpleName();

    /**
     * SORT_BY_NAME shows allApps in the order it was loaded, SORT_BY_SIZE shows the size-sorted
     * copy and SORT_BY_INSTALL_TIME shows the install-time copy.
     */
    private static final int SORT_BY_NAME = 1;
    private static final int SORT_BY_SIZE = 2;
    private static final int SORT_BY_INSTALL_TIME = 3;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only gets broadcasts while the
     * activity exists.
     */
    private PackageChangeReceiver2 packageChangeReceiver;
    /**
     * Keyed by package name, so checking the same app twice keeps a single entry; checkboxes write
     * to it and getView restores each row's check state from it.
     */
    private final HashMap<String, AppInfo> selectedApps = new HashMap<String, AppInfo>();
    private FLAdLoader flAdLoader;
    private AutoRefreshAdView adView;
    /**
     * Number of package broadcasts received since the last reset. onCreate, the loadApps UI step,
     * uninstallApp and the snackbar in onResume all reset it to 0.
     */
    private int uninstalledCount = 0;

    /**
     * Hidden by the close button and made visible by every package broadcast; onResume loads an ad
     * only while it is visible.
     */
    private View adContainer;

    /**
     * 0 selects the AdManager path in onResume and uninstallLoadAd, and any other value selects
     * the FLAdLoader path in onResume. It stays 1 unless onCreate gets a non-null policy.
     */
    private int adShowMode = 1;

    /**
     * The chosen list is copied into the adapter, so later edits to that list reach the screen
     * only when updateItems runs again. A mode outside the three constants leaves the adapter
     * unchanged.
     */
    private void showAppsForMode(int mode) {
        if (DebugFlags.DEBUG) {
            Log.d(TAG, StringDecoder.decode("") + mode);
        }
        switch (mode) {
            case SORT_BY_NAME:
                adapter.updateItems(allApps);
                break;
            case SORT_BY_SIZE:
                adapter.updateItems(appsSortedBySize);
                break;
            case SORT_BY_INSTALL_TIME:
                adapter.updateItems(appsSortedByName);
                break;
        }
    }

    /**
     * Every clickable view here routes to onClick. The uninstall button starts disabled and is
     * enabled only by setUninstallButtonText once something is selected.
     */
    private void initViews() {
        orderBySizeRadio = (RadioButton) findViewById(R.id.orderby_ysize);
        orderBySizeRadio.setOnClickListener(this);

        orderByNameView = (TextView) findViewById(R.id.orderby_yname);
        orderByNameView.setOnClickListener(this);

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        listView = (ListView) findViewById(R.id.all_apps_list);

        backButton = (ImageView) findViewById(R.id.back_btn);
        uninstallButton = (Button) findViewById(R.id.uninstall_apps);

        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.app_manager));
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.similar_pic_title_bar_color));
        uninstallButton.setOnClickListener(this);
        uninstallButton.setEnabled(false);
    }

    /**
     * Passed as a method reference to showAutoRefreshAd in loadAd; each call wraps a new
     * ResultNativeAdView.
     */
    private AdViewHolder createResultAdView() {
        return new AdViewHolder(new ResultNativeAdView(AppManagerActivity.this));
    }

    /**
     * Shows the install date, the version read from the package manager and the formatted size,
     * with a button that uninstalls just this one app. If the package is gone, getPackageInfo
     * throws NameNotFoundException; the exception is only printed and no dialog appears.
     */
    private void showAppInfoDialog(final AppInfo appInfo) {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.uninstall_item_dialog_layout, null, false);
            TextView appVersionTv = (TextView) view.findViewById(R.id.app_version);
            TextView appInstallDateTv = (TextView) view.findViewById(R.id.app_install_date);
            TextView appSizeTv = (TextView) view.findViewById(R.id.app_size);
            long time = appInfo.installTime;
            SimpleDateFormat ft = new SimpleDateFormat(StringDecoder.decode(""));
            String installDate = ft.format(new Date(time));
            appInstallDateTv.setText(getResources().getString(R.string.app_install_time, installDate));
            PackageInfo info = getPackageManager().getPackageInfo(appInfo.packageName, 0);
            appVersionTv.setText(getResources().getString(R.string.app_version, info.versionName));
            //版本号
            appSizeTv.setText(getResources().getString(R.string.app_size, FileSizeFormatter.format(appInfo.storageSize)));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(appInfo.label).setIcon(appInfo.icon).setView(view)
                    .setPositiveButton(R.string.uninstall, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Builds the package URI from the decoded prefix and the package name,
                            // then starts the uninstall activity for that single app.
                            Uri packageURI = Uri.parse(StringDecoder.decode("") + appInfo.packageName);
                            Intent uninstallIntent = new Intent(StringDecoder.decode(""), packageURI);
                            startActivity(uninstallIntent);
                            // The dialog is dismissed after the uninstall screen is launched; the
                            // list is updated later by the package receiver, not here.
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new FLAdLoader, with an express height of 85% of the screen width
     * truncated to int, for example 1080 px giving 918. It then shows an auto-refreshing ad in
     * adView under the NO_RISK policy. onResume calls it on every resume while the ad container is
     * visible.
     */
    private void loadAd() {
        flAdLoader = new FLAdLoader.Builder(AppManagerActivity.this)
                .setExpressHeight((int) (DisplayUtil.getScreenWidth() * 0.85))
                .setScene(StringDecoder.decode(""))
                .setSlotId(StringDecoder.decode(""))
                .build();
        // Each override only defers to the FullAdListener defaults, so errors and closing need no
        // handling here.
        flAdLoader.setCallback(new FullAdListener() {
            @Override
            public void onAdError(AdError adError) {
                super.onAdError(adError);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdShowError(AdError adError) {
                super.onAdShowError(adError);
            }
        });
        flAdLoader.showAutoRefreshAd(AppManagerActivity.this, adView, this::createResultAdView, RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK));
    }

    /**
     * The close button sends its click to onClick, which hides adContainer until the next package
     * broadcast shows it again.
     */
    private void initAdViews() {
        adContainer = findViewById(R.id.app_manager_ad_container);
        adView = (AutoRefreshAdView) findViewById(R.id.ad_view);
        final View closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
    }

    /**
     * A new, empty adapter is set first, so a reload shows an empty list behind the progress
     * layout until the background load finishes.
     */
    private void loadApps() {
        adapter = new AppListAdapter(this);
        listView.setAdapter(adapter);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. The result is read only inside the runnable posted
                // afterwards, so the UI step always sees the new list.
                allApps = AppManager.getInstance(AppManagerActivity.this).loadInstalledApps(AppManagerActivity.this, false);
                AppManagerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A full reload starts the uninstall count again, so the snackbar in
                        // onResume never reports removals from before the reload.
                        uninstalledCount = 0;
                        appsSortedByName.clear();
                        appsSortedBySize.clear();
                        // Both copies are filled before sorting and before showAppsForMode, so
                        // every mode has the full list when the adapter is updated.
                        appsSortedBySize.addAll(allApps);
                        appsSortedByName.addAll(allApps);

                        // Only the size sort is guarded. If it throws, the exception goes to the
                        // crash reporter and the list is still shown.
                        try {
                            Collections.sort(appsSortedBySize, AppManager.DATA_SIZE_ORDER);
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                        }
                        Collections.sort(appsSortedByName, AppManager.INSTALL_TIME_ORDER);

                        progressLayout.setVisibility(View.GONE);
                        showAppsForMode(sortMode);

                        AppManager manager = AppManager.getInstance(AppManagerActivity.this);
                        // Missing usage access brings up the permission dialog after each load,
                        // once the list is already on screen.
                        if (!manager.hasUsageAccess(AppManagerActivity.this)) {
                            showPermissionDialog();
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Called by the adapter for every row it binds, building a new formatter each time with the
     * decoded pattern.
     */
    public String formatDate(long date) {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(StringDecoder.decode(""));
        return mSimpleDateFormat.format(new Date(date));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_USAGE_PERMISSION) {
            AppManager manager = AppManager.getInstance(AppManagerActivity.this);
            final boolean b = manager.hasUsageAccess(AppManagerActivity.this);
            if (b) {
                progressLayout.setVisibility(View.VISIBLE);
                loadApps();
            } else {
                sortMode = SORT_BY_NAME;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction(getPackageName() + StringDecoder.decode(""));
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.orderby_yname:
                // Switching to name order scrolls to the top and pushes allApps to the adapter at
                // once.
                sortMode = SORT_BY_NAME;
                orderByNameView.setText(R.string.orderby_app);
                listView.smoothScrollToPosition(0);
                showAppsForMode(sortMode);
                break;
            case R.id.orderby_ysize:
                // Clicks that come less than CLICK_INTERVAL_MS after the last accepted one are
                // dropped. For example, with a click accepted at 5000 ms, one at 5600 ms is
                // ignored and one at 6000 ms is accepted, because 1000 is not less than 1000.
                long cuurentTime = System.currentTimeMillis();
                if (cuurentTime - lastClickTime < CLICK_INTERVAL_MS) {
                    return;
                } else {
                    lastClickTime = cuurentTime;
                }
                AppManager manager = AppManager.getInstance(AppManagerActivity.this);
                boolean b = manager.hasUsageAccess(AppManagerActivity.this);
                if (DebugFlags.DEBUG) {
                    Log.d(TAG, StringDecoder.decode("") + b);
                }
                // The mode switches to size order even without usage access; the permission dialog
                // appears, but the size-sorted list is still shown and the adapter hides each
                // row's size.
                sortMode = SORT_BY_SIZE;
                if (!b) {
                    showPermissionDialog();
                }
                listView.smoothScrollToPosition(0);
                showAppsForMode(sortMode);
                break;
            case R.id.uninstall_apps:
                // The event is tracked before the debounce check, so rapid repeat taps are still
                // counted.
                EventTracker.getInstance().track(StringDecoder.decode(""));
                boolean b2 = ClickDebouncer.isFastClick(v);
                if (!b2) {
                    uninstallLoadAd();
                }
                break;
            case R.id.close_btn:
                adContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Static, so the throttle is shared by every instance of this activity and lasts across
     * recreation; it starts at 0, so the first click is always accepted.
     */
    private static long lastClickTime;
    private static final int CLICK_INTERVAL_MS = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        packageManager = getPackageManager();
        packageChangeReceiver = new PackageChangeReceiver2();
        getWindow().setStatusBarColor(getResources().getColor(R.color.similar_pic_title_bar_color));
        uninstalledCount = 0;
        // An intent filter that declares a data scheme matches only intents whose data URI has
        // that scheme, so addDataScheme is needed for the package broadcasts to be delivered.
        IntentFilter intentFilter = new IntentFilter(StringDecoder.decode(""));
        intentFilter.addDataScheme(StringDecoder.decode(""));
        registerReceiver(packageChangeReceiver, intentFilter);
        // With a null policy, adShowMode keeps its default of 1.
        RiskConfig.RiskPolicy policy = RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK);
        if (policy != null) {
            adShowMode = policy.mode;
        }
        initViews();

        initAdViews();
        loadApps();
        // Initialised before the first logEvent call so the event can be recorded.
        AnalyticsManager.init(getApplicationContext());
        AnalyticsManager.logEvent(APP_MANAGER_SHOW);
    }

    @Override
    public void onDestroy() {
        // The AdManager ad is destroyed before super.onDestroy, and the receiver is unregistered
        // afterwards.
        AdManager.getInstance().destroyAd(StringDecoder.decode(""));
        super.onDestroy();
        if (packageChangeReceiver != null) {
            this.unregisterReceiver(packageChangeReceiver);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (DebugFlags.DEBUG) {
            Log.d(TAG, StringDecoder.decode("") + uninstalledCount);
        }
        // Posted with a 500 ms delay. If the count is non-zero, it goes into the string resource;
        // for example, three broadcasts give the text formatted with "3". The count is then reset
        // so each batch is reported once.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (uninstalledCount != 0) {
                    String tip1 = getResources().getString(R.string.apps_have_been_uninstalled);
                    String tip2 = "" + uninstalledCount;
                    String tip = String.format(tip1, tip2);
                    Snackbar.make(AppManagerActivity.this.uninstallButton, tip, Snackbar.LENGTH_SHORT).show();
                    uninstalledCount = 0;
                }
            }
        }, 500);
        // An ad is requested only while the container is visible. Mode 0 goes through AdManager;
        // any other mode rebuilds the auto-refresh loader.
        if (adContainer.getVisibility() == View.VISIBLE) {
            if (adShowMode == 0) {
                AdManager.getInstance().showAd(this, adView, StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                loadAd();
            }
        }
    }

    /**
     * Keeps its own copy of the rows; binding a row also connects its checkbox to the activity's
     * selectedApps and its click to showAppInfoDialog.
     */
    public class AppListAdapter extends BaseAdapter {
        private final List<AppInfo> items = new ArrayList<AppInfo>();
        private final Context context;

        public AppListAdapter(Context context) {
            this.context = context;
        }

        public void updateItems(List<AppInfo> appInfos) {
            items.clear();
            items.addAll(appInfos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // items is final and set at construction, so this gives items.size(), or 0 for an
            // empty list.
            return (items != null && items.size() != 0) ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        // The last row is not selectable.
        @Override
        public boolean isEnabled(int position) {
            // With 5 items, position 4 is disabled. With 1 item, its only row at position 0 is
            // disabled. With no items, count - 1 is -1 and matches no position.
            int count = getCount();
            if (position == count - 1) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across updateItems.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppViewHolder holder;
            // Recycled rows reuse the holder stored in the tag instead of calling findViewById
            // again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.app_manage_item_layout, parent, false);
                holder = new AppViewHolder();
                holder.appIcon = convertView.findViewById(R.id.app_icon);
                holder.appName = convertView.findViewById(R.id.app_name);
                holder.checkBox = convertView.findViewById(R.id.switch_compat);
                holder.installTime = convertView.findViewById(R.id.install_time);
                holder.appSize = convertView.findViewById(R.id.app_size);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }
            // Visibility is reset on every bind because a recycled row may have had its size
            // hidden for an earlier app.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.appIcon.setVisibility(View.VISIBLE);
            holder.appName.setVisibility(View.VISIBLE);
            holder.appSize.setVisibility(View.VISIBLE);

            final AppInfo appInfo = items.get(position);
            if (DebugFlags.DEBUG) {
                Log.d(TAG, StringDecoder.decode("") + appInfo);
            }
            holder.appName.setText(appInfo.label);
            holder.appIcon.setImageDrawable(appInfo.icon);
            String time = formatDate(appInfo.installTime);
            holder.installTime.setText(time);
            String size = FileSizeFormatter.format(appInfo.storageSize);
            holder.appSize.setText(size);

            AppManager manager = AppManager.getInstance(context);
            // Usage access is checked again for every row, so granting it takes effect on the next
            // bind; without it, sizes are hidden but still take up space.
            boolean b = manager.hasUsageAccess(context);
            if (!b) {
                holder.appSize.setVisibility(View.INVISIBLE);
            }
            // The new listener must be set before setChecked. Otherwise a recycled row's old
            // listener would fire for the previous app and change the wrong entry in selectedApps.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedApps.put(appInfo.packageName, appInfo);
                    } else {
                        selectedApps.remove(appInfo.packageName);
                    }
                    setUninstallButtonText();
                }
            });

            // If the state changes, setChecked fires the listener above. It puts or removes the
            // same key that containsKey just checked, so the selection stays the same and only the
            // button text is refreshed.
            holder.checkBox.setChecked(selectedApps.containsKey(appInfo.packageName));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps are debounced per view, and an accepted tap opens the details
                    // dialog for this row's app.
                    boolean fastClick = ClickDebouncer.isFastClick(v);
                    if (fastClick) {
                        return;
                    }
                    showAppInfoDialog(appInfo);
                }
            });
            return convertView;
        }
    }

    /**
     * Cached on each row view through setTag so that getView can rebind without looking the views
     * up again.
     */
    public class AppViewHolder {
        public ImageView appIcon;
        public TextView appName;
        public TextView installTime;
        public CheckBox checkBox;
        public TextView appSize;
    }

    public class PackageChangeReceiver2 extends BroadcastReceiver {
        /**
         * Every broadcast counts as one uninstalled app and shows the ad container, whether or not
         * the package was in the list.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String dataString = intent.getDataString();

            if (DebugFlags.DEBUG) {
                Log.d(TAG, StringDecoder.decode("") + intent.getAction() + StringDecoder.decode("") + dataString);
            }
            adContainer.setVisibility(View.VISIBLE);
            uninstalledCount++;
            // The package name is taken as the second piece after splitting the data string on a
            // decoded separator.
            String pName = dataString.split(StringDecoder.decode(""))[1];

            // Dropping the package from the selection first lets the button text and enabled state
            // reflect the removal even if the app was never listed.
            selectedApps.remove(pName);
            setUninstallButtonText();
            // The same AppInfo object is removed from all three lists. The break is required
            // because removing from allApps while iterating over it would make the next step of
            // the loop throw ConcurrentModificationException.
            for (AppInfo appInfo : allApps) {
                if (appInfo.packageName.equals(pName)) {
                    boolean remove = allApps.remove(appInfo);
                    appsSortedBySize.remove(appInfo);
                    appsSortedByName.remove(appInfo);
                    if (DebugFlags.DEBUG) {
                        Log.d(TAG, StringDecoder.decode("") + appInfo.packageName + StringDecoder.decode("") + dataString + StringDecoder.decode("") + remove);
                    }
                    break;
                }
            }
            // SORT_BY_NAME shows allApps; every other mode, including SORT_BY_INSTALL_TIME, shows
            // the size-sorted list.
            if (sortMode == SORT_BY_NAME) {
                adapter.updateItems(allApps);
            } else {
                adapter.updateItems(appsSortedBySize);
            }

        }
    }

    /**
     * The label changes only with usage access: the selected sizes are summed, so apps of 10 MB
     * and 5 MB give the sum's formatted size in the resource text. A zero sum or an empty
     * selection shows the plain label. The enabled state depends only on whether anything is
     * selected.
     */
    public void setUninstallButtonText() {
        AppManager manager = AppManager.getInstance(AppManagerActivity.this);
        if (manager.hasUsageAccess(AppManagerActivity.this)) {
            String uninstallText = getResources().getString(R.string.uninstall);
            Set<Map.Entry<String, AppInfo>> set = selectedApps.entrySet();

            if (selectedApps.size() == 0) {
                uninstallButton.setText(uninstallText);
            } else {
                String product = getResources().getString(R.string.uninstall_apps_size);
                long size = 0;
                for (Map.Entry<String, AppInfo> entry : set) {
                    size += entry.getValue().storageSize;
                }
                if (size != 0) {
                    uninstallButton.setText(String.format(product, FileSizeFormatter.format(size)));
                } else {
                    uninstallButton.setText(uninstallText);
                }

            }
        }
        if (selectedApps.size() > 0) {
            uninstallButton.setEnabled(true);
        } else {
            uninstallButton.setEnabled(false);
        }
    }

    /**
     * Starts one uninstall activity per selected package and resets uninstalledCount so that the
     * following broadcasts count only this batch. The selection is not cleared here; the receiver
     * removes each package as it goes.
     */
    public void uninstallApp(HashMap<String, AppInfo> selectApps) {
        if (selectedApps.size() == 0) {
            return;
        }
        uninstalledCount = 0;
        // The keys are copied into a list first, so iteration does not run over the map's live key
        // set.
        ArrayList<String> packageNames = new ArrayList<String>(selectApps.keySet());
        for (String pName : packageNames) {
            Uri packageURI = Uri.parse(StringDecoder.decode("") + pName);
            Intent uninstallIntent = new Intent(StringDecoder.decode(""), packageURI);
            if (DebugFlags.DEBUG) {
                Log.d(TAG, StringDecoder.decode("") + pName);
            }
            startActivity(uninstallIntent);
        }

    }

    /**
     * An empty selection only shows a toast. In mode 0, an ad is loaded quietly into adView before
     * the uninstall activities start; other modes go straight to uninstalling.
     */
    public void uninstallLoadAd() {
        if (selectedApps.size() <= 0) {
            String string = getString(R.string.uninstall_app_btn_non_tip);
            ToastUtil.show(string);
            return;
        }
        if (adShowMode == 0) {
            AdManager.getInstance().loadAdQuiet(AppManagerActivity.this, StringDecoder.decode(""), adView, StringDecoder.decode(""), true);
        }
        uninstallApp(selectedApps);
    }

    private void showPermissionDialog() {
        // Skips showing the dialog once the activity is finishing, since a dialog needs a live
        // window.
        if (ActivityGuard.isFinishing(this)) {
            return;
        }
        AppCompatDialog dialog = new AppCompatDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.apk_size_permission_dialog_layout, null, false);
        TextView dialogMessage = (TextView) contentView.findViewById(R.id.dialog_message);
        dialogMessage.setText(String.format(getString(R.string.size_permission_dialog_message),
                getResources().getString(R.string.app_name)));
        Button button = contentView.findViewById(com.zhuoyue.speedwifi.check.R.id.o0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens settings for a result under REQUEST_CODE_USAGE_PERMISSION;
                // onActivityResult reloads the list if access was granted.
                SettingsPermissionHelper.startSettingsForResult(AppManagerActivity.this, 100, REQUEST_CODE_USAGE_PERMISSION);
                dialog.dismiss();
            }
        });

        ImageView closeBtn = contentView.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        // The dialog fills the screen width, sits at the bottom and uses the bottom-sheet
        // animation; the size attributes are applied after show().
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        dialogWindow.setAttributes(lp);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }


    private void showUninstallConfirmDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.uninstall_dialog_layout, null, false);
        TextView appNameTV = view.findViewById(R.id.apps_will_be_uninstalled);
        Button cancelButton = view.findViewById(R.id.cancel_button);
        Button confirmButton = view.findViewById(R.id.uninstall_apps);
        String text = getResources().getString(R.string.apps_will_be_uninstalled);
        if (selectedApps.size() > 1) {
            String size = "" + (selectedApps.size());
            text = String.format(text, size);
        } else if (selectedApps.size() == 1) {
            text = getResources().getString(R.string.app_will_be_uninstalled);
        }
        appNameTV.setText(text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstallApp(selectedApps);
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(view);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtil.dpToPx(this, 280);
        lp.height = DisplayUtil.dpToPx(this, 164);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAttributes(lp);
        alertDialog.show();
    }
}
