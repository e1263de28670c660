/*
 * Holds process-wide ad-placement settings in static state. A map ties each placement to a
 * RiskPolicy, and the class also keeps a show frequency, a scene limit, a path whitelist and a
 * scene-entry list. initLevelConfigs fills the map with defaults, hands many of the same policy
 * objects to AdFlowHelper.cacheStrategy, reports one policy's values through ConfigReporter, and
 * finally reloads frequency and scene limit from PreferenceStore. getLevelConfig reads the map,
 * but may first ask RemoteConfigParser to reload the local config if it is at least 12 hours old.
 * putLevelConfig and the two setters change single values afterwards, and the setters also persist
 * what they change.
 */
package app.util;

import android.text.TextUtils;

import com.app.booster.app.BoostApplication;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>风险场景和路径白名单</p>
 */
public class RiskConfig {

    /**
     * 风险场景走low
     */
    public static final int LEVEL_LOW = 2;
    /**
     * 风险场景走high
     */
    public static final int LEVEL_HIGH = 4;

    /**
     * Keyed by placement. get returns null for any placement that initLevelConfigs or
     * putLevelConfig never stored. Entries are shared, mutable objects: any code holding a policy
     * sees changes made to its public fields.
     */
    private static EnumMap<AdPlacements.AdPlacement, RiskPolicy> policies = new EnumMap<>(AdPlacements.AdPlacement.class);

    /**
     * Starts at 3 only until initLevelConfigs or setFrequency replaces it with the stored or given
     * value.
     */
    private static int frequency = 3;
    /**
     * Built during class initialisation, so the scene items already exist before initLevelConfigs
     * runs.
     */
    private static SceneConfig sceneConfig = new SceneConfig();
    /**
     * Starts at 0 until initLevelConfigs reads the stored value or setSceneLimit is called.
     */
    private static int sceneLimit;
    private static PathWhitelist whitelist = new PathWhitelist();

    /**
     * Returns the in-memory value and does not read PreferenceStore again.
     */
    public static int getSceneLimit() {
        return sceneLimit;
    }

    /**
     * Returns the single shared instance, so paths added through it are seen by every caller.
     */
    public static PathWhitelist getWhitelist() {
        return whitelist;
    }

    /**
     * A stale-config check runs before the lookup, and only when three things hold: no reload has
     * been marked yet, NetworkState.getState() is null or empty, and the config is not ready. The
     * lookup itself is a plain map read.
     */
    public static RiskPolicy getLevelConfig(AdPlacements.AdPlacement placement) {
        // 本地配置超过12小时未刷新时重新加载
        if (!PreferenceStore.getInstance().isLocalConfigReloaded() && TextUtils.isEmpty(NetworkState.getState()) && !PreferenceStore.getInstance().isConfigReady()) {
            long localConfigTime = PreferenceStore.getInstance().getLocalConfigTime();
            // Integer division drops partial hours. A config stored 13.5 hours ago gives 13 and
            // reloads; one stored 11.9 hours ago gives 11 and does not.
            long diffHours = (System.currentTimeMillis() - localConfigTime) / (60 * 60 * 1000L);
            // A stored time of 0 means no local config time was ever saved, so no reload is tried
            // however large diffHours is.
            if (localConfigTime != 0 && diffHours >= 12) {
                // The flag is set before loading. A later call then skips this block even if
                // loadLocalConfig throws or returns without loading anything.
                PreferenceStore.getInstance().markLocalConfigReloaded();
                RemoteConfigParser.loadLocalConfig();
            }
        }
        // Returns null for a placement with no entry. Callers must check for it before reading
        // fields.
        return policies.get(placement);
    }

    public static int getFrequency() {
        return frequency;
    }

    public static SceneConfig getSceneConfig() {
        return sceneConfig;
    }

    /**
     * Replaces the contents of out with ten items, each pairing channels[i] with descriptions[i].
     * The two arrays must keep the same length, or the loop runs past the end of descriptions. out
     * must be a mutable list.
     */
    public static void fillItems(List<SceneItem> out) {
        String[] channels = new String[]{
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };
        String[] descriptions = new String[]{
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };
        // Clearing first means a second call refills the list rather than appending ten more
        // items.
        out.clear();
        for (int i = 0; i < channels.length; i++) {
            out.add(new SceneItem(channels[i], descriptions[i]));
        }
    }

    /**
     * Sets the value in memory and persists it. initLevelConfigs later reads the persisted value
     * back, so this survives a re-run of init.
     */
    public static void setSceneLimit(int limit) {
        RiskConfig.sceneLimit = limit;
        PreferenceStore.getInstance().setSceneLimit(sceneLimit);
    }

    /**
     * Replaces any existing entry for the placement, then logs the placement name. A null
     * placement fails, because EnumMap rejects null keys and name() is called on it.
     */
    public static void putLevelConfig(AdPlacements.AdPlacement placement, RiskPolicy policy) {
        policies.put(placement, policy);
        Logger.logEvent(StringDecoder.decode(""), StringDecoder.decode(""), "" + placement.name());
    }

    /**
     * Writes through to PreferenceStore as well, which matters because initLevelConfigs overwrites
     * frequency with the stored value.
     */
    public static void setFrequency(int frequency) {
        RiskConfig.frequency = frequency;
        PreferenceStore.getInstance().setFrequency(frequency);
    }

    public static void initLevelConfigs() {
        // Evaluated anew on every call, so policies built with it follow the current result of
        // shouldUseOrganConfig rather than a value fixed at init time.
        final Producer<Boolean> isBCVersion = () -> !BoostApplication.shouldUseOrganConfig();
        // Calls the producer once here just to log its current result. The policies call it again
        // on their own.
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + isBCVersion.call());
        // 风险场景：非风险
        RiskPolicy noRisk = new RiskPolicy(isBCVersion);
        // setEnabled only writes the field, so it is equivalent to assigning enabled directly, as
        // later entries do.
        noRisk.setEnabled(true);
        policies.put(AdPlacements.AdPlacement.NO_RISK, noRisk);

        // 风险场景：低风险
        RiskPolicy lowRisk = new RiskPolicy(isBCVersion);
        lowRisk.setEnabled(true);
        policies.put(AdPlacements.AdPlacement.LOW_RISK, lowRisk);

        // 风险场景：中风险
        RiskPolicy mediumRiskPolicy = new RiskPolicy(isBCVersion);
        // Replaces the default guard with the same producer used as the hit condition, so
        // isLockConditionMet follows it too.
        mediumRiskPolicy.setGuardCondition(isBCVersion);
        mediumRiskPolicy.setEnabled(false);
        mediumRiskPolicy.setPriority(1);
        // A window of 0 here, against the field default of 30.
        mediumRiskPolicy.windowSeconds = 0;
        policies.put(AdPlacements.AdPlacement.MEDIUM_RISK, mediumRiskPolicy);

        // 风险场景：高风险
        RiskPolicy highRiskLevel = new RiskPolicy(isBCVersion);
        highRiskLevel.setEnabled(false);
        // The same window, duration, riskLevel, level and multiplier values recur below for
        // MEMORY_TOO_MUCH. Changing one entry does not change the other.
        highRiskLevel.windowSeconds = 10;
        highRiskLevel.durationSeconds = 45;
        highRiskLevel.riskLevel = 6;
        highRiskLevel.level = 3;
        highRiskLevel.multiplier = 2;
        policies.put(AdPlacements.AdPlacement.HIGH_RISK, highRiskLevel);
        // One policy object is registered under two keys, so a change made through either key
        // affects both and also the HIGH_RISK map entry.
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), highRiskLevel);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), highRiskLevel);

        // Uses Conditions.DEFAULT_CONDITION instead of isBCVersion, so this entry does not depend
        // on shouldUseOrganConfig.
        policies.put(AdPlacements.AdPlacement.FIVE_RISK, new RiskPolicy(Conditions.DEFAULT_CONDITION));

        // The two-argument constructor sets batchSize to 5 instead of the default 20.
        policies.put(AdPlacements.AdPlacement.SIX_RISK, new RiskPolicy(isBCVersion, 5));

        // 风险场景：七风险
        RiskPolicy scanPeriodically = new RiskPolicy(isBCVersion);
        // This policy is also the source of every value in the JSON report built near the end of
        // this method.
        scanPeriodically.setEnabled(false);
        policies.put(AdPlacements.AdPlacement.SEVEN_RISK, scanPeriodically);

        policies.put(AdPlacements.AdPlacement.EIGHT_RISK, new RiskPolicy(isBCVersion));

        // 视频
        RiskPolicy searchVideoRisk = new RiskPolicy(isBCVersion);
        // Sets preCondition and lockCondition, but isLockConditionMet reads guardCondition.
        // lockCondition is reachable only through getLockCondition.
        searchVideoRisk.setPreCondition(isBCVersion);
        searchVideoRisk.setLockCondition(isBCVersion);
        policies.put(AdPlacements.AdPlacement.VIDEO_RISK, searchVideoRisk);

        // 锁屏
        RiskPolicy keyguardClean = new RiskPolicy(isBCVersion);
        keyguardClean.setEnabled(false);
        // As with MEDIUM_RISK, the guard is the same producer as the hit condition, with a zero
        // window.
        keyguardClean.setGuardCondition(isBCVersion);
        keyguardClean.windowSeconds = 0;
        policies.put(AdPlacements.AdPlacement.LOCK_SAVER_RISK, keyguardClean);

        // 开屏图
        RiskPolicy conditionRiskPolicy = new RiskPolicy(isBCVersion);
        policies.put(AdPlacements.AdPlacement.SPLAH_RISK, conditionRiskPolicy);

        // 外部插屏
        RiskPolicy conditionRiskPolicyOuterInter = new RiskPolicy(isBCVersion);
        policies.put(AdPlacements.AdPlacement.OUTER_INTERSTITIAL_RISK, conditionRiskPolicyOuterInter);
        AdFlowHelper.cacheStrategy("", conditionRiskPolicyOuterInter);

        RiskPolicy conditionRiskPolicySaver = new RiskPolicy(isBCVersion);
        conditionRiskPolicySaver.setEnabled(false);
        conditionRiskPolicySaver.setGuardCondition(isBCVersion);
        // A window of 1 second, unlike the 0 used by the other disabled entries with a replaced
        // guard.
        conditionRiskPolicySaver.windowSeconds = 1;
        policies.put(AdPlacements.AdPlacement.RECHARGE_SCREEN_SAVER, conditionRiskPolicySaver);
        RiskPolicy conditionRiskPolicyPackageAdd = new RiskPolicy(isBCVersion);
        policies.put(AdPlacements.AdPlacement.PACKAGE_ADD_FULL_SCREEN_RISK, conditionRiskPolicyPackageAdd);
        // Two keys share this object, as with the other double registrations here.
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskPolicyPackageAdd);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskPolicyPackageAdd);
        RiskPolicy conditionRiskPolicyPackageDel = new RiskPolicy(isBCVersion);
        policies.put(AdPlacements.AdPlacement.PACKAGE_DEL_FULL_SCREEN_RISK, conditionRiskPolicyPackageDel);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskPolicyPackageDel);

        RiskPolicy conditionRiskPolicyWifi = new RiskPolicy(isBCVersion);
        policies.put(AdPlacements.AdPlacement.WIFI_FULL_SCREEN_RISK, conditionRiskPolicyWifi);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskPolicyWifi);

        RiskPolicy conditionRiskPolicyBatteryFull = new RiskPolicy(isBCVersion);
        policies.put(AdPlacements.AdPlacement.LOW_BATTERY_FULL_SCREEN_RISK, conditionRiskPolicyBatteryFull);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskPolicyBatteryFull);

        RiskPolicy conditionRiskCBroad = new RiskPolicy(isBCVersion);
        policies.put(AdPlacements.AdPlacement.AB_FULL_SCREEN_RISK, conditionRiskCBroad);

        // Three keys share this one policy object.
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskCBroad);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskCBroad);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskCBroad);

        RiskPolicy conditionRiskPolicyUnlockFull = new RiskPolicy(isBCVersion);
        policies.put(AdPlacements.AdPlacement.UNLOCK_FULL_SCREEN_RISK, conditionRiskPolicyUnlockFull);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskPolicyUnlockFull);

        RiskPolicy conditionRiskCBroadNative = new RiskPolicy(isBCVersion);
        // Same window, riskLevel, duration and level as HIGH_RISK, but multiplier stays at 1 and
        // enabled stays at its default of false.
        conditionRiskCBroadNative.windowSeconds = 10;
        conditionRiskCBroadNative.riskLevel = 6;
        conditionRiskCBroadNative.durationSeconds = 45;
        conditionRiskCBroadNative.level = 3;
        policies.put(AdPlacements.AdPlacement.AB_NATIVE, conditionRiskCBroadNative);

        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskCBroadNative);

        RiskPolicy conditionRiskPolicyPAddNative = new RiskPolicy(isBCVersion);
        conditionRiskPolicyPAddNative.windowSeconds = 10;
        conditionRiskPolicyPAddNative.riskLevel = 10;
        // A duration of 0, while riskLevel is raised to 10.
        conditionRiskPolicyPAddNative.durationSeconds = 0;

        policies.put(AdPlacements.AdPlacement.PACK_ADD_NATIVE, conditionRiskPolicyPAddNative);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskPolicyPAddNative);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskPolicyPAddNative);

        RiskPolicy conditionRiskPolicyPDelNative = new RiskPolicy(isBCVersion);
        conditionRiskPolicyPDelNative.windowSeconds = 10;
        conditionRiskPolicyPDelNative.riskLevel = 10;
        conditionRiskPolicyPDelNative.durationSeconds = 0;
        conditionRiskPolicyPDelNative.level = 3;
        policies.put(AdPlacements.AdPlacement.PACK_DEL_NATIVE, conditionRiskPolicyPDelNative);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskPolicyPDelNative);
        RiskPolicy conditionRiskWifiNative = new RiskPolicy(isBCVersion);
        conditionRiskWifiNative.windowSeconds = 10;
        // Wi-Fi native keeps level and multiplier at their defaults and sets only window, duration
        // and riskLevel.
        conditionRiskWifiNative.durationSeconds = 10;
        conditionRiskWifiNative.riskLevel = 10;
        policies.put(AdPlacements.AdPlacement.WIFI_NATIVE, conditionRiskWifiNative);

        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskWifiNative);

        RiskPolicy conditionRiskCBatteryNormal = new RiskPolicy(isBCVersion);
        conditionRiskCBatteryNormal.windowSeconds = 10;
        // The longest duration among the battery entries, 60 seconds, with riskLevel left at 2.
        conditionRiskCBatteryNormal.durationSeconds = 60;
        conditionRiskCBatteryNormal.riskLevel = 2;
        conditionRiskCBatteryNormal.timeoutSeconds = 30;
        policies.put(AdPlacements.AdPlacement.LOW_BATTERY, conditionRiskCBatteryNormal);

        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskCBatteryNormal);

        RiskPolicy conditionRiskCBattery = new RiskPolicy(isBCVersion);
        // Both producers are replaced with DEFAULT_GUARD, so the isBCVersion passed to the
        // constructor no longer affects this entry.
        conditionRiskCBattery.setCondition(Conditions.DEFAULT_GUARD);
        conditionRiskCBattery.setGuardCondition(Conditions.DEFAULT_GUARD);
        conditionRiskCBattery.windowSeconds = 10;
        conditionRiskCBattery.durationSeconds = 45;
        conditionRiskCBattery.riskLevel = 4;
        conditionRiskCBattery.multiplier = 2;
        policies.put(AdPlacements.AdPlacement.LOW_BATTERY_FAST, conditionRiskCBattery);

        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskCBattery);

        RiskPolicy conditionRiskCmem = new RiskPolicy(isBCVersion);
        conditionRiskCmem.windowSeconds = 10;
        conditionRiskCmem.durationSeconds = 45;
        conditionRiskCmem.riskLevel = 6;
        conditionRiskCmem.level = 3;
        conditionRiskCmem.multiplier = 2;
        policies.put(AdPlacements.AdPlacement.MEMORY_TOO_MUCH, conditionRiskCmem);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskCmem);

        RiskPolicy conditionRiskCsto = new RiskPolicy(isBCVersion);
        conditionRiskCsto.windowSeconds = 10;
        conditionRiskCsto.durationSeconds = 45;
        conditionRiskCsto.riskLevel = 4;
        conditionRiskCsto.multiplier = 2;
        // The same condition swap as LOW_BATTERY_FAST, so this entry ignores isBCVersion.
        conditionRiskCsto.setGuardCondition(Conditions.DEFAULT_GUARD);
        conditionRiskCsto.setCondition(Conditions.DEFAULT_GUARD);
        policies.put(AdPlacements.AdPlacement.STORAGE_GROWTH_FAST, conditionRiskCsto);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskCsto);

        RiskPolicy conditionRiskCAppExit = new RiskPolicy(isBCVersion);
        conditionRiskCAppExit.windowSeconds = 10;
        conditionRiskCAppExit.durationSeconds = 120;
        conditionRiskCAppExit.riskLevel = 2;
        // Both producers become DEFAULT_CONDITION, so neither depends on isBCVersion.
        conditionRiskCAppExit.setGuardCondition(Conditions.DEFAULT_CONDITION);
        conditionRiskCAppExit.setCondition(Conditions.DEFAULT_CONDITION);
        policies.put(AdPlacements.AdPlacement.APP_EXIT, conditionRiskCAppExit);

        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskCAppExit);

        RiskPolicy conditionRiskBootApp = new RiskPolicy(isBCVersion);
        // Only the hit condition is replaced. The guard is already DEFAULT_GUARD by default, so
        // both end up the same producer.
        conditionRiskBootApp.setCondition(Conditions.DEFAULT_GUARD);
        conditionRiskBootApp.windowSeconds = 10;
        conditionRiskBootApp.durationSeconds = 30;
        conditionRiskBootApp.riskLevel = 3;
        // delay is set only on this entry. Every other policy keeps 0.
        conditionRiskBootApp.delay = 100;

        policies.put(AdPlacements.AdPlacement.UNLOCK_BOOT_APP, conditionRiskBootApp);

        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskBootApp);

        // The condition always yields false, so isConditionMet is false for this placement
        // whatever the other fields say.
        RiskPolicy conditionMobileNet = new RiskPolicy(() -> Boolean.FALSE);
        conditionMobileNet.windowSeconds = 10;
        conditionMobileNet.durationSeconds = 120;
        conditionMobileNet.riskLevel = 2;

        policies.put(AdPlacements.AdPlacement.CONNECT_MOBILE_NETWORK, conditionMobileNet);

        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionMobileNet);

        RiskPolicy conditionRiskPolicyImageRecovery = new RiskPolicy(isBCVersion);
        policies.put(AdPlacements.AdPlacement.IMAGE_RECOVERY, conditionRiskPolicyImageRecovery);

        // 应用锁
        RiskPolicy conditionLockApp = new RiskPolicy(isBCVersion);
        conditionLockApp.windowSeconds = 30;
        conditionLockApp.riskLevel = 10;
        // limit 5 against the default 3, with a 30-second window and riskLevel 10.
        conditionLockApp.limit = 5;
        conditionLockApp.setEnabled(true);
        policies.put(AdPlacements.AdPlacement.LOCK_APP, conditionLockApp);

        // wifi
        RiskPolicy conditionRiskPolicyWifiGold = new RiskPolicy(Conditions.DEFAULT_CONDITION);
        conditionRiskPolicyWifiGold.showPrompt =  true;
        conditionRiskPolicyWifiGold.showAd = true;
        conditionRiskPolicyWifiGold.useNative = false;
        policies.put(AdPlacements.AdPlacement.WIFI_RESULT_LEVEL, conditionRiskPolicyWifiGold);
        RiskPolicy conditionRiskPolicyClean = new RiskPolicy(isBCVersion);
        conditionRiskPolicyClean.windowSeconds = 10;
        conditionRiskPolicyClean.riskLevel = 6;
        conditionRiskPolicyClean.durationSeconds = 20;
        // LEVEL_LOW is 2, which equals the field default. The constant just names that value.
        conditionRiskPolicyClean.level = LEVEL_LOW;
        conditionRiskPolicyClean.multiplier = 2;
        policies.put(AdPlacements.AdPlacement.HIGHPRICE_UNLOCK_CLEAN, conditionRiskPolicyClean);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskPolicyClean);

        RiskPolicy conditionEmptyScene = new RiskPolicy(isBCVersion);
        conditionEmptyScene.windowSeconds = 0;
        // Assigning the field has the same effect as setEnabled(false).
        conditionEmptyScene.enabled = false;
        conditionEmptyScene.durationSeconds = 15;
        conditionEmptyScene.riskLevel = 6;
        conditionEmptyScene.level = LEVEL_LOW;
        policies.put(AdPlacements.AdPlacement.EMPTY_SCENE, conditionEmptyScene);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionEmptyScene);

        RiskPolicy conditionRiskPolicyClick = new RiskPolicy(isBCVersion);
        policies.put(AdPlacements.AdPlacement.PAGE_RETRY_START_RISK, conditionRiskPolicyClick);

        RiskPolicy conditionRiskPolicyExit = new RiskPolicy(isBCVersion);
        policies.put(AdPlacements.AdPlacement.EXIT_APP_DIALOG, conditionRiskPolicyExit);

        // 壁纸
        RiskPolicy conditionRiskOpen = new RiskPolicy(isBCVersion);
        policies.put(AdPlacements.AdPlacement.APP_WALLPAPER, conditionRiskOpen);

        // 主页面插屏广告
        RiskPolicy conditionRiskHomeInter = new RiskPolicy(Conditions.DEFAULT_CONDITION);
        conditionRiskHomeInter.levelFirst = 3;
        conditionRiskHomeInter.levelSecond = LEVEL_LOW;
        conditionRiskHomeInter.levelThird = 1;
        policies.put(AdPlacements.AdPlacement.HOME_INTERSTITIAL_LEVEL, conditionRiskHomeInter);

        // 充电保护
        RiskPolicy conditionRiskChargeProtect = new RiskPolicy(isBCVersion);
        conditionRiskChargeProtect.durationSeconds = 0;
        conditionRiskChargeProtect.windowSeconds = 10;
        // riskLevel 99 is the highest in this table. The next highest entries use 10.
        conditionRiskChargeProtect.riskLevel = 99;
        conditionRiskChargeProtect.enabled = true;
        conditionRiskChargeProtect.limit = 5;
        // batchSize 20 equals the default, while limit is raised to 5.
        conditionRiskChargeProtect.batchSize = 20;
        policies.put(AdPlacements.AdPlacement.RECHARGE_PROTECT, conditionRiskChargeProtect);
        AdFlowHelper.cacheStrategy(StringDecoder.decode(""), conditionRiskChargeProtect);

        // 自动检测
        RiskPolicy conditionRiskPolicyAutoDetect = new RiskPolicy(isBCVersion);
        // maxShows 3 and repeatable true match the field defaults.
        conditionRiskPolicyAutoDetect.maxShows = 3;
        conditionRiskPolicyAutoDetect.repeatable = true;
        policies.put(AdPlacements.AdPlacement.AUTO_DETECT, conditionRiskPolicyAutoDetect);

        // Builds one JSON snapshot of the SEVEN_RISK policy. isConditionMet runs the isBCVersion
        // producer at this moment. If any put throws, the report is skipped but the rest of init
        // still runs.
        JSONObject ob = new JSONObject();
        try {
            ob.put(StringDecoder.decode(""), scanPeriodically.isConditionMet());
            ob.put(StringDecoder.decode(""), scanPeriodically.expireTime);
            ob.put(StringDecoder.decode(""), scanPeriodically.intervalSeconds);
            ob.put(StringDecoder.decode(""), scanPeriodically.autoRun);
            ob.put(StringDecoder.decode(""), scanPeriodically.maxItems);
            ob.put(StringDecoder.decode(""), scanPeriodically.maxCount);
            ob.put(StringDecoder.decode(""), scanPeriodically.sortOrder);
            ConfigReporter.getInstance(BoostApplication.getInstance()).report(ob);
        } catch (JSONException ignored) {

        }

        RiskPolicy concealedInfoPolicy = new RiskPolicy(Conditions.DEFAULT_CONDITION);
        policies.put(AdPlacements.AdPlacement.CONCEAL_RISK, concealedInfoPolicy);
        RiskPolicy gahStartDirPolicy = new RiskPolicy(Conditions.DEFAULT_CONDITION);
        policies.put(AdPlacements.AdPlacement.GAH_START_DIR, gahStartDirPolicy);
        // Read last, so the stored frequency and scene limit overwrite whatever was in memory when
        // init started.
        frequency = PreferenceStore.getInstance().getFrequency();
        sceneLimit = PreferenceStore.getInstance().getSceneLimit();
    }

    /**
     * <p>风险场景策略实体</p>
     */
    public static class RiskPolicy {
        /**
         * Most fields are public and mutable. initLevelConfigs assigns them directly, with no
         * validation of ranges.
         */
        public int retryLimit = 3;
        /**
         * Has no default. It is set only by a constructor or setCondition, and a null producer
         * makes isConditionMet throw a NullPointerException.
         */
        private Producer<Boolean> condition;
        /**
         * Read by isLockConditionMet. Entries that never call setGuardCondition keep this default.
         */
        private Producer<Boolean> guardCondition = Conditions.DEFAULT_GUARD;
        public int priority = 1;
        public int riskLevel = 2;
        public int level = 2;
        public boolean enabled = false;
        /**
         * Included as-is in the JSON report built by initLevelConfigs.
         */
        public long expireTime = 1893427200000L;
        public int minVersion = 0;
        public boolean forceRun = false;
        public int intervalSeconds = 60;
        public int limit = 3;
        public int batchSize = 20;
        public boolean autoRun = true;
        public int maxItems = 100;
        public int maxCount = 99;
        public boolean useNative = false;
        public boolean showAd = true;
        public boolean showPrompt = true;
        public boolean debug = false;
        public boolean silent;
        public int repeat = 1;
        public int delay = 0;
        public double ratio = 2;
        public int weightX = 1;
        public int weightY = 1;
        public int weightZ = 1;
        public int weightA = 1;
        public int weightB = 1;
        public int weightC = 1;
        public int weightD = 1;
        public int weightE = 1;
        public int maxRetryCount = 8;
        public int mode = 1;
        public float cpuRatio = 0.3f;
        public float memRatio = 0.3f;
        /**
         * Public, and also has a setter. Both routes write the same field.
         */
        public Producer<Boolean> preCondition = Conditions.DEFAULT_CONDITION;

        /**
         * Stored by setLockCondition and returned by getLockCondition. isLockConditionMet does not
         * read it.
         */
        private Producer<Boolean> lockCondition = Conditions.DEFAULT_CONDITION;

        public int step1 = 1;
        public int step2 = 1;
        public int step3 = 1;

        /**
         * The defaults are 30 and 30, and many entries override them. Some use 0, which
         * initLevelConfigs sets on several disabled entries.
         */
        public int windowSeconds = 30;
        public int durationSeconds = 30;
        public int sortOrder = 1;
        public int waitSeconds = 5;
        public int cooldownSeconds = 120;
        public int multiplier = 1;
        public int threadCount = 4;
        public int pageSize = 2;
        /**
         * The labels are decoded once for each policy constructed, not shared between instances.
         */
        public String label1 = StringDecoder.decode("");
        public String label2 = StringDecoder.decode("");
        public String label3 = StringDecoder.decode("");
        public String label4 = StringDecoder.decode("");

        public boolean alwaysOn = true;
        public int timeoutSeconds = 30;

        public boolean dismissable = false;
        //主页面插屏广告
        public int levelFirst = 3;
        public int levelSecond = 2;
        public int levelThird = 1;
        public int maxShows = 3;

        public boolean repeatable = true;

        // 远程配置下发的开关与阈值
        public long recentThreshold;
        public int checkInterval;
        public int dailyLimit;
        public int intervalMinutes;
        public boolean cpuCheck;
        public boolean memoryCheck;
        public boolean residueCheck;
        public boolean energyCheck;
        public boolean timeCheck;
        public boolean reservedCheck;
        public int retryThreshold;
        public int checkLevel;
        public float memoryRatio = 0.3f;
        private Producer<Boolean> timeoutCondition = Conditions.DEFAULT_CONDITION;
        private Producer<Boolean> reservedCondition = Conditions.DEFAULT_CONDITION;

        /**
         * <p>构造函数</p>
         *
         * @param condition 命中条件
         */
        public RiskPolicy(Producer<Boolean> condition) {
            // Leaves every other field at its declared default, so each new policy starts the same
            // apart from its condition.
            this.condition = condition;
        }

        /**
         * <p>构造函数</p>
         *
         * @param condition 命中条件
         */
        public RiskPolicy(Producer<Boolean> condition, int batchSize) {
            // Same as the single-argument constructor, but also sets batchSize.
            this.condition = condition;
            this.batchSize = batchSize;
        }

        public Producer<Boolean> getCondition() {
            return condition;
        }

        public Producer<Boolean> getLockCondition() {
            return lockCondition;
        }

        /**
         * <p>命中条件结果</p>
         *
         * @return 命中true， 不命中false
         */
        public boolean isConditionMet() {
            // Calls the producer on every check without caching, so the result can change between
            // calls if the producer depends on runtime state.
            return condition.call();
        }

        /**
         * <p> 锁频过滤条件 </p>
         *
         * @return true， 不命中false
         */
        public boolean isLockConditionMet() {
            // Evaluates guardCondition, which starts as Conditions.DEFAULT_GUARD unless
            // setGuardCondition replaced it.
            return guardCondition.call();
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setTimeoutCondition(Producer<Boolean> timeoutCondition) {
            this.timeoutCondition = timeoutCondition;
        }

        public void setReservedCondition(Producer<Boolean> reservedCondition) {
            this.reservedCondition = reservedCondition;
        }

        public void setCondition(Producer<Boolean> condition) {
            this.condition = condition;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setGuardCondition(Producer<Boolean> guardCondition) {
            this.guardCondition = guardCondition;
        }

        public void setLockCondition(Producer<Boolean> lockCondition) {
            this.lockCondition = lockCondition;
        }

        public void setPreCondition(Producer<Boolean> preCondition) {
            this.preCondition = preCondition;
        }
    }

    /**
     * <p>路径白名单</p>
     */
    public static class PathWhitelist {
        /**
         * Each key is decoded once, when PathWhitelist is first initialised.
         */
        public static final String KEY_1 = StringDecoder.decode("");
        public static final String KEY_2 = StringDecoder.decode("");
        public static final String KEY_3 = StringDecoder.decode("");
        public static final String KEY_4 = StringDecoder.decode("");
        public static final String KEY_5 = StringDecoder.decode("");

        /**
         * A copy-on-write list lets readers iterate without locking while another thread adds
         * paths. Each add copies the backing array.
         */
        private CopyOnWriteArrayList<String> paths = new CopyOnWriteArrayList<>();
        /**
         * Starts false. Nothing in this class enables it apart from setEnabled.
         */
        private boolean enabled;

        /**
         * <p>增加路径</p>
         *
         * @param paths paths
         */
        public void addPaths(List<String> paths) {
            // Appends in order and keeps duplicates. A null list throws a NullPointerException.
            this.paths.addAll(paths);
        }

        /**
         * <p>获取路径</p>
         *
         * @param index index
         * @return path
         */
        public String getPath(int index) {
            // An index outside 0 to size-1 throws an IndexOutOfBoundsException.
            return paths.get(index);
        }

        public List<String> getPaths() {
            // Returns the live list, so changes made through the returned reference change the
            // whitelist itself.
            return paths;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * <p>场景入口</p>
     */
    public static class SceneConfig {
        /**
         * These defaults apply to the single instance that RiskConfig creates during class
         * initialisation.
         */
        public boolean enabled = true;
        public int version = 1;
        public int intervalHours = 1;
        /**
         * Never null once constructed, since the constructor assigns a new list before filling it.
         */
        public List<SceneItem> items;

        /**
         * <p>构造函数</p>
         */
        public SceneConfig() {
            items = new ArrayList<>();
            // Calls the outer static fillItems, which clears the list and then adds the ten
            // decoded channel and description pairs.
            fillItems(items);
        }
    }
}
