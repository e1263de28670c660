package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AdPlacements.AdPlacement;

@RunWith(RobolectricTestRunner.class)
public class RiskConfigTest {

    @Test
    public void defaultPoliciesKeepTheirOwnGatesAndWeights() {
        RiskConfig.initLevelConfigs();

        // the fast-drain battery scene doubles its own weight, the normal one keeps 1
        assertEquals(2, RiskConfig.getLevelConfig(AdPlacement.LOW_BATTERY_FAST).multiplier);
        assertEquals(1, RiskConfig.getLevelConfig(AdPlacement.LOW_BATTERY).multiplier);

        // mobile-network scene is never shown, the always-on ones are
        assertFalse(RiskConfig.getLevelConfig(AdPlacement.CONNECT_MOBILE_NETWORK).isConditionMet());
        assertTrue(RiskConfig.getLevelConfig(AdPlacement.FIVE_RISK).isConditionMet());
        assertTrue(RiskConfig.getLevelConfig(AdPlacement.LOCK_APP).isEnabled());
        assertFalse(RiskConfig.getLevelConfig(AdPlacement.MEDIUM_RISK).isEnabled());

        // a slot nobody registered has no policy: callers treat it as not blocked
        assertNull(RiskConfig.getLevelConfig(AdPlacements.placementMap.get("unknown-slot")));

        // a policy put for a scene replaces the default one
        RiskConfig.RiskPolicy off = new RiskConfig.RiskPolicy(new BooleanCondition(false));
        RiskConfig.putLevelConfig(AdPlacement.NO_RISK, off);
        assertFalse(RiskConfig.getLevelConfig(AdPlacement.NO_RISK).isConditionMet());
    }
}
