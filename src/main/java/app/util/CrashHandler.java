/*
 * Handles uncaught exceptions process-wide by installing itself as the default handler when the
 * singleton is first created and keeping the handler it replaced. For each crash it checks a time
 * window and the filter held by CrashManager, passes a formatted report to every CrashReporter,
 * lets the CrashCallback act if it accepts the exception, and finally forwards the crash to the
 * earlier handlers. The filter and reporter list are read from CrashManager at crash time.
 */
package app.util;

import android.os.SystemClock;
import android.util.Log;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashSet;
import java.util.List;

/**
 * 捕获未处理的异常：
 * 1) 先通知上报组件 {@link CrashReporter}
 * 2) 如果配置了 {@link CrashCallback}，则交由其处理
 * 3) 最后交回之前安装的异常处理器。
 */
public class CrashHandler implements UncaughtExceptionHandler {

    /**
     * Created lazily by getInstance; creating it is what installs the handler.
     */
    private static CrashHandler instance;

    /** 安装前的默认异常处理器 */
    private UncaughtExceptionHandler defaultHandler;

    /** 额外安装的异常处理器集合 */
    private HashSet<UncaughtExceptionHandler> extraHandlers = new HashSet<>();

    /** 记录最近一次处理的时间，避免短时间重复处理 */
    private long lastCrashTime = -1;

    /** 当前使用的崩溃回调 */
    private CrashCallback crashCallback;

    private CrashHandler() {
        installHandler();
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private boolean shouldHandle(Thread thread, Throwable ex) {
        // With no filter set every crash is handled, and a filter that throws is also treated as
        // accepting, so a broken filter cannot hide a crash.
        CrashFilter filter = CrashManager.getInstance().getFilter();
        if (filter == null) {
            return true;
        }
        try {
            return filter.accept(ex, thread);
        } catch (Throwable ignored) {
            return true;
        }
    }

    private void installHandler() {
        UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Returning here leaves the current default in place when this object already holds that
        // role.
        if (handler == this) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);

        if (defaultHandler == null) {
            defaultHandler = handler;
        } else {
            extraHandlers.add(handler);
        }
    }

    private void notifyListeners(Thread thread, Throwable ex) {
        List<CrashReporter> reporters = CrashManager.getInstance().getReporters();
        CrashType type = CrashType.JAVA;
        // Each reporter runs in its own try, so one reporter that throws is logged and the others
        // still receive the report.
        for (CrashReporter reporter : reporters) {
            try {
                reporter.report(type, ExceptionFormatter.format(ex), thread);
            } catch (Throwable t) {
                ErrorLogger.logError(t);
            }
        }
    }

    /**
     * Extra handlers run first, then the saved default. Every failure is swallowed so this step
     * never throws out of the crash path.
     */
    private void callPreviousHandlers(Thread thread, Throwable ex) {
        try {
            for (UncaughtExceptionHandler handler : extraHandlers) {
                try {
                    handler.uncaughtException(thread, ex);
                } catch (Throwable ignored) {
                }
            }
            defaultHandler.uncaughtException(thread, ex);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 设置自定义崩溃回调。
     */
    public void setCrashCallback(CrashCallback callback) {
        this.crashCallback = callback;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 距上次处理不足 20 秒时直接忽略
        if (SystemClock.uptimeMillis() - lastCrashTime < 20_000) {
            return;
        }

        long now = System.currentTimeMillis();
        try {
            // Recorded before filtering, so a crash the filter rejects still starts the 20-second
            // window.
            lastCrashTime = SystemClock.uptimeMillis();

            boolean accepted = shouldHandle(thread, ex);
            if (!accepted) {
                // This return still runs the finally block, so rejected crashes reach the previous
                // handlers without reporting.
                return;
            }

            CrashType type = CrashType.JAVA;
            notifyListeners(thread, ex);

            if (accepted && crashCallback != null && crashCallback.accepts(ex)) {
                crashCallback.dispose(now, thread, ex);
                Log.i("crash_dispatcher", "end dispose " + ex);
            }
        } catch (Throwable fatal) {
            // 处理过程中的异常先记录，随后仍交回之前的处理器
            try {
                ErrorLogger.logFailure(fatal);
            } catch (Throwable logFailure) {
                // 记录也失败时，交回之前的处理器后继续抛出
                throw logFailure;
            }
        } finally {
            // Runs after reporting and the callback, and also after a failure in them.
            callPreviousHandlers(thread, ex);
        }
    }
}
