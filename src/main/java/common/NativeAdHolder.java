package common;

import com.milavia.ad.sdk.FunNativeAd;
import com.milavia.ad.sdk.FunNativeAd2;

/** A native ad of either SDK generation, as a news list slot holds it. */
public class NativeAdHolder {

    public final FunNativeAd nativeAd;
    public final FunNativeAd2 nativeAd2;

    public NativeAdHolder(FunNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.nativeAd2 = null;
    }

    public NativeAdHolder(FunNativeAd2 nativeAd2) {
        this.nativeAd = null;
        this.nativeAd2 = nativeAd2;
    }
}
