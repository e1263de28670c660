package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.app.booster.app.BoostApplication;
import com.app.booster.app.DataPipeStartup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigParser {
    public static final int MODE_OFF = 0;

    public static final int MODE_ON = 1;
    public static final int MODE_AUTO = 2;

    public static final String logTag = StringDecoder.decode("");

    private static final String defaultConfigJson = StringDecoder.decode("");

    private static final String keyDebug = StringDecoder.decode("");

    private static final String keyEnabledFlag = StringDecoder.decode("");
    private static final String keySwitch = StringDecoder.decode("");
    private static final String keyOrder = StringDecoder.decode("");
    private static final String keySubOrder = StringDecoder.decode("");

    private static final String keyChannelA = StringDecoder.decode("");
    private static final String keyChannelB = StringDecoder.decode("");
    private static final String keyChannelC = StringDecoder.decode("");
    private static final String keyChannelD = StringDecoder.decode("");
    private static final String keyChannelE = StringDecoder.decode("");

    private static final String channelArrayKey = StringDecoder.decode("");
    private static final String keyRepeat = StringDecoder.decode("");
    private static final String keyGuardFlag = StringDecoder.decode("");
    private static final String keyWeightX = StringDecoder.decode("");
    private static final String keyWeightY = StringDecoder.decode("");
    private static final String keyWeightZ = StringDecoder.decode("");
    private static final String keyWeightA = StringDecoder.decode("");
    private static final String keyWeightB = StringDecoder.decode("");
    private static final String keyWeightC = StringDecoder.decode("");
    private static final String keyWeightD = StringDecoder.decode("");
    private static final String keyWeightE = StringDecoder.decode("");
    private static final String keyRetryLimit = StringDecoder.decode("");
    private static final String keyReservedY = StringDecoder.decode("");
    private static final String keyReservedA = StringDecoder.decode("");
    private static final String keyCpuRatio = StringDecoder.decode("");
    private static final String keyMemRatio = StringDecoder.decode("");
    private static final String keyLevel = StringDecoder.decode("");
    private static final String keyStep1 = StringDecoder.decode("");
    private static final String keyStep2 = StringDecoder.decode("");
    private static final String keyStep3 = StringDecoder.decode("");
    private static final String keyWindowSeconds = StringDecoder.decode("");
    private static final String keyDurationSeconds = StringDecoder.decode("");
    private static final String keyReservedP = StringDecoder.decode("");
    private static final String keyRiskLevel = StringDecoder.decode("");
    private static final String keyRatio = StringDecoder.decode("");
    private static final String keyMaxRetryCount = StringDecoder.decode("");
    private static final String keySilent = StringDecoder.decode("");
    private static final String keyMode = StringDecoder.decode("");

    private static final String keyCheckInterval = StringDecoder.decode("");
    private static final String keySuppressSeconds = StringDecoder.decode("");
    private static final String keyWaitSeconds = StringDecoder.decode("");
    private static final String keyCooldownSeconds = StringDecoder.decode("");

    private static final String keyMultiplier = StringDecoder.decode("");
    private static final String keyLabel1 = StringDecoder.decode("");
    private static final String keyLabel2 = StringDecoder.decode("");
    private static final String keyLabel3 = StringDecoder.decode("");
    private static final String keyLabel4 = StringDecoder.decode("");
    private static final String keyPageSize = StringDecoder.decode("");
    private static final String keyThreadCount = StringDecoder.decode("");

    private static final String keyLevelFirst = StringDecoder.decode("");
    private static final String keyLevelSecond = StringDecoder.decode("");
    private static final String keyLevelThird = StringDecoder.decode("");

    private static final String keyDismissable = StringDecoder.decode("");
    private static final String keyAlwaysOn = StringDecoder.decode("");

    private static final String keyMaxShows = StringDecoder.decode("");
    private static final String keyRepeatable = StringDecoder.decode("");

    private static final String pipeNameA;
    private static final String pipeNameB;
    private static final String pipeNameC;
    private static final String pipeNameD;

    private static final String keyEnabled = StringDecoder.decode("");
    private static final String keyVersion = StringDecoder.decode("");
    private static final String keyItems = StringDecoder.decode("");
    private static final String keyIndex = StringDecoder.decode("");
    private static final String keyTitle = StringDecoder.decode("");
    private static final String keyDesc = StringDecoder.decode("");

    static {
        // 管道名称取决于环境标志
        boolean useAlternate = EnvFlags.useAlternate;
        pipeNameA = StringDecoder.decode(useAlternate ? "" : "");
        pipeNameB = StringDecoder.decode(useAlternate ? "" : "");
        pipeNameC = StringDecoder.decode(useAlternate ? "" : "");
        pipeNameD = StringDecoder.decode(useAlternate ? "" : "");
    }

    private static DataPipeClient.ConfigListener onPipeConfig = (mid, content) -> {
        Logger4.info(logTag, StringDecoder.decode(""), content);
        LockScreenPrefs.savePipeConfig(content);
        applyChannelConfig(content);
    };

    private static DataPipeClient.ConfigListener onAdConfig = (mid, content) -> {
        Logger4.info(logTag, StringDecoder.decode(""), content);
        applyAdConfig(content);
    };

    private static DataPipeClient.ConfigListener onExtraConfig = (mid, content) -> {
        Logger4.info(logTag, StringDecoder.decode(""), content);
        applyExtraConfig(content);
    };

    private static DataPipeClient.ConfigListener onSwitchConfig = (mid, content) -> {
        Logger4.info(logTag, StringDecoder.decode(""), content);
        if (parseConfig(content, true)) {
            LockScreenPrefs.saveSwitchConfig(content);
        }
    };

    private static DataPipeClient.ConfigListener onTimerConfig = (mid, content) -> {
        Logger4.info(logTag, StringDecoder.decode(""), content);
        LockScreenPrefs.saveTimerConfig(content);
    };

    private static JSONArray optArrayForKey(JSONObject obj, String key) {
        JSONObject sub = obj.optJSONObject(key);
        if (sub != null) {
            if (BoostApplication.shouldUseOrganConfig()) {
                return sub.optJSONArray(StringDecoder.decode(""));
            }
            return sub.optJSONArray(StringDecoder.decode(""));
        }
        return null;
    }

    public static void loadLocalConfig() {
        String config = LockScreenPrefs.getSwitchConfig();
        Logger4.info(logTag, StringDecoder.decode(""), "" + config);
        if (TextUtils.isEmpty(config)) {
            if (parseConfig(cachedConfigKey, false)) {
                LockScreenPrefs.saveSwitchConfig(config);
                Logger4.info(logTag, StringDecoder.decode(""), "" + config);
            }
        }
    }

    private static final String keyIntervalSeconds = StringDecoder.decode("");

    public static final String cachedConfigKey = StringDecoder.decode("");

    public static boolean parseConfig(String content, boolean isFromPipeline) {
        if (TextUtils.isEmpty(content)) {
            return false;
        } else {
            try {
                JSONObject obj = new JSONObject(content);
                if (obj.has(StringDecoder.decode(""))) {
                    RiskConfig.setFrequency(obj.getInt(StringDecoder.decode("")));
                }
                int sceneLimit = obj.optInt(StringDecoder.decode(""), 5);
                RiskConfig.setSceneLimit(sceneLimit);
                boolean pkgEnabled = obj.optBoolean(StringDecoder.decode(""), true);
                PreferenceStore.getInstance().setPkgEnabled(pkgEnabled);
                if (BoostApplication.shouldUseOrganConfig()) {
                    if (PreferenceStore.getInstance().isConfigLocked()) {
                        if (isFromPipeline) {
                            Logger4.warn(logTag, StringDecoder.decode(""));
                            return false;
                        }
                    }
                }
                JSONArray arr = optArrayForKey(obj, channelArrayKey);
                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length() && i < AdPlacements.AdPlacement.values().length; i++) {
                        AdPlacements.AdPlacement placement = AdPlacements.AdPlacement.values()[i];
                        RiskConfig.RiskPolicy policy = RiskConfig.getLevelConfig(placement);
                        JSONObject item = arr.optJSONObject(i);
                        if (item.has(StringDecoder.decode(""))) {
                            policy.priority = item.getInt(StringDecoder.decode(""));
                        }
                        if (item.has(StringDecoder.decode(""))) {
                            boolean val = item.getBoolean(StringDecoder.decode(""));
                            policy.setLockCondition(new BooleanCondition(val));
                        }
                        if (item.has(StringDecoder.decode(""))) {
                            boolean val = item.getBoolean(StringDecoder.decode(""));
                            policy.setTimeoutCondition(new BooleanCondition(val));
                        }
                        if (item.has(StringDecoder.decode(""))) {
                            policy.recentThreshold = item.getLong(StringDecoder.decode(""));
                        }
                        if (item.has(StringDecoder.decode(""))) {
                            policy.checkInterval = item.getInt(StringDecoder.decode(""));
                        }
                        if (item.has(StringDecoder.decode(""))) {
                            policy.dailyLimit = item.getInt(StringDecoder.decode(""));
                        }
                        if (item.has(StringDecoder.decode(""))) {
                            policy.intervalMinutes = item.getInt(StringDecoder.decode(""));
                        }
                        if (item.has(StringDecoder.decode(""))) {
                            policy.retryLimit = item.getInt(StringDecoder.decode(""));
                        }
                        if (item.has(StringDecoder.decode(""))) {
                            policy.cpuCheck = item.getBoolean(StringDecoder.decode(""));
                        }
                        if (item.has(StringDecoder.decode(""))) {
                            policy.memoryCheck = item.getBoolean(StringDecoder.decode(""));
                        }
                        if (item.has(StringDecoder.decode(""))) {
                            policy.residueCheck = item.getBoolean(StringDecoder.decode(""));
                        }
                        if (item.has(StringDecoder.decode(""))) {
                            policy.energyCheck = item.getBoolean(StringDecoder.decode(""));
                        }
                        if (item.has(StringDecoder.decode(""))) {
                            policy.timeCheck = item.getBoolean(StringDecoder.decode(""));
                        }
                        if (item.has(StringDecoder.decode(""))) {
                            policy.reservedCheck = item.getBoolean(StringDecoder.decode(""));
                        }
                        if (item.has(keyDebug)) {
                            policy.debug = item.getBoolean(keyDebug);
                        }
                        if (item.has(keyRepeat)) {
                            policy.repeat = item.getInt(keyRepeat);
                        }
                        if (item.has(keyWeightX)) {
                            policy.weightX = item.getInt(keyWeightX);
                        }
                        if (item.has(keyWeightY)) {
                            policy.weightY = item.getInt(keyWeightY);
                        }
                        if (item.has(keyWeightZ)) {
                            policy.weightZ = item.getInt(keyWeightZ);
                        }
                        if (item.has(keyWeightA)) {
                            policy.weightA = item.getInt(keyWeightA);
                        }
                        if (item.has(keyWeightB)) {
                            policy.weightB = item.getInt(keyWeightB);
                        }
                        if (item.has(keyWeightC)) {
                            policy.weightC = item.getInt(keyWeightC);
                        }
                        if (item.has(keyWeightD)) {
                            policy.weightD = item.getInt(keyWeightD);
                        }
                        if (item.has(keyWeightE)) {
                            policy.weightE = item.getInt(keyWeightE);
                        }
                        if (item.has(keyRetryLimit)) {
                            policy.retryThreshold = item.getInt(keyRetryLimit);
                        }
                        if (item.has(keyCheckInterval)) {
                            policy.checkLevel = item.getInt(keyCheckInterval);
                        }
                        if (item.has(keyCpuRatio)) {
                            policy.cpuRatio = Float.parseFloat(item.getString(keyCpuRatio));
                        }
                        if (item.has(keyReservedY)) {
                            boolean val = item.getBoolean(keyReservedY);
                            policy.setReservedCondition(new BooleanCondition(val));
                        }
                        if (item.has(keyMemRatio)) {
                            policy.memoryRatio = Float.parseFloat(item.getString(keyMemRatio));
                        }
                        if (item.has(keyLevel)) {
                            policy.level = item.getInt(keyLevel);
                        }
                        if (item.has(keyStep1)) {
                            policy.step1 = item.getInt(keyStep1);
                        }
                        if (item.has(keyStep2)) {
                            policy.step2 = item.getInt(keyStep2);
                        }
                        if (item.has(keyStep3)) {
                            policy.step3 = item.getInt(keyStep3);
                        }
                        if (item.has(keyWindowSeconds)) {
                            policy.windowSeconds = item.getInt(keyWindowSeconds);
                        }
                        if (item.has(keyDurationSeconds)) {
                            policy.durationSeconds = item.getInt(keyDurationSeconds);
                        }
                        if (item.has(keyRiskLevel)) {
                            policy.riskLevel = item.getInt(keyRiskLevel);
                        }
                        if (item.has(keyRatio)) {
                            policy.ratio = item.getDouble(keyRatio);
                        }
                        if (item.has(keyMaxRetryCount)) {
                            policy.maxRetryCount = item.getInt(keyMaxRetryCount);
                        }
                        if (item.has(keySilent)) {
                            policy.silent = item.getBoolean(keySilent);
                        }
                        if (item.has(keyMode)) {
                            policy.mode = item.optInt(keyMode, 0);
                        }
                        if (item.has(keyWaitSeconds)) {
                            policy.waitSeconds = item.optInt(keyWaitSeconds, 0);
                        }
                        if (item.has(keyCooldownSeconds)) {
                            policy.cooldownSeconds = item.optInt(keyCooldownSeconds, 0);
                        }
                        if (item.has(keyMultiplier)) {
                            policy.multiplier = item.optInt(keyMultiplier, 0);
                        }
                        if (item.has(keyLabel2)) {
                            policy.label2 = item.optString(keyLabel2, StringDecoder.decode(""));
                        }
                        if (item.has(keyLabel3)) {
                            policy.label3 = item.optString(keyLabel3, StringDecoder.decode(""));
                        }
                        if (item.has(keyThreadCount)) {
                            policy.threadCount = item.optInt(keyThreadCount, 4);
                        }
                        if (item.has(keyLabel1)) {
                            policy.label1 = item.optString(keyLabel1, StringDecoder.decode(""));
                        }
                        if (item.has(keyPageSize)) {
                            policy.pageSize = item.optInt(keyPageSize, 2);
                        }
                        if (item.has(keyLabel4)) {
                            policy.label4 = item.optString(keyLabel4, StringDecoder.decode(""));
                        }

                        if (item.has(keyMaxShows)) {
                            policy.maxShows = item.optInt(keyMaxShows, 3);
                        }
                        if (item.has(keyRepeatable)) {
                            policy.repeatable = item.optBoolean(keyRepeatable, true);
                        }

                        if (item.has(keyDismissable)) {
                            policy.dismissable = item.optBoolean(keyDismissable, false);
                        }
                        if (item.has(keyLevelFirst)) {
                            policy.levelFirst = item.optInt(keyLevelFirst, 3);
                        }
                        if (item.has(keyLevelSecond)) {
                            policy.levelSecond = item.optInt(keyLevelSecond, 2);
                        }
                        if (item.has(keyLevelThird)) {
                            policy.levelThird = item.optInt(keyLevelThird, 1);
                        }
                        if (item.has(keyIntervalSeconds)) {
                            policy.intervalSeconds = item.optInt(keyIntervalSeconds, 1);
                        }
                        if (item.has(keyAlwaysOn)) {
                            policy.alwaysOn = item.optBoolean(keyAlwaysOn, true);
                        }

                        RiskConfig.RiskPolicy t = policy;
                        switch (placement) {
                            case HIGH_RISK:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.HIGH_RISK, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case FIVE_RISK:
                                break;
                            case SEVEN_RISK:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.SEVEN_RISK, t);
                                AdFlowHelper.updateConfig(item);
                                break;
                            case OUTER_INTERSTITIAL_RISK:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.OUTER_INTERSTITIAL_RISK, t);
                                AdFlowHelper.cacheStrategy("", t);
                                break;
                            case PACKAGE_ADD_FULL_SCREEN_RISK:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.PACKAGE_ADD_FULL_SCREEN_RISK, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case PACKAGE_DEL_FULL_SCREEN_RISK:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.PACKAGE_DEL_FULL_SCREEN_RISK, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case WIFI_FULL_SCREEN_RISK:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.WIFI_FULL_SCREEN_RISK, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case LOW_BATTERY_FULL_SCREEN_RISK:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.LOW_BATTERY_FULL_SCREEN_RISK, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case AB_FULL_SCREEN_RISK:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.AB_FULL_SCREEN_RISK, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case UNLOCK_FULL_SCREEN_RISK:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.UNLOCK_FULL_SCREEN_RISK, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case PACK_ADD_NATIVE:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.PACK_ADD_NATIVE, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case PACK_DEL_NATIVE:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.PACK_DEL_NATIVE, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case WIFI_NATIVE:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.WIFI_NATIVE, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case LOW_BATTERY:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.LOW_BATTERY, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case AB_NATIVE:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.AB_NATIVE, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case MEMORY_TOO_MUCH:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.MEMORY_TOO_MUCH, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case LOW_BATTERY_FAST:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.LOW_BATTERY_FAST, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case STORAGE_GROWTH_FAST:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.STORAGE_GROWTH_FAST, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case UNLOCK_BOOT_APP:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.UNLOCK_BOOT_APP, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case APP_EXIT:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.APP_EXIT, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case CONNECT_MOBILE_NETWORK:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.CONNECT_MOBILE_NETWORK, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case HIGHPRICE_UNLOCK_CLEAN:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.HIGHPRICE_UNLOCK_CLEAN, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case EMPTY_SCENE:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.EMPTY_SCENE, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;
                            case EXIT_APP_DIALOG:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.EXIT_APP_DIALOG, t);
                                break;
                            case APP_WALLPAPER:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.APP_WALLPAPER, t);
                                break;
                            case HOME_INTERSTITIAL_LEVEL:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.HOME_INTERSTITIAL_LEVEL, t);
                                break;
                            case RECHARGE_PROTECT:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.RECHARGE_PROTECT, t);
                                AdFlowHelper.cacheStrategy(StringDecoder.decode(""), t);
                                break;

                            case AUTO_DETECT:
                                RiskConfig.putLevelConfig(AdPlacements.AdPlacement.AUTO_DETECT, t);
                                break;
                            default:
                                RiskConfig.putLevelConfig(placement, policy);
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
            }
            return true;
        }
    }

    public static void applyStoredConfig() {
        String stored = LockScreenPrefs.getStoredConfig();
        Logger4.info(logTag, StringDecoder.decode(""), "" + stored);
        parseConfig(stored, false);
    }

    public static void applyChannelConfig(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject obj = new JSONObject(content);
                if (!obj.has(keyEnabledFlag)) {
                    obj = new JSONObject(defaultConfigJson);
                }

                // 渠道白名单开关，非自然量配置时默认开启
                boolean en = obj.optBoolean(keyEnabledFlag, !BoostApplication.shouldUseOrganConfig());
                RiskConfig.getWhitelist().setEnabled(en);

                int sw = obj.optInt(keySwitch, -1);
                applySwitch(sw);

                int order = obj.optInt(keyOrder, 1);
                LockScreenPrefs.setOrder(order);

                int subOrder = obj.optInt(keySubOrder, 0);
                LockScreenPrefs.setSubOrder(subOrder);

                if (en) {
                    RiskConfig.getWhitelist().getPaths().clear();
                    String s1 = obj.optString(keyChannelA);
                    String s2 = obj.optString(keyChannelB);
                    String s3 = obj.optString(keyChannelC);
                    String s4 = obj.optString(keyChannelD);
                    String s5 = obj.optString(keyChannelE);
                    List<String> list = new ArrayList<String>();
                    if (order == 0) {
                        if (!TextUtils.isEmpty(s1)) {
                            list.add(s1);
                        }
                    } else if (order == 1) {
                        if (!TextUtils.isEmpty(s5)) {
                            list.add(s5);
                        }
                    } else if (order == 2) {
                        if (subOrder == 0) {
                            if (!TextUtils.isEmpty(s1)) {
                                list.add(s1);
                            }
                            if (!TextUtils.isEmpty(s5)) {
                                list.add(s5);
                            }
                        } else if (subOrder == 1) {
                            if (!TextUtils.isEmpty(s5)) {
                                list.add(s5);
                            }
                            if (!TextUtils.isEmpty(s1)) {
                                list.add(s1);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(s2)) {
                        list.add(s2);
                    }
                    if (!TextUtils.isEmpty(s3)) {
                        list.add(s3);
                    }
                    if (!TextUtils.isEmpty(s4)) {
                        list.add(s4);
                    }
                    RiskConfig.getWhitelist().addPaths(list);
                }
            } catch (JSONException e) {
                Logger4.warn(logTag, StringDecoder.decode("") + content);
            }
        }
    }

    public static void applyDefaultChannelConfig() {
        String cfg = LockScreenPrefs.getPipeConfig();
        applyChannelConfig(TextUtils.isEmpty(cfg) ? defaultConfigJson : cfg);
    }

    public static void applyAdConfig(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject obj = new JSONObject(content);
                if (obj.has(keyEnabled))
                    RiskConfig.getSceneConfig().enabled = obj.getBoolean(keyEnabled);
                if (obj.has(keyVersion))
                    RiskConfig.getSceneConfig().version = obj.getInt(keyVersion);
                if (obj.has(keyItems)) {
                    JSONArray arr = obj.getJSONArray(keyItems);
                    if (arr.length() > 0) {
                        for (int i = 0; i < arr.length() && i < 10; i++) {
                            JSONObject item = arr.optJSONObject(i);
                            int index = -1;
                            if (item.has(keyIndex)) index = item.getInt(keyIndex);
                            String title = null;
                            if (item.has(keyTitle)) title = item.getString(keyTitle);
                            String desc = null;
                            if (item.has(keyDesc)) desc = item.getString(keyDesc);
                            if (index >= 0 && index < 10
                                && !TextUtils.isEmpty(title)
                                && !TextUtils.isEmpty(desc)) {
                                RiskConfig.getSceneConfig().items.get(index).setTitle(title);
                                RiskConfig.getSceneConfig().items.get(index).setDesc(desc);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Logger4.warn(logTag, StringDecoder.decode("") + content);
            }
        }
    }

    public static void applyExtraConfig(String content) {
        if (!TextUtils.isEmpty(content)) {
            ExtraConfig.apply(content);
        }
    }

    public static void initialize() {
        AdPlacements.init();
        RiskConfig.initLevelConfigs();
        registerCallbacks();
        Context ctx = BoostApplication.getInstance();
        IntentFilter filter = new IntentFilter(StringDecoder.decode(""));
        ctx.registerReceiver(new ConfigReceiver(), filter);
    }

    private static void registerCallbacks() {
        PipeRegistry.register(pipeNameA, onSwitchConfig);
        PipeRegistry.register(pipeNameB, onAdConfig);
        PipeRegistry.register(pipeNameC, onExtraConfig);
        PipeRegistry.register(pipeNameD, onPipeConfig);
    }

    private static void applySwitch(int value) {
        if (value == -1) {
            LockScreenPrefs.setSwitchEnabled(!BoostApplication.shouldUseOrganConfig());
        } else {
            LockScreenPrefs.setSwitchEnabled(value == 1);
        }
    }

    public static class ConfigReceiver extends BroadcastReceiver {
        private ConfigReceiver() {}

        @Override
        public void onReceive(Context ctx, Intent intent) {
            new DataPipeStartup().create(ctx);
        }
    }

}
