/*
 * Scans external storage for decodable image files in the background, lists them in a selectable
 * grid with a progress bar, and sends the user on to ImageRecoveryActivity with the selection.
 * Control starts in onCreate, which makes sure storage permissions are held (already granted,
 * through a runtime request, or through the settings screen) before load starts a scan. The scan
 * is an RxJava chain: an io-thread pass estimates the number of entries three levels below the
 * storage root to set the progress maximum. A single-thread recursive walk then fills the static
 * mDataList and emits progress counts and -1 refresh markers, which the main thread consumes. The
 * static scanStatus flag marks a scan in progress for the UI and lets the walk stop early, and
 * finish clears it, disposes the scan, empties the list and unregisters the receiver that syncs
 * item state from other screens.
 */
package com.app.booster.ui.imageRecovery;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.app.booster.ui.similar_image.DetailSimilarImageActivity;
import com.app.booster.view.FLProgressBar;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AdManager;
import io.reactivex.BackpressureStrategy;
import app.util.BackupImage;
import app.util.ConfirmDialogBuilder;
import app.util.DialogManager;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import app.util.PackageUtils;
import app.util.PermissionHelper;
import app.util.PictureBackupAdapter;
import app.util.PictureItemDecoration;
import app.util.PreferenceStore;
import app.util.PreviewImageState;
import org.reactivestreams.Publisher;
import app.util.StringLookup;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public class PictureBackupActivity extends BaseActivity implements View.OnClickListener, PictureBackupAdapter.OnItemCheckListener {
  public static final String IMAGE_PREVIEW_ACTION = StringLookup.get("");
  public static final String IMAGE_RECOVERY_ACTION = StringLookup.get("");
  public static final String REPORT_TAG = StringLookup.get("");
  public static final String REPORT_NATIVE_TAG = StringLookup.get("");
  /**
   * Set in onCreate to the folder named after the app under the storage root; both the estimate
   * pass and the recursive walk skip this folder.
   */
  public static String restoreFolderPath;
  private static final int PERMISSION_REQUEST_CODE = 0x4E22;
  private static final int SETTINGS_REQUEST_CODE = 0x66;
  /**
   * Static list shared by the scan thread and the main thread; scan adds and UI snapshots hold its
   * monitor, and resultReceiver indexes it by adapter position, so its order must match the
   * adapter's data.
   */
  public static final ArrayList<BackupImage> mDataList = new ArrayList<BackupImage>();
  private RecyclerView recyclerView;
  private PictureBackupAdapter adapter;
  private FLProgressBar progressBar;
  private ConstraintLayout contentLayout;
  private MaterialButton backUpButton;
  private TextView topTipText;
  private TextView topEmptyText;
  private ConstraintLayout emptyLayout;
  private TextView reScanPicText;
  private RelativeLayout titleBar;
  private ImageView backButton;
  private TextView titleText;
  /**
   * True while a scan runs; the recursive walk checks it before each entry, so setting it false
   * stops the walk at the next entry.
   */
  public static final AtomicBoolean scanStatus = new AtomicBoolean(false);
  private Disposable scanDisposable;
  private final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
  /**
   * Suffixes, each including the separator that isImageFile searches for, whose files are never
   * treated as images.
   */
  private final List<String> excludedExtensions = Arrays.asList(
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
    StringLookup.get("")
    );
  private String launchSource;
  /**
   * Number of entries found exactly three path segments below the storage root; its running value
   * is the progress reported to the bar.
   */
  public AtomicInteger visitedCount = new AtomicInteger(0);

  /**
   * Runs from finish: disposing and clearing scanStatus stop any running walk before the shared
   * list is emptied.
   */
  private void releaseResources() {
    disposeScan();
    scanStatus.set(false);
    mDataList.clear();
    this.unregisterReceiver(resultReceiver);
    adapter.getSelectedLiveData().removeObservers(this);
  }

  /**
   * Depth-first walk that appends every readable image under folder to mDataList and reports
   * progress and per-directory completion through callback.
   */
  private void scanDirectory(File folder, ScanCallback callback) {
    if (!scanStatus.get()) return;
    if (folder == null) return;
    File[] files = folder.listFiles();
    // An unreadable or empty directory returns here without calling onScanFinished.
    if (files == null || files.length == 0) return;
    for (File file : files) {
      if (!scanStatus.get()) return;
      if (file == null) continue;
      // Strips the storage root so the remaining segments count depth, e.g. root/DCIM/Camera/a.jpg
      // becomes /DCIM/Camera/a.jpg, which has 3 non-empty segments.
      String path = file.getAbsolutePath().replaceAll(externalStoragePath, "");
      String[] secondPaths = path.split(File.separator);
      int index = 0;
      for (String segment : secondPaths) {
        if (!TextUtils.isEmpty(segment)) {
          index++;
        }
      }
      // Only depth-3 entries advance progress, matching the level counted by the estimate in
      // startScan, so the bar fills toward its maximum.
      if (index == 3 && callback != null) {
        callback.onImageFound(visitedCount.incrementAndGet());
      }
      if (file.isDirectory()) {
        // Uses getPath here, while the estimate pass compares getAbsolutePath against the same
        // folder.
        if (!TextUtils.equals(file.getPath(), restoreFolderPath)) {
          scanDirectory(file, callback);
        }
      } else {
        if (isImageFile(file.getPath())) {
          // get image size
          File imageFile = new File(file.getAbsolutePath());
          if (imageFile.exists()) {
            // With inJustDecodeBounds set, only the dimensions are read and no pixels are loaded,
            // so large files stay cheap to probe.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), opts);
            // A -1 dimension means BitmapFactory could not decode the file, so it is left out of
            // the list.
            if (opts.outWidth == -1 || opts.outHeight == -1) {
              continue;
            }
            BackupImage data = new BackupImage(file.getName(), file.getAbsolutePath(), file.length(), file.lastModified(), false, opts.outWidth, opts.outHeight);
            // The main thread copies this list in updateScanProgress, so adds must hold the same
            // lock.
            synchronized (mDataList) {
              mDataList.add(data);
            }
          }
        }
      }
    }
    // Reached at the end of every directory visit, nested ones included, so a -1 refresh marker
    // goes out after each directory finishes.
    if (callback != null) {
      callback.onScanFinished();
    }
  }

  private void showConfirmDialog(@StringRes int title, String message,
                                 @StringRes int positiveText, DialogInterface.OnClickListener positiveListener,
                                 @StringRes int negativeText, DialogInterface.OnClickListener negativeListener) {
    new AlertDialog.Builder(this).setCancelable(false).setTitle(title).setMessage(message).setPositiveButton(positiveText, positiveListener).setNegativeButton(negativeText, negativeListener).show();
  }

  /**
   * Keeps list items in step with other screens: one looked-up action carries a PreviewImageState
   * with a position and selection flag, and another carries a position to redraw.
   */
  private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (TextUtils.equals(action, StringLookup.get(""))) {
        PreviewImageState previewState =
          (PreviewImageState) intent.getSerializableExtra(StringLookup.get(""));
        // An empty list means the activity was released or no scan results exist, so the position
        // cannot be applied.
        if (mDataList.isEmpty()) return;
        BackupImage datum = mDataList.get(previewState.position);
        datum.setSelected(previewState.isSelected());
        // Passes the state as the change payload so the adapter can rebind partially.
        getAdapter(PictureBackupActivity.this).notifyItemChanged(previewState.position, previewState);
      } else if (TextUtils.equals(action, StringLookup.get(""))) {
        if (isFinishing()) return;
        int recoverFinishPos = intent.getIntExtra(StringLookup.get(""), -1);
        // A missing extra defaults to -1, and then nothing is redrawn.
        if (recoverFinishPos != -1) {
          getAdapter(PictureBackupActivity.this).notifyItemChanged(recoverFinishPos);
        }
      }
    }
  };

  /**
   * Static accessor used by the anonymous receiver and callers outside the instance to reach the
   * private adapter.
   */
  public static PictureBackupAdapter getAdapter(PictureBackupActivity activity) {
    return activity.adapter;
  }

  public static void requestPermissionCheck(PictureBackupActivity activity) {
    activity.checkPermissions();
  }

  /**
   * Collects which of the two looked-up storage permissions are missing; with none missing it
   * scans right away.
   */
  private void checkPermissions() {
    PermissionHelper manager = PermissionHelper.getInstance(this);
    final String permission1 = StringLookup.get("");
    final String permission2 = StringLookup.get("");
    List<String> permissionList = new ArrayList<>();
    if (!manager.hasPermission(this, permission1)) {
      permissionList.add(permission1);
    }
    if (!manager.hasPermission(this, permission2)) {
      permissionList.add(permission2);
    }
    if (permissionList.isEmpty()) {
      load();
    } else {
      // After the user has refused with "don't ask again", a runtime request would return at once,
      // so the dialog offers app settings or closing the screen.
      if (PreferenceStore.getInstance().isPermissionNeverAsk()) {
        final DialogInterface.OnClickListener confirmListener = (dialog, which) -> openAppSettings(dialog, which);
        final DialogInterface.OnClickListener cancelListener = (dialog, which) -> closeOnDenied(dialog, which);
        showConfirmDialog(R.string.access_storage_title,
          getString(R.string.access_storage_go_setting_message),
          R.string.to_setting, confirmListener,
          R.string.no_and_cancel, cancelListener);
      } else {
        // Only the missing permissions are requested; the answer arrives in
        // onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        String[] permissions = permissionList.toArray(new String[0]);
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
      }
    }
  }

  /**
   * Dialog shown on back press during a scan; confirming finishes the activity, which stops the
   * scan through releaseResources.
   */
  private AlertDialog createCancelScanDialog() {
    ConfirmDialogBuilder builder = new ConfirmDialogBuilder();
    builder.setActivity(this);
    builder.setTitle(
      getResources().getString(R.string.cancel_scanning));
    builder.setMessage(getResources().getString(
      R.string.cancel_image_recovery_tip));
    builder.setPositiveText(getResources().getString(R.string.common_cancel));
    builder.setCancelText(getResources().getString(R.string.app_clean_dialog_cancel));
    builder.setOnConfirm(this::finish);
    builder.setOnCancel(null);
    DialogManager manager = DialogManager.getInstance(this);
    return manager.create(builder);
  }

  /**
   * Safe to call repeatedly; a null or already disposed subscription is skipped.
   */
  private void disposeScan() {
    if (scanDisposable != null && !scanDisposable.isDisposed()) {
      scanDisposable.dispose();
    }
  }

  /**
   * Entry point for both the first scan and the rescan button; an empty or unreadable storage root
   * shows the empty layout without scanning.
   */
  private void load() {
    File file = new File(externalStoragePath);
    if (null == file.listFiles() || file.listFiles().length == 0) {
      contentLayout.setVisibility(View.GONE);
      emptyLayout.setVisibility(View.VISIBLE);
      return;
    }
    startScan(file);
  }

  /**
   * Resets state and runs the full scan chain, replacing any previous subscription.
   */
  private void startScan(final File folder) {
    scanStatus.set(true);
    mDataList.clear();
    contentLayout.setVisibility(View.VISIBLE);
    topTipText.setText(getString(R.string.image_scanning));
    emptyLayout.setVisibility(View.GONE);
    // Disposing after scanStatus is set true means an older walk still running keeps seeing true,
    // but its downstream is cut off.
    disposeScan();

    // Estimate on io, then on the main thread set the bar maximum and switch to the walk on the
    // single scheduler, then deliver progress and completion on the main thread; errors are
    // swallowed by the empty consumer.
    scanDisposable = Flowable.fromCallable(
        // 预估图片总数
        () -> {
          int total = 0;
          File[] files = folder.listFiles();
          if (files != null) {
            for (File file : files) {
              if (file != null) {
                // Skipped so the app's own folder does not inflate the total.
                if (TextUtils.equals(file.getAbsolutePath(), restoreFolderPath)) {
                  continue;
                }
                if (file.isDirectory()) {
                  File[] childFiles = file.listFiles();
                  if (childFiles != null) {
                    for (File childFile : childFiles) {
                      // Counts entries of directories two levels down, i.e. items at depth 3; e.g.
                      // root/DCIM/Camera holding 40 files adds 40.
                      if (childFile.isDirectory()) {
                        File[] subFiles = childFile.listFiles();
                        total += subFiles == null ? 0 : subFiles.length;
                      }
                    }
                  }
                }
              }
            }
          }
          return Pair.create(folder, total);
        }
      ).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())

      // 扫描图片
      .flatMap(data -> createScanObservable(folder, data))
      .observeOn(AndroidSchedulers.mainThread())
      // 扫描结束
      .doOnComplete(() -> onScanFinished())
      // 接收扫描进度
      .subscribe(
        this::updateScanProgress,
        // 错误处理
        Functions.emptyConsumer()
      );

  }

  /**
   * Called once when the walk's Flowable completes; skipped if the activity is closing because its
   * views are being torn down.
   */
  private void onScanFinished() throws Exception {
    if (isFinishing()) return;
    refreshScanState();
  }

  /**
   * Receives either a depth-3 count for the progress bar or -1, on which the title count and
   * adapter contents are refreshed from a copy of mDataList.
   */
  private void updateScanProgress(Integer progress) throws Exception {
    if (isFinishing()) return;
    if (-1 == progress) {
      synchronized (mDataList) {
        titleText.setText(getString(R.string.title_image_backup, mDataList.size()));
        // A copy is handed over so the adapter is not affected by later adds from the scan thread.
        adapter.setData(new ArrayList<BackupImage>(mDataList));
      }
    } else {
      progressBar.setProgress(progress);
    }
  }

  /**
   * Final UI state after a scan: clears scanStatus, hides progress and shows either the empty
   * layout or a tip reflecting any selection.
   */
  private void refreshScanState() {
    scanStatus.set(false);
    // Payload 0 asks bound items to rebind with a partial update, for example to drop a
    // scanning-state display.
    adapter.notifyItemRangeChanged(0, mDataList.size(), 0);
    progressBar.setVisibility(View.GONE);
    if (mDataList.isEmpty()) {
      // 未扫描到任何东西
      titleText.setText(getString(R.string.title_image_backup_empty));
      emptyLayout.setVisibility(View.VISIBLE);
      contentLayout.setVisibility(View.GONE);
      return;
    }
    // Counts selected items directly in mDataList, since receiver updates may have selected items
    // during the scan.
    int selectedCount = 0;
    for (BackupImage data : mDataList) {
      if (data.isSelected()) {
        selectedCount++;
      }
    }

    topTipText.setText(
      selectedCount > 0 ? getString(R.string.top_tip_count_text, Integer.toString(selectedCount)) : getString(R.string.top_tip_text)
    );
  }

  /**
   * Body of the Flowable source, run on the single scheduler; it maps walk callbacks to emissions
   * and completes after the whole tree is visited.
   */
  private void scanFolderInBackground(File folder, final FlowableEmitter<Integer> emitter) throws Exception {
    if (emitter.isCancelled()) return;
    if (folder == null) return;

    scanDirectory(folder, new ScanCallback() {
      @Override
      public void onScanFinished() {
        // -1 is the refresh marker understood by updateScanProgress.
        emitter.onNext(-1);
      }

      @Override
      public void onImageFound(int index) {
        emitter.onNext(index);
      }
    });
    // Completion triggers doOnComplete and so onScanFinished on the main thread.
    emitter.onComplete();
  }

  /**
   * Runs on the main thread because it touches the progress bar; data.second is the estimated
   * total from the io pass.
   */
  private Publisher<Integer> createScanObservable(final File folder, Pair<File, Integer> data) throws Exception {
    progressBar.setMaxProgress(data.second);
    progressBar.setVisibility(View.VISIBLE);
    // LATEST keeps only the newest pending value when the main thread falls behind, so some
    // progress ticks may be dropped.
    return Flowable.create((FlowableEmitter<Integer> emitter) -> scanFolderInBackground(folder, emitter), BackpressureStrategy.LATEST).subscribeOn(Schedulers.single());
  }

  /**
   * The native ad is loaded only when BoostApplication.shouldUseOrganConfig is false.
   */
  private void loadNativeAd() {
    if (!BoostApplication.shouldUseOrganConfig()) {
      AutoRefreshAdView adView = new AutoRefreshAdView(this);
      AdManager.getInstance().loadAdQuiet(this, StringLookup.get(""), adView, REPORT_NATIVE_TAG, true);
    }
  }

  /**
   * Must run before any scan, since the scan callbacks write to these views and the adapter.
   */
  private void initViews() {
    titleBar = findViewById(R.id.boost_result_title);
    backButton = findViewById(R.id.back_btn);
    titleText = findViewById(R.id.title_text);

    recyclerView = findViewById(R.id.recyclerview);
    progressBar = findViewById(R.id.progress_bar);
    progressBar.setProgressColor(new int[]{
      96, 130, 230
    });
    progressBar.setProgress(0);
    contentLayout = findViewById(R.id.content_layout);
    topTipText = findViewById(R.id.top_tip_text);
    topEmptyText = findViewById(R.id.top_empty_text);

    emptyLayout = findViewById(R.id.empty_layout);
    reScanPicText = findViewById(R.id.re_scan_pic);

    adapter = new PictureBackupAdapter(this.launchSource);
    adapter.setOnItemCheckListener(this);
    recyclerView.addItemDecoration(new PictureItemDecoration());
    recyclerView.setAdapter(adapter);

    backUpButton = findViewById(R.id.back_up_pic);
    backUpButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    reScanPicText.setOnClickListener(this);
    titleText.setText(R.string.home_main_function_image_recovery);
    titleBar.setBackgroundColor(getResources().getColor(R.color.similar_pic_title_bar_color));
    loadNativeAd();
    // Hooks resultReceiver to the preview and recovery screens' actions; releaseResources later
    // unregisters it from this activity.
    DetailSimilarImageActivity.addCallback(this, resultReceiver, IMAGE_PREVIEW_ACTION);
    ImageRecoveryActivity.addCallback(this, resultReceiver, IMAGE_RECOVERY_ACTION);
    // Observed with this activity as owner, so updates stop with the lifecycle; releaseResources
    // also removes the observer.
    adapter.getSelectedLiveData().observe(this, it -> this.updateSelectionState(it));
  }

  /**
   * Reacts to every change in the adapter's selection set: tip text, backup button state and the
   * clear-selection link follow the count.
   */
  private void updateSelectionState(HashSet<?> selected) {
    int selectedCount = selected.size();
    if (selectedCount == 0) {
      topTipText.setText(scanStatus.get() ? getString(R.string.image_scanning) : getString(R.string.top_tip_text));
      backUpButton.setEnabled(false);
    } else {
      topTipText.setText(getString(R.string.top_tip_count_text, Integer.toString(selectedCount)));
      backUpButton.setEnabled(true);
    }
    cleatSelected(selectedCount);
  }

  /**
   * Files are excluded only by suffix; a path without the looked-up separator counts as an image,
   * and decoding later drops non-images.
   */
  private boolean isImageFile(String path) {
    int index = path.lastIndexOf(StringLookup.get(""));
    if (index == -1) return true;
    // The suffix keeps the separator, so the excluded list entries must include it too.
    String lastText = path.substring(index);
    return !excludedExtensions.contains(lastText);
  }

  /**
   * The settings result returns to onActivityResult under SETTINGS_REQUEST_CODE, where the
   * permission is checked again.
   */
  private void openAppSettings(DialogInterface dialog, int which) {
    Intent intent = PackageUtils.buildSettingsIntent(getPackageName());
    startActivityForResult(intent, SETTINGS_REQUEST_CODE);
  }

  private void closeOnDenied(DialogInterface dialog, int which) {
    finish();
  }

  /**
   * Clears every selection; the selection observer then receives the empty set as well.
   */
  private void onCancelScanClick(View view) {
    adapter.clearSelection();
    backUpButton.setEnabled(false);
    topEmptyText.setVisibility(View.GONE);
    topTipText.setText(scanStatus.get() ? getString(R.string.image_scanning) : getString(R.string.top_tip_text));
  }

  /**
   * Shows topEmptyText as a clickable link only while something is selected.
   */
  public void cleatSelected(int selectedCount) {
    if (selectedCount > 0) {
      topEmptyText.setVisibility(View.VISIBLE);
      topEmptyText.setOnClickListener(view -> onCancelScanClick(view));
    } else {
      topEmptyText.setVisibility(View.GONE);
    }
  }

  @Override
  public void onItemChecked(boolean checked) {

  }

  /**
   * Cleanup runs after super.finish, so every path that closes the screen through finish stops the
   * scan and frees shared state.
   */
  @Override
  public void finish() {
    super.finish();
    releaseResources();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Coming back from settings, one looked-up permission decides whether to scan or close.
    if (requestCode == SETTINGS_REQUEST_CODE) {
      if (ContextCompat.checkSelfPermission(this,
        StringLookup.get("")) == PackageManager.PERMISSION_DENIED) {
        finish();
      } else {
        load();
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * While a scan runs, back asks for confirmation instead of leaving right away.
   */
  @Override
  public void onBackPressed() {
    if (scanStatus.get()) {
      createCancelScanDialog().show();
    } else {
      super.onBackPressed();
    }
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_up_pic:
        Intent intent = new Intent(this, ImageRecoveryActivity.class);
        // Passes a request code and the launch source so the recovery screen knows its caller; the
        // selection itself is read elsewhere, not passed in this intent.
        intent.putExtra(StringLookup.get(""), ImageRecoveryActivity.PICTURE_SCAN_REQUEST_CODE);
        intent.putExtra(StringLookup.get(""), this.launchSource);
        startActivity(intent);
        break;
      case R.id.re_scan_pic:
        load();
        break;
      case R.id.back_btn:
        onBackPressed();
        break;
    }
  }

  /**
   * Sets shared paths and views first, then scans at once if both permissions are held, or else
   * asks after a short delay.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_picture_backup);
    // Static and recomputed on each creation; both scan passes compare paths against it.
    restoreFolderPath = externalStoragePath + File.separator + getString(R.string.app_name);
    getWindow().setStatusBarColor(getResources().getColor(R.color.color_4979EF));
    this.launchSource = getIntent().getStringExtra(StringLookup.get(""));
    initViews();
    PermissionHelper manager =
      PermissionHelper.getInstance(this);

    if (manager.hasPermission(this, StringLookup.get(""))
      && manager.hasPermission(this, StringLookup.get(""))) {
      load();
    } else {
      // The 200 ms delay defers the permission prompt until after onCreate has returned.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          PictureBackupActivity.requestPermissionCheck(PictureBackupActivity.this);
        }
      }, 200);
    }

    if (BoostApplication.shouldUseOrganConfig()) {
      // The tips dialog shows only when the app uses the organ config and two looked-up strings
      // are equal.
      boolean enablePrompt = TextUtils.equals(StringLookup.get(""), StringLookup.get(""));
      if (enablePrompt) {
        showTipsDialog();
      }
    }
  }

  /**
   * Only the first grant result is checked; a denial closes the screen.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == PERMISSION_REQUEST_CODE) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        load();
      } else {
        // “不再提示”选中.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
          StringLookup
            .get(""))) {
          // No rationale after a denial means the user picked "don't ask again", so the next
          // checkPermissions opens the settings dialog instead.
          PreferenceStore.getInstance().setPermissionNeverAsk(true);
        }
        finish();
      }
    }
  }

  public void showTipsDialog() {
    ConfirmDialogBuilder builder = new ConfirmDialogBuilder();
    builder.setActivity(this);
    builder.setMessage(
      getResources().getString(R.string.pic_backup_tips));
    builder.setPositiveText(getResources().getString(R.string.know));
    DialogManager manager = DialogManager.getInstance(this);
    manager.create(builder).show();
  }

  /**
   * Callbacks from scanDirectory: onImageFound gets the running depth-3 count, and onScanFinished
   * fires at the end of each directory visit.
   */
  public interface ScanCallback {

    void onScanFinished();

    void onImageFound(int index);
  }

}
