/*
 * Runs a network check on the current connection and shows its progress and outcome on screen.
 * onCreate sets a transparent status bar, reads the launch source extra, builds a checker only
 * when a connection exists, and then wires the views, and initViews ends by starting the check and
 * the detection animation. The checker reports each item through a listener, and every UI change
 * from it is posted with runOnUiThread. When as many results have arrived as the checker has
 * items, the animation is hidden, the tip and ad areas appear and an ad is shown, with an
 * auto-refreshing inline ad added only when the no-risk policy allows it.
 */
package com.app.booster.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.base.BaseActivity;
import com.app.booster.view.render.WifiTestResultAdView;
import com.fl.ad.FLAdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.RiskConfig;
import app.util.AdError;
import app.util.AdManager;
import app.util.AdPlacements;
import app.util.AdViewHolder;
import app.util.AnalyticsManager;
import app.util.CheckListener;
import app.util.CheckResult;
import app.util.CheckingListHolder;
import app.util.ConnectivityChecker;
import app.util.FullAdListener;
import app.util.NetworkChecker;
import app.util.NetworkCheckerFactory;
import app.util.StringLookup;

/**
 * Views are held in fields set by initViews. presenter stays null without a connection;
 * startChecking then returns at once, and the animation started after it keeps playing with no
 * results.
 */
public class WifiTestActivity extends BaseActivity {
  /**
   * Launch source from the intent extra; initViews compares it to choose between two title
   * strings.
   */
  private String source;
  private CheckingListHolder checkingList;
  private NetworkChecker presenter;
  private ConstraintLayout rootView;
  private LottieAnimationView detectAnimation;
  private ConstraintLayout tipLayout;
  private FrameLayout adContainer;
  /**
   * The listener is attached before start() so that callbacks fired by start have a receiver.
   */
  private void startChecking() {
    if (presenter == null) return;
    presenter.setListener(new CheckListener() {
      // total is read once, when the listener is built; with 4 items, the fourth onItemResult
      // makes doneCount reach 4 and runs the finish branch.
      private final int total = WifiTestActivity.this.presenter.getItemCount();
      // doneCount and hasRisk are only changed inside runOnUiThread blocks, so their updates all
      // run on the main thread.
      private int doneCount = 0;
      private boolean hasRisk;

      @Override
      public void onItemStart(int index) {
      }

      @Override
      public void onItemChecking(int index) {
        // Posted to the main thread because views may only be changed there.
        WifiTestActivity.this.runOnUiThread(() -> checkingList.showChecking(index));
      }

      @Override
      public void onItemChecked(int index, CheckResult result) {
      }

      @Override
      public void onItemResult(int index, CheckResult result) {
        WifiTestActivity.this.runOnUiThread(() -> {
          // result.value is cast to Boolean; the OR keeps hasRisk true once any item reports true.
          hasRisk |= (Boolean) result.value;
          checkingList.showResult(index, (Boolean) result.value);
          // All items checked: stop the animation and show the result
          if (++doneCount == total) {
            detectAnimation.setVisibility(View.GONE);
            detectAnimation.cancelAnimation();
            // With the animation gone, the root gets an opaque white background behind the result
            // views.
            rootView.setBackgroundColor(0xffffffff);
            adContainer.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
            // Shows an ad through the shared AdManager at completion; the ad loaded quietly in
            // initViews precedes this call.
            AdManager.getInstance().showAd(WifiTestActivity.this, null, StringLookup.get(""), StringLookup.get(""));
            showAdIfNoRisk();
            // The completion event is logged once, because the pre-increment equals total at only
            // one count.
            AnalyticsManager.getInstance(WifiTestActivity.this).logEvent(StringLookup.get(""), StringLookup.get(""));
          }
        });
      }
    });
    presenter.start();
  }

  /**
   * Lets content draw under a transparent status bar: the layout flags extend the layout behind
   * the bar, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take
   * effect.
   */
  private void setupStatusBar() {
    Window window = getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(Color.TRANSPARENT);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupStatusBar();
    setContentView(R.layout.activity_wifi_test);
    // source is read before initViews, which compares it.
    source = getIntent().getStringExtra(StringLookup.get(""));
    // Must run before initViews, because initViews calls startChecking, which needs presenter.
    initPresenter();
    initViews();
  }

  private void initPresenter() {
    // Without a connection no checker is created and presenter stays null.
    if (ConnectivityChecker.isConnected(this)) {
      presenter = NetworkCheckerFactory.create(ConnectivityChecker.getCurrentNetwork(this));
    }
  }

  private void initViews() {
    rootView = findViewById(R.id.cl_wifi_test_root_view);
    detectAnimation = findViewById(R.id.lav_wifi_detect);
    tipLayout = findViewById(R.id.fl_wifi_test_tip);
    adContainer = findViewById(R.id.fl_ad_container);
    checkingList = new CheckingListHolder(findViewById(R.id.checking_list));

    // equals is called on the lookup result, so a null source takes the else branch.
    if (StringLookup.get("").equals(source)) {
      ((TextView)findViewById(R.id.header_bar).findViewById(R.id.title_text)).setText(R.string.network_detect);
      ((TextView)findViewById(R.id.header_bar1).findViewById(R.id.title_text)).setText(R.string.network_detect);
    } else {
      ((TextView)findViewById(R.id.header_bar).findViewById(R.id.title_text)).setText(R.string.net_test);
      ((TextView)findViewById(R.id.header_bar1).findViewById(R.id.title_text)).setText(R.string.net_test);
    }
    // Both header bars carry a back button, and each one finishes the screen.
    findViewById(R.id.header_bar).findViewById(R.id.back_btn).setOnClickListener(this::onFirstBackClick);
    findViewById(R.id.header_bar1).findViewById(R.id.back_btn).setOnClickListener(this::onSecondBackClick);
    // Loads an ad ahead of the showAd call made when every item has finished.
    AdManager.getInstance().loadAdQuiet(this, StringLookup.get(""), null, StringLookup.get(""), true);
    startChecking();
    detectAnimation.playAnimation();
  }

  private void onFirstBackClick(View v) {
    finish();
  }

  private void onSecondBackClick(View v) {
    finish();
  }

  /**
   * Loads the inline ad only when a no-risk policy exists and its condition holds. post runs
   * loadAd later from the container's queue, after the visibility change made just before.
   */
  private void showAdIfNoRisk() {
    RiskConfig.RiskPolicy adConfig = RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK);
    if (adConfig != null && adConfig.isConditionMet()) {
      adContainer.post(this::loadAd);
    }
  }

  private AdViewHolder createAdView() {
    return new AdViewHolder(new WifiTestResultAdView(this));
  }

  private void loadAd() {
    // The loader is sized from the container's current dimensions and given slot and scene keys.
    FLAdLoader adLoader = new FLAdLoader.Builder(this)
        .setExpressHeight(adContainer.getWidth())
        .setExpressWidth(adContainer.getHeight())
        .setSlotId(StringLookup.get(""))
        .setScene(StringLookup.get(""))
        .build();
    adLoader.setCallback(new FullAdListener() {
      private final AtomicBoolean errorReported = new AtomicBoolean(false);

      @Override
      public void onError(AdError error) {
        super.onError(error);
        if (!errorReported.get()) {
          errorReported.set(true);
        }
      }
    });
    // Shows an auto-refreshing ad in the container, building each view with createAdView under the
    // same no-risk policy.
    adLoader.showAutoRefreshAd(this, adContainer, this::createAdView, RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops the animation if the screen closes before all results arrive; the null check covers an
    // onCreate that never reached initViews.
    if (detectAnimation != null && detectAnimation.isAnimating()) {
      detectAnimation.cancelAnimation();
    }
  }
}
