/*
 * Singleton that derives a short tag from the app's signing certificate and uses that tag to
 * choose an identifier for an ad platform. It also has methods to end the app's process and to
 * call into native code. getSignatureTag caches its tag in PreferenceStore, so the checksum is
 * computed only until a tag has been stored. getBaiduId consults that tag together with the
 * AdFlags switch.
 */
package com.app.booster.utils;

import android.content.pm.Signature;
import android.os.Process;
import android.text.TextUtils;

import com.milavia.ad.sdk.FunAdSdk;

import java.math.BigInteger;
import java.security.MessageDigest;

import app.util.ActivityGuard;
import app.util.AdFlags;
import app.util.AppConfig;
import app.util.PreferenceStore;
import app.util.PackageWrapper;
import app.util.StringLookup;

public class SignatureChecker {
    private static SignatureChecker sInstance;
    private static final String BAI_DU_NEWS_ID_ONLINE = StringLookup.get("");
    private static final String BAI_DU_NEWS_ID_OFFLINE = StringLookup.get("");
    private static final String SIGNATURE_CHECKSUM_OPDAR = StringLookup.get("");
    private static final String SIGNATURE_CHECKSUM_OPDAD = StringLookup.get("");
    private static final String SIGNATURE_TAG_OPDAR = StringLookup.get("");
    private static final String SIGNATURE_TAG_OPDAD = StringLookup.get("");

    private static final String TAG = StringLookup.get("");

    private SignatureChecker() {
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static SignatureChecker getInstance() {
        if (sInstance == null) {
            synchronized (SignatureChecker.class) {
                if (sInstance == null) {
                    sInstance = new SignatureChecker();
                }
            }
        }
        return sInstance;
    }

    /**
     * Finishes every activity that ActivityGuard tracks and then kills the current process, so
     * nothing after this call runs.
     */
    public void doveFunOver() {
        ActivityGuard.finishAll();
        Process.killProcess(Process.myPid());
    }

    public void doveLoadFun() {
        ndkDoveLoadFun();
    }

    /**
     * Calls the ad SDK's getPlatformId only when the tag matches SIGNATURE_TAG_OPDAR and
     * AdFlags.enabled is set. A null or empty platform id falls back to BAI_DU_NEWS_ID_ONLINE,
     * which is also returned in every other case.
     */
    public String getBaiduId() {

        if (getInstance().getSignatureTag().equalsIgnoreCase(SIGNATURE_TAG_OPDAR) &&
                AdFlags.enabled) {

            String baiduId = FunAdSdk.getPlatformId(StringLookup.get(""));
            if (!TextUtils.isEmpty(baiduId)) return baiduId;

            return BAI_DU_NEWS_ID_ONLINE;
        }

        return BAI_DU_NEWS_ID_ONLINE;
    }

    /**
     * @return MD5 checksum of app's signature.
     */
    public String getMD5Checksum() {
        try {
            PackageWrapper packageWrapper = PackageWrapper.of(AppConfig.PACKAGE_ROOT);
            Signature[] signatures = packageWrapper.getSignatures();
            if (signatures != null && signatures.length > 0) {
                // Hashes only the first signature. The digest bytes are read as a signed
                // BigInteger, made non-negative and written in base 36, so leading zero digits
                // disappear from the text. Any exception leads to null.
                MessageDigest digest = MessageDigest.getInstance(StringLookup.get(""));
                digest.update(signatures[0].toByteArray());
                return new BigInteger(digest.digest()).abs().toString(36);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public String getSignatureTag() {
        String signatureTag = PreferenceStore.getInstance().getStringM();
        if (signatureTag != null) return signatureTag;

        String sign = getMD5Checksum();
        if (sign != null) {
            if (SIGNATURE_CHECKSUM_OPDAR.equals(sign)) {
                signatureTag = SIGNATURE_TAG_OPDAR;
            } else if (SIGNATURE_CHECKSUM_OPDAD.equals(sign)) {
                signatureTag = SIGNATURE_TAG_OPDAD;
            } else {
                // A signature that matches neither known checksum is tagged with the first five
                // characters of its checksum: "k3x9qab..." gives "k3x9q".
                signatureTag = sign.substring(0, 5);
            }

            // Only a non-null tag is stored; when the checksum fails, null is returned and the
            // next call tries again.
            PreferenceStore.getInstance().setStringM(signatureTag);
        }
        return signatureTag;
    }

    /**
     * Bound through JNI, so the native library that defines it must be loaded before doveLoadFun
     * is called, or UnsatisfiedLinkError is thrown.
     */
    private native void ndkDoveLoadFun();
}
