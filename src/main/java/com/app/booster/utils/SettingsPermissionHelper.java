/*
 * Sends the user to a system settings screen and reports back whether access was granted, using
 * RelayActivity as the caller's startActivityForResult target. The static start methods launch
 * RelayActivity with the permission type, request code and an optional target package, and
 * RelayActivity opens the matching settings screen in onCreate. While it is paused behind that
 * screen, a PermissionPoller thread checks the permission every 300 ms. On success the poller
 * relaunches the relay with a finish flag, and onResume then sets RESULT_OK or RESULT_CANCELED and
 * finishes. A broadcast can also cancel the relay at any time.
 */
package com.app.booster.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;

import app.util.AppManager;
import app.util.PackageUtils;
import util.PermissionNotifier;
import app.util.StringLookup;

public class SettingsPermissionHelper {
    /**
     * The type selects both the settings screen RelayActivity opens and the check PermissionPoller
     * runs; any other value opens no screen.
     */
    public static final int TYPE_SETTINGS_ONE = 100;
    public static final int TYPE_SETTINGS_TWO = 101;
    public static final int TYPE_RUNTIME_PERMISSION = 102;

    private static final String EXTRA_PERMISSION_TYPE = StringLookup.get("");
    private static final String EXTRA_REQUEST_CODE = StringLookup.get("");
    private static final String EXTRA_FLAG = StringLookup.get("");
    private static final String EXTRA_TARGET = StringLookup.get("");
    private static final String TAG = SettingsPermissionHelper.class.getSimpleName();

    /**
     * requestCode is sent both as an extra and to startActivityForResult, so the result returns to
     * this activity's onActivityResult under the same code.
     */
    public static void startSettingsForResult(Activity activity, @PermissionType int type, @RequestCode int requestCode) {
        Intent intent = new Intent(activity, RelayActivity.class);
        intent.putExtra(EXTRA_PERMISSION_TYPE, type);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds the target package, which the relay uses for TYPE_RUNTIME_PERMISSION to build a
     * settings intent for that package.
     */
    public static void startSettingsForResultWithTarget(Activity activity, @PermissionType int type, @RequestCode int requestCode, @NonNull String TargetPackage) {
        Intent intent = new Intent(activity, RelayActivity.class);
        intent.putExtra(EXTRA_PERMISSION_TYPE, type);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_TARGET, TargetPackage);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns without doing anything when the fragment has no context; otherwise the result is
     * delivered to the fragment's onActivityResult.
     */
    public static void startSettingsFromFragment(Fragment fragment, @PermissionType int type, @RequestCode int requestCode, @NonNull String TargetPackage) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(fragment.requireContext(), RelayActivity.class);
        intent.putExtra(EXTRA_PERMISSION_TYPE, type);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_TARGET, TargetPackage);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Source-retained markers with no list of allowed values, so they document the meaning of the
     * ints but the compiler checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.PARAMETER})
    public @interface PermissionType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.PARAMETER})
    public @interface RequestCode {
    }

    /**
     * Sets no content view and exists only for the round trip: it finishes as soon as it resumes
     * after a poll or when the finish broadcast arrives.
     */
    public static class RelayActivity extends Activity {
        private int permissionType;
        private PermissionPoller permissionPoller;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Bundle bundle = getIntent().getExtras();
            // Settings are opened only when the extras lack the key checked first; such an intent
            // still registers the finish receiver. Extras that lack the type key cause an
            // IllegalArgumentException.
            if (bundle != null && !bundle.containsKey(StringLookup.get(""))) {
                if (!bundle.containsKey(StringLookup.get(""))){
                    throw new IllegalArgumentException(StringLookup.get(""));
                }
                // Defaults to -1 when the key is absent, which matches no case.
                permissionType = bundle.getInt(StringLookup.get(""), -1);

                switch (permissionType) {
                    case TYPE_SETTINGS_ONE:
                        Intent settingsIntent = new Intent(StringLookup.get(""));
                        startActivity(settingsIntent);
                        break;
                    case TYPE_SETTINGS_TWO:
                        Intent settingsIntent2 = new Intent(StringLookup.get(""));
                        startActivity(settingsIntent2);
                        break;
                    case TYPE_RUNTIME_PERMISSION:
                        String targetPackage = bundle.getString(StringLookup.get(""));
                        if (TextUtils.isEmpty(targetPackage)){
                            finish();
                        }
                        // Opens whatever settings intent PackageUtils builds for the target
                        // package.
                        Intent intent = PackageUtils.buildSettingsIntent(targetPackage);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }

            // Registered on every create and removed in onDestroy, so each instance listens only
            // while it is alive; the broadcast ends the relay with RESULT_CANCELED.
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringLookup.get(""));
            registerReceiver(finishReceiver, filter);
        }

        private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RelayActivity.this.setResult(RESULT_CANCELED);
                finish();
            }
        };

        /**
         * CLEAR_TOP together with SINGLE_TOP reuses the existing relay instead of stacking a new
         * one, so this intent, with its finish flag set to true, arrives through onNewIntent.
         */
        public void restartSelf() {
            Intent intent = new Intent(this, RelayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(StringLookup.get(""), true);
            startActivity(intent);
        }

        // restartSelf's intent reaches this single-top screen here; onResume reads its finish flag
        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // Without setIntent, getIntent would keep returning the original launch intent, which
            // lacks the finish flag, and onResume would always report RESULT_CANCELED.
            setIntent(intent);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            unregisterReceiver(finishReceiver);
        }

        @Override
        public void onPause() {
            super.onPause();

            // Polls only when the relay leaves the foreground for another screen rather than
            // finishing, and only for a non-zero type; zero is the field's value until onCreate
            // assigns it.
            if (!isFinishing() && permissionType != 0){
                PermissionPoller poller = new PermissionPoller(this, permissionType);
                poller.start();
                permissionPoller = poller;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // A non-null poller means the relay was paused and is now visible again, whether the
            // user came back by hand or the poller relaunched it. Either way polling stops and the
            // relay finishes. The finish flag is true only after restartSelf, so coming back with
            // the back key gives RESULT_CANCELED.
            if (permissionPoller != null) {
                permissionPoller.requestStop();
                permissionPoller = null;

                Intent intent = getIntent();
                boolean isFinish = intent.getBooleanExtra(StringLookup.get(""), false);
                if (isFinish) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        }

        /**
         * Background thread that holds the relay through a WeakReference, so the loop does not
         * keep a destroyed activity reachable.
         */
        public static class PermissionPoller extends Thread {
            private final WeakReference<RelayActivity> activityRef;
            private final int permissionType;
            /**
             * Starts as true and only start() sets it to false, so a poller that was never started
             * reads as stopped.
             */
            public boolean stopped = true;

            public PermissionPoller(RelayActivity activity, int PermissionType) {
                activityRef = new WeakReference<>(activity);
                permissionType = PermissionType;
            }

            /**
             * Checks usage access, accessibility state or a runtime permission whose name comes
             * from StringLookup, always against the application context.
             */
            private boolean isPermissionGranted(Context context) {
                switch (permissionType) {
                    case TYPE_SETTINGS_ONE:
                        return AppManager.hasUsageAccess(context);
                    case TYPE_SETTINGS_TWO:
                        return AppManager.isAccessibilityEnabled(context);
                    case TYPE_RUNTIME_PERMISSION:
                        return ContextCompat.checkSelfPermission(context, StringLookup.get("")) == PermissionChecker.PERMISSION_GRANTED;
                    default:
                        throw new IllegalStateException(StringLookup.get("") + permissionType);
                }
            }

            public void requestStop() {
                stopped = true;
            }

            @Override
            public void run() {
                super.run();

                // polls until the permission is granted, the activity is gone or polling is stopped
                while (!stopped) {
                    RelayActivity activity = activityRef.get();
                    if (activity == null) break;
                    // On success TYPE_SETTINGS_ONE also notifies PermissionNotifier before the
                    // relaunch, while the other types only relaunch. Example: a grant seen on the
                    // third check follows about 600 ms of sleeping.
                    if (isPermissionGranted(activity.getApplicationContext())) {
                        if (permissionType == TYPE_SETTINGS_ONE) {
                            PermissionNotifier.notifyGranted();
                        }
                        activity.restartSelf();
                        break;
                    } else {
                        SystemClock.sleep(300);
                    }
                }

                // After the loop ends by any path, stopped reads as true.
                stopped = true;
            }

            @Override
            public synchronized void start() {
                stopped = false;
                super.start();
            }
        }
    }
}
