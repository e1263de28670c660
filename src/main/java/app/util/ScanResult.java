package app.util;

import java.util.List;
import java.util.Map;

/**
 * The outcome of a scan. For a module of the Wi-Fi security scan {@code value} is a Boolean, true when the
 * check passed; for a junk scan it is the {@link ScanConfig}, whose size and items it gives.
 */
public class ScanResult {
    public final Object value;
    private Map<JunkType, List<JunkItem>> junkData;

    public ScanResult(Object value) {
        this.value = value;
    }

    /** Bytes of junk the scan found. */
    public long getTotalSize() {
        return ((ScanConfig) value).getResult().getSize();
    }

    /** Takes the items found so far, for the junk list. */
    public void prepare() {
        junkData = ((ScanConfig) value).getJunkData();
    }

    public Map<JunkType, List<JunkItem>> getJunkData() {
        return junkData != null ? junkData : ((ScanConfig) value).getJunkData();
    }
}
