/*
 * Shows the download and upload results handed over in the launching intent and lets the user open
 * a detail page, possibly behind a reward video. onCreate reads the entry source and fills the
 * views through initViews. It then uses the application and RiskConfig settings to decide whether
 * the details start unlocked, whether a banner ad loads and whether a further ad is shown. Tapping
 * the unlock button stores a record in PrefStore and then either opens the detail page at once or
 * loads a reward video; closing that video opens the page. The detail page is started for a
 * result, and its return sets detailUnlocked so that later taps skip the video. While a reward
 * video is in progress, both back paths are ignored.
 */
package com.app.booster.ui.wifi.security;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.booster.R;
import com.app.booster.ui.wifi.NetworkResultDetailInfoActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseScanActivity;
import com.app.booster.ui.wifi.NetworkDetectResultView;
import com.fl.ad.FLAdLoader;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AdError;
import app.util.AdLoadListener;
import app.util.AdManager;
import app.util.AdPlacements;
import app.util.AdViewHolder;
import app.util.DisplayUtil;
import app.util.EntrySource;
import app.util.FullAdListener;
import app.util.PrefStore;
import app.util.RiskConfig;
import app.util.StringDecoder;
import app.util.ToastUtil;

/**
 * Wi-Fi 检测结果页面
 */
public class SecurityResultActivity extends BaseScanActivity implements View.OnClickListener {
    private static final int REQUEST_CODE = 151;

    /**
     * Keys for intent extras; initViews reads the result values with them, and openDetailPage
     * writes the same keys into the detail page's intent.
     */
    public static final String PARAMS_STATE = StringDecoder.decode("");
    public static final String PARAMS_DOWNLOAD_SPEED = StringDecoder.decode("");
    public static final String PARAMS_UPLOAD_SPEED = StringDecoder.decode("");
    public static final String PARAMS_POSITION = StringDecoder.decode("");
    public static final String DOWNLOAD_UNIT = StringDecoder.decode("");
    public static final String UPLOAD_UNIT = StringDecoder.decode("");
    public static final String DOWNLOAD_SPEED_BIT = StringDecoder.decode("");
    public static final String UPLOAD_SPEED_BIT = StringDecoder.decode("");
    public static final String LATENCY = StringDecoder.decode("");
    public static final String PACKET_LOSS = StringDecoder.decode("");
    public static final String STD_DEV = StringDecoder.decode("");
    public static final String NET_DETECT_RESULT = StringDecoder.decode("");

    /**
     * Request code for the detail page; onActivityResult matches on it to mark the details as
     * unlocked.
     */
    private static final int RESULT_REQUEST_CODE = 34952;

    /**
     * Result values copied from the launching intent in initViews and forwarded unchanged to the
     * detail page.
     */
    private String downloadUnit;
    private String uploadUnit;
    private String downloadSpeed;
    private String uploadSpeed;
    private long downloadSpeedBit;
    private long uploadSpeedBit;
    private int latency;
    private String stdDev;
    private String packetLoss;

    /**
     * Stays OUTER_FUNC unless the launching intent carries a non-empty entry value.
     */
    private EntrySource entryType = EntrySource.OUTER_FUNC;

    private TextView unlockButton;
    private TextView toastView;
    /**
     * Whether a reward video is being loaded or shown
     */
    private boolean adShowing = false;
    /**
     * Whether the details can be opened
     */
    private boolean detailUnlocked = false;

    private void loadRewardVideo() {
        // Set before the load starts, so back presses are ignored while the video loads as well as
        // while it shows; the loading text that onClick made visible is hidden on load or on
        // error.
        adShowing = true;
        AdManager.getInstance().loadAdAndRefresh(
                this,
                StringDecoder.decode(""),
                null,
                false,
                StringDecoder.decode(""),
                new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        toastView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdError(String msg) {
                        // On failure the flag is cleared so the user can leave or tap again, and
                        // an error toast replaces the loading text.
                        adShowing = false;
                        toastView.setVisibility(View.GONE);
                        ToastUtil.show(getString(R.string.reward_video_load_error_str));
                    }

                    @Override
                    public void onAdClose() {
                        // Closing the video acts as unlocking: the button switches to its free
                        // label with no icon, and the detail page opens at once. detailUnlocked
                        // itself is only set when that page returns.
                        adShowing = false;
                        unlockButton.setText(R.string.free_detail);
                        unlockButton.setCompoundDrawables(null, null, null, null);
                        openDetailPage();
                    }
                }
        );
    }

    private void loadBannerAd() {
        ViewGroup container = findViewById(R.id.ad_layout);
        // The express height is 85 percent of the screen width, truncated to int; on a 1080 px
        // wide screen that is 918 px.
        FLAdLoader adLoader = new FLAdLoader.Builder(this)
                .setExpressHeight((int) (DisplayUtil.getScreenWidth() * 0.85))
                .setSlotId(StringDecoder.decode(""))
                .setScene(StringDecoder.decode(""))
                .build();

        adLoader.setCallback(new FullAdListener() {

            // Either a load error or a render error hides the whole ad container.
            @Override
            public void onLoadError(AdError error) {
                super.onLoadError(error);

                findViewById(R.id.ad_layout).setVisibility(View.GONE);
            }

            @Override
            public void onRenderError(AdError error) {
                super.onRenderError(error);

                findViewById(R.id.ad_layout).setVisibility(View.GONE);
            }
        });

        // createNativeAdView supplies the view that each ad is rendered into.
        adLoader.showAutoRefreshAd(this, container, this::createNativeAdView, RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK));
    }

    private void reportUnlockClick() {

        // A JSONException is swallowed, so a failure here never blocks the unlock flow that
        // follows in onClick.
        try {
            JSONObject obj = new JSONObject();
            obj.put(StringDecoder.decode(""), StringDecoder.decode(""));
            PrefStore.getInstance(this).put(StringDecoder.decode(""), obj);
        } catch (JSONException ignore) {
        }

    }

    private void openDetailPage() {
        // Forwards every stored result value, including the raw bit rates and the latency. The
        // page is started for a result so that onActivityResult can unlock later taps.
        Intent intent = new Intent(this, NetworkResultDetailInfoActivity.class);
        intent.putExtra(PARAMS_DOWNLOAD_SPEED, downloadSpeed);
        intent.putExtra(PARAMS_UPLOAD_SPEED, uploadSpeed);
        intent.putExtra(DOWNLOAD_UNIT, downloadUnit);
        intent.putExtra(UPLOAD_UNIT, uploadUnit);
        intent.putExtra(DOWNLOAD_SPEED_BIT, downloadSpeedBit);
        intent.putExtra(UPLOAD_SPEED_BIT, uploadSpeedBit);
        intent.putExtra(LATENCY, latency);
        intent.putExtra(STD_DEV, stdDev);
        intent.putExtra(PACKET_LOSS, packetLoss);
        startActivityForResult(intent, RESULT_REQUEST_CODE);

    }

    private void initViews() {
        // This method has to run before anything touches unlockButton or toastView, because both
        // are looked up here.
        unlockButton = findViewById(R.id.tv_unlock);
        unlockButton.setOnClickListener(this);

        Intent intent = getIntent();
        downloadUnit = intent.getStringExtra(DOWNLOAD_UNIT);
        // Missing numeric extras default to 0; missing string extras stay null.
        downloadSpeedBit = intent.getLongExtra(DOWNLOAD_SPEED_BIT, 0);
        uploadSpeedBit = intent.getLongExtra(UPLOAD_SPEED_BIT, 0);
        downloadSpeed = intent.getStringExtra(PARAMS_DOWNLOAD_SPEED);


        uploadUnit = intent.getStringExtra(UPLOAD_UNIT);
        uploadSpeed = intent.getStringExtra(PARAMS_UPLOAD_SPEED);

        latency = intent.getIntExtra(LATENCY, 0);

        stdDev = intent.getStringExtra(STD_DEV);
        packetLoss = intent.getStringExtra(PACKET_LOSS);

        toastView = findViewById(R.id.tv_toast);


        View layoutContent = findViewById(R.id.layout_result);

        TextView downloadUnitView = layoutContent.findViewById(R.id.tv_download_unit);
        downloadUnitView.setText(R.string.download);
        TextView downloadValueView = layoutContent.findViewById(R.id.tv_download_value);
        // A null or empty value falls back to a decoded default text.
        downloadValueView.setText(TextUtils.isEmpty(downloadSpeed) ? StringDecoder.decode("") :
                downloadSpeed);
        TextView downloadUnitValueView = layoutContent.findViewById(R.id.tv_download_unit_value);
        downloadUnitValueView.setText(TextUtils.isEmpty(downloadUnit) ? StringDecoder.decode("") :
                downloadUnit);

        TextView uploadUnitView = layoutContent.findViewById(R.id.tv_upload_unit);
        uploadUnitView.setText(R.string.module_upload);
        TextView uploadValueView = layoutContent.findViewById(R.id.tv_upload_value);
        uploadValueView.setText(TextUtils.isEmpty(uploadSpeed) ? StringDecoder.decode("") : uploadSpeed);
        TextView uploadUnitValueView = layoutContent.findViewById(R.id.tv_upload_unit_value);
        uploadUnitValueView.setText(TextUtils.isEmpty(uploadUnit) ? StringDecoder.decode("") :
                uploadUnit);

        View includeTopBarExpandable = findViewById(R.id.expandable_action_bar);
        View backView = includeTopBarExpandable.findViewById(R.id.back_btn);
        backView.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        // Uses the same adShowing guard as onBackPressed, so the toolbar back button also does
        // nothing while a reward video is in progress.
        if (adShowing) {
            return;
        }

        finish();
    }

    private AdViewHolder createNativeAdView() {

        NetworkDetectResultView view = new NetworkDetectResultView(this);

        return new AdViewHolder(view);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the detail page, whatever its result code, unlocks the details for later
        // taps.
        if (requestCode == RESULT_REQUEST_CODE) {
            detailUnlocked = true;
        }
    }

    @Override
    public void onBackPressed() {

        if (adShowing) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.tv_unlock) {
            // The record is stored on every tap, whether or not the details are already unlocked.
            reportUnlockClick();

            if (detailUnlocked) {
                openDetailPage();
            } else {
                // The loading text stays visible until the listener in loadRewardVideo hides it on
                // load or on error.
                toastView.setText(getString(R.string.network_Reward_video_load_str));
                toastView.setVisibility(View.VISIBLE);
                loadRewardVideo();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_security_result);

        getWindow().setStatusBarColor(getResources().getColor(R.color.color_27C77A));

        TextView textView = findViewById(R.id.title_text);
        textView.setText(getResources().getString(R.string.network_test));

        // Entry source of the page
        Intent intent = getIntent();
        if (intent != null) {
            String entry = intent.getStringExtra(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(entry)) {
                // EntrySource.valueOf throws IllegalArgumentException when the text matches no
                // constant name, so only exact constant names are accepted.
                entryType = EntrySource.valueOf(entry);
            }
        }

        // initViews runs before the branches below because they change unlockButton.
        initViews();
        AdManager.getInstance().showAd(this, null, StringDecoder.decode(""), StringDecoder.decode(""));
        // With this setting the ad container is hidden and the details start unlocked, and none of
        // the RiskConfig checks below are made.
        if (BoostApplication.shouldUseOrganConfig()) {
            findViewById(R.id.ad_layout).setVisibility(View.GONE);
            unlockButton.setText(R.string.free_detail);
            unlockButton.setCompoundDrawables(null, null, null, null);

            detailUnlocked = true;
        } else {

            // When the WIFI_RESULT_LEVEL config turns the prompt off, the button is shown as free,
            // and a tap opens the details directly.
            if (!RiskConfig.getLevelConfig(AdPlacements.AdPlacement.WIFI_RESULT_LEVEL).showPrompt) {
                unlockButton.setText(R.string.free_detail);
                unlockButton.setCompoundDrawables(null, null, null, null);

                detailUnlocked = true;
            }

            if (!RiskConfig.getLevelConfig(AdPlacements.AdPlacement.WIFI_RESULT_LEVEL).useNative) {
                findViewById(R.id.ad_layout).setVisibility(View.GONE);
            } else {
                // The banner is deferred to the first pre-draw pass, once layout is done. The
                // listener removes itself so the ad loads only once, and returning true lets that
                // frame draw.
                getWindow().getDecorView().getViewTreeObserver()
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            public boolean onPreDraw() {
                                getWindow().getDecorView().getViewTreeObserver()
                                        .removeOnPreDrawListener(this);
                                loadBannerAd();
                                return true;
                            }
                        });
            }

            if (RiskConfig.getLevelConfig(AdPlacements.AdPlacement.WIFI_RESULT_LEVEL).showAd) {
                AdManager.getInstance().showAd(
                        this,
                        null,
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                );
            }
        }

        // Stored on every creation, whichever branch ran above.
        PrefStore.getInstance(this).put(StringDecoder.decode(""), StringDecoder.decode(""));
    }
}
