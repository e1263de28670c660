package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigParserTest {

    // The config keys are hidden strings (all ""), so a test config uses the key "".

    @Test
    public void configSetsFrequencyAndSceneLimitAndKeepsDefaultsWithoutOne() {
        RiskConfig.initLevelConfigs();
        int before = RiskConfig.getFrequency();

        assertFalse(RemoteConfigParser.parseConfig("", true));
        assertEquals(before, RiskConfig.getFrequency());

        assertTrue(RemoteConfigParser.parseConfig("{\"\": 7}", true));
        assertEquals(7, RiskConfig.getFrequency());
        assertEquals(7, RiskConfig.getSceneLimit());
    }

    @Test
    public void tabWhitelistIsReplacedNotAppendedAndCanBeSwitchedOff() {
        RemoteConfigParser.applyChannelConfig("{\"\": \"news\"}");
        RemoteConfigParser.applyChannelConfig("{\"\": \"news\"}");
        assertTrue(RiskConfig.getWhitelist().isEnabled());
        // order 1 (the default): channel E leads, channel A is left out
        assertEquals(Collections.nCopies(4, "news"), RiskConfig.getWhitelist().getPaths());

        RemoteConfigParser.applyChannelConfig("{\"\": false}");
        assertFalse(RiskConfig.getWhitelist().isEnabled());
        // the whitelist is process-wide: leave it as a fresh start has it for the tests that follow
        RiskConfig.getWhitelist().getPaths().clear();
    }
}
