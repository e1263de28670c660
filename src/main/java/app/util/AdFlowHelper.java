/*
 * Keeps risk policies by ad-flow key and the latest remote scan config, each change made under the
 * class lock.
 */
package app.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>按广告流程的键缓存风险策略，并保存远程下发的定时扫描配置</p>
 */
public final class AdFlowHelper {

    private static final Map<String, RiskConfig.RiskPolicy> strategies = new HashMap<>();
    private static JSONObject scanConfig;

    private AdFlowHelper() {
    }

    public static synchronized void cacheStrategy(String key, RiskConfig.RiskPolicy policy) {
        // A second policy under the same key replaces the first.
        strategies.put(key, policy);
    }

    public static synchronized void updateConfig(JSONObject config) {
        // The whole previous config is replaced, not merged.
        scanConfig = config;
    }
}
