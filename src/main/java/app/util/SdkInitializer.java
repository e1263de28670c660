/*
 * Starts the SDK once per process: validates the arguments, switches to the application context,
 * sets up CrashManager and other components, optionally installs crash handling, and then posts
 * the remaining startup work through MainThreadPoster. The two public init methods only fill in
 * defaults and delegate to initInternal, and the static flags record the chosen options. The
 * synchronized methods and the initialized flag together make repeat calls no-ops.
 */
package app.util;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * SDK 初始化入口。
 */
public final class SdkInitializer {

    /**
     * Set only after setup succeeds, so an early return for a skipped process leaves it false and
     * a later call can still initialize.
     */
    private static boolean initialized;
    private static boolean crashEnabled;
    private static boolean reportEnabled;
    private static boolean debugEnabled;

    /**
     * 初始化 SDK。
     *
     * @param enableCrash  是否接管未捕获异常并设置崩溃回调
     * @param uploadReport 是否在初始化后执行上报
     */
    public static synchronized void init(@NonNull Context context,
                                         @NonNull SdkParams params,
                                         boolean enableCrash,
                                         boolean uploadReport) {
        // Debug mode is off on this path.
        initWithOptions(context, params, enableCrash, false, uploadReport);
    }

    public static synchronized void initWithOptions(@NonNull Context context,
                                                    @NonNull SdkParams params,
                                                    boolean enableCrash,
                                                    boolean enableDebug,
                                                    boolean uploadReport) {
        // enableCrash is passed as both enableCrash and attachListener, so from here the crash
        // handler is installed only together with the callback.
        initInternal(context, params, enableCrash, enableCrash, enableDebug, uploadReport);
    }

    public static synchronized void initInternal(@NonNull Context context,
                                                 @NonNull SdkParams sdkParams,
                                                 boolean enableCrash,
                                                 boolean attachListener,
                                                 boolean debugMode,
                                                 boolean uploadReport) {
        if (initialized) {
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context must be not null.");
        }
        if (sdkParams == null) {
            throw new IllegalArgumentException("params must be not null.");
        }
        // The application context is used, so an Activity passed in is not held by the SDK.
        Context appContext = context instanceof Application ? context : context.getApplicationContext();
        if (ProcessUtils.shouldSkip(appContext)) {
            return;
        }
        // CrashManager is set up before CrashHandler because the handler reads its filter and
        // reporters from CrashManager when a crash happens.
        CrashManager.init(appContext, sdkParams);
        ComponentInitializer.initialize(appContext);
        if (enableCrash || attachListener) {
            // getInstance installs the handler as the process default on first use; with only
            // attachListener set, crashes are reported and forwarded but no CrashLogWriter
            // callback is attached.
            CrashHandler crashHandler = CrashHandler.getInstance();
            if (enableCrash) {
                crashHandler.setCrashCallback(new CrashLogWriter(appContext));
            }
            crashEnabled = true;
        }
        debugEnabled = debugMode;
        initialized = true;

        reportEnabled = uploadReport;
        // Startup tracking, network setup and the optional report upload run in this posted task
        // after init returns, not inside the synchronized call.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StartupTracker.getInstance().track(appContext);
                NetworkInitializer.init(appContext);
                if (uploadReport) {
                    ReportUploader.from(appContext).upload();
                }
            }
        });
    }

    public static void setCrashFilter(CrashFilter crashFilter) {
        CrashManager.getInstance().setFilter(crashFilter);
    }

    public static void addExtraInfo(Map<? extends String, ? extends String> extraInfo) {
        // Null or empty maps are ignored.
        if (extraInfo == null || extraInfo.isEmpty()) {
            return;
        }
        CrashManager.getInstance().addExtraInfo(extraInfo);
    }
}
