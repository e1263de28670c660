/*
 * Gathers a fixed group of configuration key names, each produced by StringDecoder when the class
 * loads, into a set that callers can test against. getKeySet fills the shared set on its first
 * call and returns the same set object afterwards.
 */
package app.util;

import java.util.HashSet;
import java.util.Set;

public class ConfigKeys {

    /**
     * Each key is decoded once, in static initialization, so the decoding cost is paid when the
     * class is first used and not on every lookup.
     */
    private static final String configKey01 =  StringDecoder.decode("");
    private static final String configKey02 =  StringDecoder.decode("");
    private static final String configKey03 =  StringDecoder.decode("");
    private static final String configKey04 =  StringDecoder.decode("");
    private static final String configKey05 =  StringDecoder.decode("");
    private static final String configKey06 =  StringDecoder.decode("");
    private static final String configKey07 =  StringDecoder.decode("");
    private static final String configKey08 =  StringDecoder.decode("");
    private static final String configKey09 =  StringDecoder.decode("");
    private static final String configKey10 =  StringDecoder.decode("");
    private static final String configKey11 =  StringDecoder.decode("");
    private static final String configKey12 =  StringDecoder.decode("");
    private static final String configKey13 =  StringDecoder.decode("");
    private static final String configKey14 =  StringDecoder.decode("");
    private static final String configKey15 =  StringDecoder.decode("");
    private static final String configKey16 =  StringDecoder.decode("");
    private static final String configKey17 =  StringDecoder.decode("");
    private static final String configKey18 =  StringDecoder.decode("");
    private static final String configKey19 =  StringDecoder.decode("");
    private static final String configKey20 =  StringDecoder.decode("");
    private static final String configKey21 =  StringDecoder.decode("");

    /**
     * Shared by all callers and handed out directly, so whatever a caller adds to or removes from
     * it is seen by everyone afterwards.
     */
    private static Set<String> keySet = new HashSet<>();

    public static Set<String> getKeySet() {
        // Filling only while the set is empty makes later calls return the set as it stands. If a
        // caller empties it, the next call fills it again.
        if (keySet.isEmpty()) {
            // Each of the configKey fields is added here. Being a HashSet, equal strings collapse
            // to one entry, and the order of these adds has no effect on the set's contents.
            keySet.add(configKey01);
            keySet.add(configKey02);
            keySet.add(configKey03);
            keySet.add(configKey04);
            keySet.add(configKey05);
            keySet.add(configKey06);
            keySet.add(configKey07);
            keySet.add(configKey08);
            keySet.add(configKey09);
            keySet.add(configKey10);
            keySet.add(configKey11);
            keySet.add(configKey12);
            keySet.add(configKey14);
            keySet.add(configKey19);
            keySet.add(configKey20);
            keySet.add(configKey21);
            keySet.add(configKey13);
            keySet.add(configKey15);
            keySet.add(configKey16);
            keySet.add(configKey17);
            keySet.add(configKey18);
        }
        return keySet;
    }
}
