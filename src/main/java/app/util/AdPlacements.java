/*
 * Maps names to risk scenes and placement ids to ad types in two static, shared maps. init fills
 * placementMap with every enum constant under its own name and leaves sourceMap untouched. Neither
 * map is synchronized.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>广告位与风险场景的对应：位 id -> 场景（风控策略的键），位 id -> 广告类型</p>
 */
public class AdPlacements {

    public static final Map<String, AdPlacement> placementMap = new HashMap<>();
    public static final Map<String, String> sourceMap = new HashMap<>();

    /**
     * <p>风险场景，RiskConfig 按它存取策略，远程配置按它的顺序逐项下发</p>
     */
    public enum AdPlacement {
        /**
         * ordinal() and values() follow this declaration order, so inserting or reordering
         * constants changes which delivered item lines up with which scene.
         */
        NO_RISK, LOW_RISK, MEDIUM_RISK, HIGH_RISK, FIVE_RISK, SIX_RISK, SEVEN_RISK, EIGHT_RISK,
        VIDEO_RISK, LOCK_SAVER_RISK, SPLAH_RISK, OUTER_INTERSTITIAL_RISK, RECHARGE_SCREEN_SAVER,
        PACKAGE_ADD_FULL_SCREEN_RISK, PACKAGE_DEL_FULL_SCREEN_RISK, WIFI_FULL_SCREEN_RISK,
        LOW_BATTERY_FULL_SCREEN_RISK, AB_FULL_SCREEN_RISK, UNLOCK_FULL_SCREEN_RISK, AB_NATIVE,
        PACK_ADD_NATIVE, PACK_DEL_NATIVE, WIFI_NATIVE, LOW_BATTERY, LOW_BATTERY_FAST, MEMORY_TOO_MUCH,
        STORAGE_GROWTH_FAST, APP_EXIT, UNLOCK_BOOT_APP, CONNECT_MOBILE_NETWORK, IMAGE_RECOVERY, LOCK_APP,
        WIFI_RESULT_LEVEL, HIGHPRICE_UNLOCK_CLEAN, EMPTY_SCENE, PAGE_RETRY_START_RISK, EXIT_APP_DIALOG,
        APP_WALLPAPER, HOME_INTERSTITIAL_LEVEL, RECHARGE_PROTECT, AUTO_DETECT, CONCEAL_RISK, GAH_START_DIR
    }

    /**
     * <p>每个场景以自己的名字登记，位 id 由配置或调用方另行登记</p>
     */
    public static void init() {
        // Calling init again puts the same constants under the same keys, leaving the map as it
        // was.
        for (AdPlacement placement : AdPlacement.values()) {
            placementMap.put(placement.name(), placement);
        }
    }
}
