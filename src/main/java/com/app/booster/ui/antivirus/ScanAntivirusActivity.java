/*
 * Runs a two-stage antivirus scan and sends the user to a result screen. onCreate builds privacy
 * scan items from a string array and starts the scanner half a second later. The scanner calls
 * back through ScanListener, and each callback moves to the main thread. When the scanner reports
 * its app list, up to ten icons are shown and the progress text animates from 30 to 60; when that
 * ends, the network items are scanned. On completion, the found names are stored as JSON with a
 * timestamp and count in SessionTracker, and the risk screen opens if anything was found,
 * otherwise the result screen.
 */
package com.app.booster.ui.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.app.booster.view.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AdManager;
import app.util.AntivirusScanner;
import app.util.AppIconAdapter;
import app.util.AppInfo;
import app.util.ConfirmDialogBuilder;
import app.util.DialogManager;
import org.jetbrains.annotations.NotNull;
import app.util.ScanItem;
import app.util.ScanItemAdapter;
import app.util.SessionTracker;
import app.util.StringLookup;

/**
 * Every ScanListener callback below wraps its work in runOnUiThread before touching views.
 */
public class ScanAntivirusActivity extends BaseActivity implements AntivirusScanner.ScanListener {

  public AntivirusScanner scanner;
  public CustomTextView progressText;
  public List<ScanItem> riskItems;
  private LinearLayout container;
  /**
   * Both arrays are read from the application's resources when the activity is constructed, so
   * BoostApplication's instance must already exist then.
   */
  public String[] privacyItems = BoostApplication.getInstance().getResources().getStringArray(R.array.privacy_item);

  public String[] netItems = BoostApplication.getInstance().getResources().getStringArray(R.array.net_item);

  public RecyclerView recyclerView;
  public List<Drawable> iconDrawables;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    super.setContentView(R.layout.activity_scan_antivirus);

    getWindow().setStatusBarColor(getResources().getColor(R.color.color_3CA6FE));
    findViewById(R.id.back_btn).setOnClickListener(this::onBackClick);
    container = findViewById(R.id.ll_contanier);

    ((TextView) findViewById(R.id.title_text)).setText(R.string.antivirus_scan);
    LottieAnimationView lottieAnimationView = findViewById(R.id.lad_antivirus_scan);

    // Wrapped with Collections.synchronizedList so each list call is synchronized; each privacy
    // string becomes one ScanItem.
    List<ScanItem> riskItems = Collections.synchronizedList(new ArrayList<>(privacyItems.length));
    for (String privacyItem : privacyItems) {
      riskItems.add(new ScanItem(privacyItem));
    }
    progressText = findViewById(R.id.tv_progress);
    recyclerView = findViewById(R.id.rv_antivirus);

    scanner = new AntivirusScanner();
    scanner.listener = this;

    Handler mHandler = new Handler(Looper.getMainLooper());
    // Delays the first scan by 500 ms on the main looper.
    mHandler.postDelayed(() -> {
      startScanner(riskItems, lottieAnimationView);
    }, 500);
  }

  private void startScanner(List<ScanItem> riskItems, LottieAnimationView lottieAnimationView) {
    // First stage scans the privacy items with 30 and true; the network stage later passes 40 and
    // false.
    scanner.scan(riskItems, 30, true);
    lottieAnimationView.playAnimation();
  }

  @Override
  public void updateBakcgroud() {
    // Moves to the main thread to run the background color animation.
    runOnUiThread(this::animateBackground);
  }

  private void updateProgressText(int progress) {
    progressText.setText(String.valueOf(progress));
  }

  private void onBackClick(View v) {
    onBackPressed();
  }

  /**
   * Both the header button and the system back key open the confirm dialog; only confirming
   * cancels the scan and closes the screen.
   */
  @Override
  public void onBackPressed() {
    showExitHintDialog();
  }

  public void showExitHintDialog() {
    ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder();
    confirmDialogBuilder.setContext(this);
    confirmDialogBuilder.setTitle(getResources().getString(R.string.exit_scan));
    confirmDialogBuilder.setMessage(getResources().getString(R.string.exit_scan_desc));
    confirmDialogBuilder.setConfirmText(getResources().getString(R.string.exit_hint_stop));
    confirmDialogBuilder.setCancelText(getResources().getString(R.string.exit_hint_goon));
    confirmDialogBuilder.setOnConfirm(() -> cancelScan());
    confirmDialogBuilder.setOnCancel(null);
    // Exceptions from creating or showing the dialog are swallowed, so a failed back press leaves
    // the scan running.
    try {
      DialogManager.getInstance(this).create(confirmDialogBuilder).show();
    } catch (Exception ignored) {

    }
  }

  @Override
  public void startAntivirus(List<AppInfo> apps) {
    runOnUiThread(() -> showAppIcons(apps));
  }

  /**
   * The scanner is cancelled before finish so it stops with the screen.
   */
  private void cancelScan() {
    scanner.cancel();
    finish();
  }

  private void showAppIcons(List<AppInfo> apps) {
    ImageView iconView = findViewById(R.id.iv_antivirus);
    iconView.setImageTintList(null);
    List<AppInfo> iconApps;
    // Show at most 10 distinct apps, picked at random
    if (apps.size() > 10) {
      iconApps = new ArrayList<>(10);
      Random random = new Random();
      for (int i = 0; i < 10; i++) {
        AppInfo app = apps.get(random.nextInt(apps.size()));
        if (!iconApps.contains(app)) {
          iconApps.add(app);
        } else {
          // On a repeated pick, draws again until an app not yet chosen appears, so the 10 slots
          // hold entries that differ by equals.
          do {
            app = apps.get(random.nextInt(apps.size()));
          } while (iconApps.contains(app));
          iconApps.add(app);
        }
      }
    } else {
      // With 10 apps or fewer, all of them are shown in their given order.
      iconApps = new ArrayList<>();
      iconApps.addAll(apps);
    }
    List<Drawable> iconDrawables = new ArrayList<>(iconApps.size());
    for (AppInfo app : iconApps) {
      iconDrawables.add(app.icon);
    }
    // The field list is kept as one instance and refilled on later calls.
    if (this.iconDrawables == null) {
      this.iconDrawables = iconDrawables;
    } else {
      this.iconDrawables.clear();
      this.iconDrawables.addAll(iconDrawables);
    }
    // A 5-column grid, so 10 icons fill two rows.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
    RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(@NonNull @NotNull Rect outRect, @NonNull @NotNull View view, @NonNull @NotNull RecyclerView parent,
          @NonNull @NotNull RecyclerView.State state) {
        // Adds 18dp below each icon; this decoration is removed again when the progress animation
        // ends.
        outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_18);
      }
    };
    recyclerView.addItemDecoration(decoration);
    recyclerView.setAdapter(new AppIconAdapter(this, this.iconDrawables));

    // Animates a progress-text property from 30 to 60 over 2000 ms. The listener is added after
    // start and still gets onAnimationEnd, which fires later.
    ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressText, StringLookup.get(""), 30, 60);
    progressAnim.setDuration(2000);
    progressAnim.start();
    progressAnim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        recyclerView.removeItemDecoration(decoration);
        // Second stage: each network string becomes a ScanItem in a synchronized list.
        List<ScanItem> networkRiskItems = Collections.synchronizedList(new ArrayList<>(netItems.length));
        for (String item : netItems) {
          networkRiskItems.add(new ScanItem(item));
        }
        ImageView iconView = findViewById(R.id.iv_network);
        iconView.setImageTintList(null);
        scanner.scan(networkRiskItems, 40, false);
      }
    });
  }

  @Override
  public void onScanProgress(int progress) {
    runOnUiThread(() -> updateProgressText(progress));
  }

  private void animateBackground() {
    // Animates a property of both the container and the window from color_3CA6FE to color_E7482C
    // over one second, speeding up toward the end.
    ObjectAnimator colorAnim = ObjectAnimator.ofArgb(container, StringLookup.get(""), getResources().getColor(
        R.color.color_3CA6FE), getResources().getColor(R.color.color_E7482C));
    colorAnim.setDuration(1000);
    colorAnim.setInterpolator(new AccelerateInterpolator());
    colorAnim.start();

    ObjectAnimator colorAnim1 = ObjectAnimator.ofArgb(getWindow(), StringLookup.get(""), getResources().getColor(
        R.color.color_3CA6FE), getResources().getColor(R.color.color_E7482C));
    colorAnim1.setDuration(1000);
    colorAnim1.setInterpolator(new AccelerateInterpolator());
    colorAnim1.start();

  }

  @Override
  public void updateUI(List<ScanItem> result) {
    runOnUiThread(() -> showRiskList(result));
  }

  @Override
  public void onComplete(ArrayList<ScanItem> privacyProcesses, ArrayList<ScanItem> netProcesses) {
    runOnUiThread(() -> onScanFinished(privacyProcesses, netProcesses));
  }

  private void onScanFinished(ArrayList<ScanItem> privacyProcesses, ArrayList<ScanItem> netProcesses) {
    // Each list becomes a JSON array string of item names, stored as a string value, not a nested
    // array.
    JSONObject resultObj = new JSONObject();
    try {
      resultObj.put(StringLookup.get(""), buildJson(privacyProcesses));
      resultObj.put(StringLookup.get(""), buildJson(netProcesses));
      SessionTracker.getInstance().putString(StringLookup.get(""), resultObj.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The timestamp is stored even if building the JSON failed.
    SessionTracker.getInstance().putLong(StringLookup.get(""), System.currentTimeMillis());
    // Any finding stores the combined count: for example, 2 privacy and 1 network item store 3 and
    // open the risk screen with both lists as extras.
    if (privacyProcesses.size() > 0 || netProcesses.size() > 0) {
      SessionTracker.getInstance().putInt(StringLookup.get(""), privacyProcesses.size() + netProcesses.size());
      Intent intent = new Intent(ScanAntivirusActivity.this, ScanAntivirusRiskActivity.class);

      intent.putExtra(StringLookup.get(""), privacyProcesses);
      intent.putExtra(StringLookup.get(""), netProcesses);
      startActivity(intent);
      finish();
    } else {
      // With nothing found, 0 is stored, an ad may be loaded ahead unless the organic config is
      // used, and the result screen opens with a boolean extra set to true.
      SessionTracker.getInstance().putInt(StringLookup.get(""), 0);
      if (!BoostApplication.shouldUseOrganConfig()) {
        AdManager.getInstance().loadAdQuiet(this, StringLookup.get(""), null, StringLookup.get(""), true);
      }
      Intent intent = new Intent(ScanAntivirusActivity.this, AntivirusResultActivity.class);
      intent.putExtra(StringLookup.get(""), true);
      startActivity(intent);
      finish();
    }
  }

  private void showRiskList(List<ScanItem> riskViewModels) {
    // The field list is created on the first update and then refilled in place, so an adapter that
    // holds it sees the new items.
    if (riskItems == null) {
      riskItems = new ArrayList<>();
      riskItems.addAll(riskViewModels);
    } else {
      riskItems.clear();
      riskItems.addAll(riskViewModels);
    }
    // Reuses a ScanItemAdapter if one is attached; otherwise, for example while the icon grid is
    // shown, it switches to a vertical list with a new ScanItemAdapter.
    if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof ScanItemAdapter) {
      recyclerView.getAdapter().notifyDataSetChanged();
    } else {
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      recyclerView.setAdapter(new ScanItemAdapter(this, riskItems));
    }
  }

  /**
   * Array positions follow list order, so item i's name lands at index i.
   */
  private String buildJson(List<ScanItem> processes) throws JSONException {
    JSONArray array = new JSONArray();
    for (int i = 0; i < processes.size(); i++) {
      array.put(i, processes.get(i).name);
    }
    return array.toString();
  }
}
