/*
 * Copies the pictures checked in PictureBackupActivity's list into its restore folder, showing a
 * recovering animation and then a success screen with the number recovered. On create, the status
 * bar colour is set from an intent extra. checkRecoveryLimit then either starts copying at once
 * or, when the checked count plus the stored recovered count would pass the configured limit,
 * shows an unlock panel that plays a rewarded ad first. Copying runs in an RxJava Flowable on the
 * io scheduler and hands Pair progress items to the main thread. The shared recovering flag stops
 * the worker when cleared, and successHandled lets the success view appear only once.
 */
package com.app.booster.ui.imageRecovery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.view.ImageRecoveryRenderAdView;
import com.fl.ad.FLAdLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.RiskConfig;
import app.util.AdError;
import app.util.AdLoadListener;
import app.util.AdManager;
import app.util.AdPlacements;
import app.util.AdViewHolder;
import io.reactivex.BackpressureStrategy;
import app.util.CommonDialog;
import app.util.DisplayUtil;
import io.reactivex.disposables.Disposable;
import io.reactivex.Emitter;
import io.reactivex.Flowable;
import app.util.FullAdListener;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util.PictureItem;
import app.util.PreferenceStore;
import app.util.StringDecoder;
import app.util.ToastUtil;

public class ImageRecoveryActivity extends Activity {
    /**
     * 上报用的tag
     */
    public static final String REPORT_TAG = StringDecoder.decode("");
    public static final String TAG = ImageRecoveryActivity.class.getSimpleName();
    /**
     * 入口类型，用于区分状态栏颜色
     */
    public static final int PICTURE_SCAN_REQUEST_CODE = 100;
    public static final int PICTURE_PREVIEW_REQUEST_CODE = 101;
    public static final String PICTURE_SCAN_REQUEST  = StringDecoder.decode("");

    /**
     * Set true just before startRecovery and read by the io thread at each item, so clearing it
     * from the stop dialog or onDestroy ends the loop; it also decides whether back opens the
     * cancel dialog.
     */
    private final AtomicBoolean recovering = new AtomicBoolean(false);
    /**
     * Guards the success view so that the recovering animation's end listener and the delayed post
     * in setImageRecoverySuccess show it only once; setImageRecoverySuccess resets it to false.
     */
    private final AtomicBoolean successHandled = new AtomicBoolean(false);
    private CommonDialog cancelDialog;
    private LottieAnimationView recoveringAnimation;
    private LottieAnimationView successAnimation;
    private TextView toastText;
    private TextView tipText;
    private TextView successText;
    private TextView knowButton;
    /**
     * Snapshot of PictureBackupActivity.mDataList, refilled in checkRecoveryLimit and then walked
     * by the worker thread.
     */
    private ArrayList<PictureItem> pictures = new ArrayList<>();
    /**
     * Written on the io thread after each picture and read on the main thread for the success text
     * and by the error handler.
     */
    private int recoveredCount;
    /**
     * Held false while the rewarded ad loads and plays, so onBackPressed ignores the back key in
     * that time.
     */
    private boolean allowBack = true;
    private ConstraintLayout contentLayout;
    private ConstraintLayout unlockLayout;
    private ConstraintLayout successLayout;
    private TextView maxCountText;
    private FrameLayout adContainer;
    private Disposable recoveryTask;

    private void onCloseClick(View v) {
        finish();
    }

    private void onKnowClick(View v) {
        finish();
    }

    /**
     * Gates recovery behind a rewarded ad. On close it starts recovery the same way as the
     * unlocked branch of checkRecoveryLimit; on error it shows a toast and finishes without
     * copying anything.
     */
    private void onUnlockClick(View v) {
        unlockLayout.setVisibility(View.GONE);
        toastText.setText(getString(R.string.image_recovery_Reward_video_load_str));
        toastText.setVisibility(View.VISIBLE);
        allowBack = false;
        AdManager.getInstance().loadAdAndRefresh(this, StringDecoder.decode(""), null, false, REPORT_TAG, new AdLoadListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose() {
                allowBack = true;
                // Must be set before startRecovery, otherwise the worker's first check sees false,
                // emits the stop marker and copies nothing.
                recovering.set(true);
                //重新拉取广告
                loadRewardAd();
                contentLayout.setVisibility(View.VISIBLE);
                if (!BoostApplication.shouldUseOrganConfig()) {
                    loadBannerAd();
                }
                recoveringAnimation.playAnimation();
                startRecovery();


            }

            @Override
            public void onAdError(String errorMsg) {
                allowBack = true;
                //重新拉取广告
                loadRewardAd();
                ToastUtil.show(ImageRecoveryActivity.this.getString(R.string.reward_video_load_error_str));
                finish();
            }

            @Override
            public void onAdLoaded() {
                toastText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Preloads a rewarded ad quietly for the next use; skipped under the organ config, as are the
     * banner loads.
     */
    private void loadRewardAd() {
        if (!BoostApplication.shouldUseOrganConfig()) {
            //加载激励视频广告
            AdManager.getInstance().loadAdQuiet(this, StringDecoder.decode(""), null, REPORT_TAG, true);
        }
    }

    private void loadBannerAd() {
        // Banner height is 85% of the screen width, e.g. a width of 1080 px gives (int) 918.0 =
        // 918 px.
        FLAdLoader flAdLoader = new FLAdLoader.Builder(this)
                .setExpressHeight((int) (DisplayUtil.getWidth() * 0.85))
                .setSlotId(StringDecoder.decode(""))
                .setScene(StringDecoder.decode(""))
                .build();
        flAdLoader.setCallback(new FullAdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdRenderFailed(AdError errorMsg) {
                super.onAdRenderFailed(errorMsg);
            }

            @Override
            public void onAdFailed(AdError errorMsg) {
                super.onAdFailed(errorMsg);
            }
        });
        // Fills adContainer with auto-refreshing ads, each drawn in a view built by
        // createAdRenderView.
        flAdLoader.showAutoRefreshAd(this, adContainer, this::createAdRenderView, RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK));

    }

    /**
     * 嵌入广告的渲染视图
     */
    private AdViewHolder createAdRenderView() {
        ImageRecoveryRenderAdView adView = new ImageRecoveryRenderAdView(ImageRecoveryActivity.this);
        return new AdViewHolder(adView);
    }

    /**
     * The stored value is the running total of pictures already recovered, not a limit. Example: 8
     * stored, 3 checked, configured limit 10 gives 11 > 10, so the unlock panel shows; with 2
     * checked, 10 is not above 10, so copying starts.
     */
    private void checkRecoveryLimit() {
        int limit = PreferenceStore.getInstance().getRecoveredImageCount();
        pictures.clear();
        // Unchecked items are copied in too; they only cost a skip in the worker loop.
        pictures.addAll(PictureBackupActivity.mDataList);
        int shouldCount = 0;
        for (PictureItem item : pictures) {
            if (item.isChecked()) {
                shouldCount++;
            }
        }
        if (shouldCount + limit > RiskConfig.getLevelConfig(AdPlacements.AdPlacement.IMAGE_RECOVERY).limit && !BoostApplication.shouldUseOrganConfig()) {
            unlockLayout.setVisibility(View.VISIBLE);
        } else {
            recovering.set(true);
            contentLayout.setVisibility(View.VISIBLE);
            if (!BoostApplication.shouldUseOrganConfig()) {
                loadBannerAd();
            }
            recoveringAnimation.playAnimation();
            startRecovery();
        }

    }

    /**
     * Reuses one dialog instance but reapplies its buttons and texts on every call; stop goes to
     * onStopClick, while continue is given no listener.
     */
    private CommonDialog getCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new CommonDialog(this);
        }
        cancelDialog.findViewById(R.id.dialog_close).setVisibility(View.INVISIBLE);
        cancelDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_auto_bg);
        cancelDialog.setPositiveButton(R.string.common_stop, this::onStopClick, 1);
        cancelDialog.setNegativeButton(R.string.common_continue, null, 0);
        cancelDialog.setTitleRes(R.string.cancel_image_recovery);
        cancelDialog.setTitle(R.string.cancel_image_recovery);
        cancelDialog.setMessageRes(R.string.cancel_image_recovery_content);
        return cancelDialog;
    }

    private void disposeRecoveryTask() {
        if (recoveryTask != null && !recoveryTask.isDisposed()) {
            recoveryTask.dispose();
        }
    }

    /**
     * Disposing any earlier task first keeps two workers from copying the same list. With LATEST,
     * a slow main thread may miss some per-index items, but the final (true, count) item is
     * emitted last and so is still delivered.
     */
    private void startRecovery() {
        disposeRecoveryTask();
        recoveryTask = Flowable.create(this::recoverPictures, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // a copy that fails ends the recovery with the pictures copied before it
                .subscribe(this::onRecoveryProgress, error -> setImageRecoverySuccess(recoveredCount));
    }

    private void initViews() {
        toastText = findViewById(R.id.tv_toast);
        recoveringAnimation = findViewById(R.id.recovering_lottie);
        tipText = findViewById(R.id.tip_text);
        successAnimation = findViewById(R.id.recovery_success_lottie);
        successText = findViewById(R.id.recovery_success_text);
        knowButton = findViewById(R.id.i_know);
        contentLayout = findViewById(R.id.content_layout);
        unlockLayout = findViewById(R.id.unlock_image_recover_layout);
        successLayout = findViewById(R.id.a8p);
        adContainer = findViewById(R.id.ad_view);
        maxCountText = findViewById(R.id.tip_image_max_count);
        // Shows the same configured limit that checkRecoveryLimit compares against.
        maxCountText.setText(getResources().getString(R.string.dialog_unlock_image_tip, String.valueOf(RiskConfig.getLevelConfig(AdPlacements.AdPlacement.IMAGE_RECOVERY).limit)));
        findViewById(R.id.recovery_close).setOnClickListener(this::onRecoveryCloseClick);
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        knowButton.setOnClickListener(this::onKnowClick);
        findViewById(R.id.unlock_now).setOnClickListener(this::onUnlockClick);

        // Ends the recovering phase when its animation finishes. setImageRecoverySuccess sets the
        // repeat count to 1 so that this end is reached; the check on successHandled stops the
        // success view from running twice.
        recoveringAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                if (successHandled.getAndSet(true)) {
                    return;
                }
                recovering.set(false);

                recoveringAnimation.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                successAnimation.setVisibility(View.VISIBLE);
                successText.setText(getResources().getString(R.string.dialog_image_recovery_success_tip, String.valueOf(recoveredCount)));
                successText.setVisibility(View.VISIBLE);
                knowButton.setVisibility(View.VISIBLE);
                successAnimation.playAnimation();
            }
        });

        // Only once the success animation has finished does a tap anywhere on successLayout close
        // the screen.
        successAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCloseClick(v);
                    }
                };

                successLayout.setOnClickListener(onClickListener);

                successLayout.requestFocus();


            }
        });

    }

    /**
     * Clearing recovering makes the worker emit (false, -1) and return at its next item; the
     * activity only finishes when the dialog exists, as it does whenever this runs from that
     * dialog.
     */
    private void onStopClick(View v) {
        recovering.set(false);
        if (cancelDialog != null) {
            cancelDialog.dismiss();
            finish();
        }
    }

    /**
     * Runs on the io thread. For each checked item it builds a target in the restore folder,
     * keeping the file name when it ends in one of three suffixes and otherwise rebuilding it from
     * a trimmed name, an infix and the suffix. It then copies the file unless the target already
     * exists. Items are emitted as (false, index) per picture and (true, count) at the end. For
     * the list [checked, unchecked, checked] the output is (false, 0), (false, 2), (true, 2). An
     * exception thrown by the file streams reaches the subscriber's error handler.
     */
    private void recoverPictures(Emitter<Pair<Boolean, Integer>> emitter) throws Exception {
        int count = 0;
        for (int i = 0; i < pictures.size(); i++) {
            if (!recovering.get()) {
                emitter.onNext(new Pair<>(false, -1));
                return;
            }

            PictureItem item = pictures.get(i);

            if (item == null || !item.isChecked()) {
                continue;
            }
            File file = new File(item.getPath());
            File dir = new File(PictureBackupActivity.restoreFolderPath);
            StringBuilder path = new StringBuilder(PictureBackupActivity.restoreFolderPath);
            path.append(File.separator);
            String copy = "";
            if (file.exists()) {
                copy = file.getName().replaceFirst(StringDecoder.decode(""), "");
            }
            String fileSuffix = StringDecoder.decode("");
            if (file.getName().endsWith(fileSuffix) || file.getName().endsWith(StringDecoder.decode("")) || file.getName().endsWith(StringDecoder.decode(""))) {
                path.append(file.getName());
            } else {
                path.append(copy);
                path.append(StringDecoder.decode(""));
                path.append(fileSuffix);
            }
            File backUpFile = new File(path.toString());
            // The folder must exist before FileOutputStream opens the target inside it.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //把原图复制到恢复的图片文件夹
            if (!backUpFile.exists()) {
                FileChannel inputChannel = new FileInputStream(file).getChannel();
                FileChannel outputChannel = new FileOutputStream(backUpFile).getChannel();
                inputChannel.transferTo(0, inputChannel.size(), outputChannel);
                inputChannel.close();
                if (outputChannel != null) {
                    outputChannel.close();
                }
                //发送广播
                Intent intent = new Intent(StringDecoder.decode(""));
                intent.setData(Uri.fromFile(backUpFile));
                this.sendBroadcast(intent);
            }
            // Pictures whose target already existed are still counted and still added to the
            // stored total.
            count++;
            recoveredCount = count;
            // Raises the persistent total that checkRecoveryLimit compares with the limit on the
            // next run.
            PreferenceStore.getInstance().addRecoveredImageCount();
            item.setRecovered(true);
            item.setRecovering(false);
            emitter.onNext(new Pair<>(false, i));
        }
        emitter.onNext(new Pair<>(true, count));
        emitter.onComplete();
    }

    /**
     * Ignores items once the activity is finishing. A true flag carries the final count, and a
     * count of 0 leaves the success view unshown from here. A false flag carries an index, which
     * is rebroadcast to listeners, or -1 as the stop marker, which is dropped.
     */
    private void onRecoveryProgress(Pair<Boolean, Integer> pair) throws Exception {
        if (isFinishing()) {
            return;
        }
        if (pair.first) {
            if (pair.second <= 0) {
                return;
            }
            setImageRecoverySuccess(pair.second);
        } else {
            if (pair.second != -1) {
                Intent intent = new Intent();
                intent.setAction(StringDecoder.decode(""));
                intent.putExtra(StringDecoder.decode(""), pair.second);
                sendBroadcast(intent);
            }
        }
    }


    /**
     * Mirrors the recovering animation's end listener; getAndSet lets whichever of the two paths
     * runs first show the view, and the other returns.
     */
    private void showRecoverySuccess(int count) {
        if (successHandled.getAndSet(true)) {
            return;
        }
        recovering.set(false);
        recoveringAnimation.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        successAnimation.setVisibility(View.VISIBLE);
        successText.setText(getResources().getString(R.string.dialog_image_recovery_success_tip, String.valueOf(count)));
        successText.setVisibility(View.VISIBLE);
        knowButton.setVisibility(View.VISIBLE);
        successAnimation.playAnimation();
    }

    private void onRecoveryCloseClick(View v) {
        onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Disposing here stops later progress items from reaching an activity that is closing.
        disposeRecoveryTask();
        // Passing 0, 0 removes the exit transition; startActivity does the same for launches.
        overridePendingTransition(0, 0);

    }

    @Override
    public void onBackPressed() {
        // While the rewarded ad is up, back does nothing; during copying it asks for confirmation
        // instead of leaving.
        if (!allowBack) {
            return;
        }
        if (recovering.get()) {
            getCancelDialog().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_recovery);
        initViews();
        Intent intent = getIntent();
        // A code of 100 or 101 picks one of two status bar colours, and any other value keeps the
        // theme's colour.
        if (intent.hasExtra(PICTURE_SCAN_REQUEST)) {
            int code = intent.getIntExtra(PICTURE_SCAN_REQUEST, -1);
            if (code == ImageRecoveryActivity.PICTURE_SCAN_REQUEST_CODE) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_1D305F));
            } else if (code == ImageRecoveryActivity.PICTURE_PREVIEW_REQUEST_CODE) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_141414));
            }
        }
        // Runs after initViews because it touches unlockLayout, contentLayout and the animation.
        checkRecoveryLimit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets a worker that is still running stop at its next item instead of copying the rest.
        recovering.set(false);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, 0);

    }

    /**
     * 延迟展示恢复成功界面
     */
    public void setImageRecoverySuccess(int count) {
        // Resetting successHandled lets this call show the success view again, after 1500 ms, with
        // the given count; the repeat count of 1 lets the recovering animation end, and its
        // listener may show the view first using recoveredCount.
        successHandled.set(false);
        recoveredCount = count;
        recoveringAnimation.setRepeatCount(1);
        successAnimation.postDelayed(()->{
            showRecoverySuccess(count);
        }, 1500);

    }

    /**
     * 统一注册广播的接口
     */
    public static void addCallback(Context context, BroadcastReceiver receiver, String pictureUpdate) {
        // Registers the receiver on the given context for that single action, for example the
        // progress action that onRecoveryProgress broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction(pictureUpdate);
        context.registerReceiver(receiver, filter);
    }
}
