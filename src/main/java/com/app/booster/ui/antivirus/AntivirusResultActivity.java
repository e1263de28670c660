/*
 * Shows the antivirus result screen: a count of fixed risks when the intent carries the count
 * extra, or a safe message otherwise. Unless the app uses its organic config, it may show an ad on
 * entry and then loads an auto-refreshing native ad into the ad layout after the first pre-draw
 * pass. An analytics event with a fixed parameter is logged on every create.
 */
package com.app.booster.ui.antivirus;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.app.booster.view.ExpressNativeAdView;
import com.fl.ad.FLAdLoader;

import app.util.RiskConfig;
import app.util.AdError;
import app.util.AdManager;
import app.util.AdPlacements;
import app.util.AdViewHolder;
import app.util.AnalyticsManager;
import app.util.FullAdListener;
import app.util.StringLookup;

public class AntivirusResultActivity extends BaseActivity {
  /**
   * Looked up once when the class loads; sent as the event parameter in onCreate.
   */
  public static final String ANTIVIRUS_RESULT = StringLookup.get("");

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    super.setContentView(R.layout.activity_antivirus_result);

    Window window = getWindow();
    window.setStatusBarColor(getResources().getColor(R.color.color_27C77A));

    findViewById(R.id.back_btn).setOnClickListener(this::onBackClick);

    ((TextView) findViewById(R.id.title_text)).setText(R.string.antivirus_scan);
    TextView stateText = findViewById(R.id.tv_state);
    TextView subTitle = findViewById(R.id.tv_subtitle);

    // Whether the extra is present picks the branch. The count is read with a default of 1,
    // inserted into fixed_some_risk, and the text is parsed as HTML so markup in that string is
    // rendered.
    if (getIntent().hasExtra(StringLookup.get(""))) {
      stateText.setText(Html.fromHtml(
          String.format(getResources().getString(R.string.fixed_some_risk), String.valueOf(getIntent().getIntExtra(StringLookup.get(""), 1)))));
      subTitle.setText(R.string.antivirus_result_subtitle);
    } else {
      stateText.setText(R.string.antivirus_safe);
      subTitle.setText(R.string.try_others_functions);
    }


    // Both the entry ad and the native ad are skipped under the organic config.
    if (!BoostApplication.shouldUseOrganConfig()) {
      // A boolean extra, false when absent, decides whether an ad is shown right away.
      if (getIntent().getBooleanExtra(StringLookup.get(""),
          false)) {
        AdManager.getInstance().showAd(this, null, StringLookup.get(""), StringLookup.get(""));
      }
      // Load the ad once the layout is measured so the container has its size
      window.getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          // The listener removes itself first so the ad loads only once; returning true lets the
          // current frame draw.
          window.getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
          triggerLoadAd(AntivirusResultActivity.this);
          return true;
        }
      });
    }
    AnalyticsManager.getInstance(getApplicationContext()).logEvent(StringLookup.get(""), ANTIVIRUS_RESULT);
  }

  private void onBackClick(View v) {
    finish();
  }

  private AdViewHolder createNativeAdView() {
    return new AdViewHolder(new ExpressNativeAdView(this));
  }

  /**
   * Static entry used by the pre-draw listener to reach the private loader.
   */
  public static void triggerLoadAd(AntivirusResultActivity activity) {
    activity.loadNativeAd();
  }

  private void loadNativeAd() {
    // Read after pre-draw, so ad_layout has been measured and its width and height are set.
    ViewGroup viewGroup = findViewById(R.id.ad_layout);
    FLAdLoader adLoader = new FLAdLoader.Builder(this).setExpressHeight(viewGroup.getWidth()).setExpressWidth(viewGroup.getHeight()).setSlotId(
        StringLookup.get("")).setScene(StringLookup.get("")).build();
    // Both error callbacks only defer to FullAdListener's handling.
    adLoader.setCallback(new FullAdListener() {
      @Override
      public void onError(AdError adError) {
        super.onError(adError);
      }

      @Override
      public void onLoadError(AdError adError) {
        super.onLoadError(adError);
      }
    });
    // Auto-refreshes native ads in ad_layout, built by createNativeAdView under the no-risk
    // policy.
    adLoader.showAutoRefreshAd(this, viewGroup, this::createNativeAdView, RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK));
  }
}
