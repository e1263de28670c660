package app.util;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State of the crash SDK: its context and settings, the filter that picks the crashes to handle,
 * the reporters told of each crash and extra information added to reports.
 */
public final class CrashManager {

    private static final CrashManager INSTANCE = new CrashManager();

    private Context context;
    private SdkParams params;
    private volatile CrashFilter filter;
    private final List<CrashReporter> reporters = new CopyOnWriteArrayList<>();
    private final Map<String, String> extraInfo = new ConcurrentHashMap<>();

    private CrashManager() {
    }

    public static CrashManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, SdkParams params) {
        INSTANCE.context = context;
        INSTANCE.params = params;
    }

    public CrashFilter getFilter() {
        return filter;
    }

    public void setFilter(CrashFilter filter) {
        this.filter = filter;
    }

    public List<CrashReporter> getReporters() {
        return reporters;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public void addExtraInfo(Map<? extends String, ? extends String> info) {
        extraInfo.putAll(info);
    }
}
