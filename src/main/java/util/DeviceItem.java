package util;

import com.milavia.ad.sdk.FunNativeAd;

/** A row of the device list: a device on the Wi-Fi (address, MAC, vendor, model), or a native ad. */
public class DeviceItem {
    private String ip;
    private String mac;
    private String vendor;
    private String model;
    private boolean local;
    private FunNativeAd nativeAd;

    /** An ad row. */
    public DeviceItem() {
    }

    public DeviceItem(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /** This phone. */
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public FunNativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(FunNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
