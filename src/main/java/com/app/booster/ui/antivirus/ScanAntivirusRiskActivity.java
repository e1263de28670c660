/*
 * Shows the risks found by an antivirus scan and runs a timed repair animation before opening the
 * result screen. onCreate reads network and privacy risk lists from the launching intent. It
 * inflates one card for each non-empty list and collects every risk name into scanItemNames,
 * network names first. The repair button switches to the repair layout, where an RxJava interval
 * cycles through those names while a two-second animator drives the percentage text and progress
 * bar. A closing Lottie animation then posts ScanStateEvent(false) and opens
 * AntivirusResultActivity; back presses instead open a confirm dialog whose confirm posts
 * ScanStateEvent(true).
 */
package com.app.booster.ui.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.app.booster.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.AdManager;
import app.util.ConfirmDialogBuilder;
import app.util.DialogManager;
import app.util.PrefStore;
import app.util.RiskItem;
import app.util.ScanStateEvent;
import app.util.SessionTracker;
import app.util.StringDecoder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.Flowable;

/**
 * 病毒扫描发现隐患的结果界面
 */
public class ScanAntivirusRiskActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed once to PrefStore.recordEvent at the end of onCreate.
     */
    private final static String scanKey = StringDecoder.decode("");
    /**
     * Filled from the launching intent in onCreate and stays null if the extra is absent; its size
     * decides when the repair ticker switches the progress icon.
     */
    public ArrayList<RiskItem> networkRisks;
    public ArrayList<RiskItem> privacyRisks;
    private AlertDialog exitDialog;
    /**
     * Holds the risk names in display order, every network risk before every privacy risk; its
     * size sets both how many ticks the repair ticker emits and the period between them.
     */
    public ArrayList<String> scanItemNames = new ArrayList<>();

    /**
     * Builds one result card, choosing its icon, tip text and formatted risk count from isPrivacy
     * and the list size. It adds a wrap-content TextView for each risk name, then appends the card
     * to container with an 8dp top margin.
     */
    private void addRiskSection(List<RiskItem> riskItems, boolean isPrivacy, LinearLayout container) {
        // Inflated with a null parent, so the card only gets layout params when it is added to
        // container at the end.
        View child = LayoutInflater.from(this).inflate(R.layout.item_antivirus_result, null, false);
        if (isPrivacy) {
            ImageView imageView = child.findViewById(R.id.icon);
            imageView.setImageResource(R.drawable.icon_antivirus_network_result);
            TextView textView = child.findViewById(R.id.tv_tips);
            textView.setText(R.string.privacy_tips);
            TextView tv_privacy_nums = child.findViewById(R.id.tv_privacy_nums);
            tv_privacy_nums.setText(String.format(getResources().getString(R.string.privacy_risk_nums), String.valueOf(riskItems.size())));
        } else {
            ImageView imageView = child.findViewById(R.id.icon);
            imageView.setImageResource(R.drawable.icon_privacy_result);
            TextView textView = child.findViewById(R.id.tv_tips);
            textView.setText(R.string.network_tips);
            TextView tv_privacy_nums = child.findViewById(R.id.tv_privacy_nums);
            tv_privacy_nums.setText(String.format(getResources().getString(R.string.network_risk_nums), String.valueOf(riskItems.size())));
        }

        // Looked up inside the inflated card rather than the activity, so each card fills its own
        // list even though onCreate's container uses the same id.
        LinearLayout linearLayout = child.findViewById(R.id.ll_content);

        for (RiskItem item : riskItems) {
            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setText(item.name);
            textView.setTextColor(getResources().getColor(R.color.notification_color));
            textView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_2), 0, getResources().getDimensionPixelSize(R.dimen.dp_2));
            linearLayout.addView(textView);
        }

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_8), 0, 0);
        container.addView(child, containerParams);
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Confirm action of the exit dialog: the ScanStateEvent built with true reaches EventBus
     * subscribers before the activity closes.
     */
    private void finishWithScanEvent() {
        ScanStateEvent scanStateEvent = new ScanStateEvent(true);
        EventBus.getDefault().post(scanStateEvent);
        finish();
    }

    /**
     * The ticker emits steps 0 to n-1 every 2000/n ms, where n is the number of names. With 3
     * network and 2 privacy risks, n is 5 and the period is 400 ms. Steps 3 and 4 exceed
     * networkRisks.size()-1 = 2, so the icon turns safe once the privacy names show. Results are
     * observed on the main thread because they touch views.
     */
    @SuppressLint("CheckResult")
    private void startRepairAnimation() {
        // 依次显示每个隐患名称，总时长约 2 秒
        Flowable.interval(0L, 2000 / scanItemNames.size(), TimeUnit.MILLISECONDS).take(scanItemNames.size()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long step) throws Exception {
                TextView tv = findViewById(R.id.tv_content);
                // The Long step is turned back into an int index; take(n) keeps it inside
                // scanItemNames.
                tv.setText(scanItemNames.get(Integer.parseInt(step.toString())));
                if (step > networkRisks.size()-1 ) {
                    ImageView iv = findViewById(R.id.iv_progress);
                    iv.setImageResource(R.drawable.ic_icon_network_safe);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any error from the ticker still leaves the progress icon on the safe image.
                ImageView iv = findViewById(R.id.iv_progress);
                iv.setImageResource(R.drawable.ic_icon_network_safe);
            }
        });
        // Repair mode changes the status bar and container colour, hides the result list and shows
        // the repair frame.
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_4979EF));
        findViewById(R.id.ll_contanier).setBackgroundColor(getResources().getColor(R.color.color_4979EF));
        findViewById(R.id.ll).setVisibility(View.GONE);
        findViewById(R.id.fl_repair).setVisibility(View.VISIBLE);
        ((LottieAnimationView) findViewById(R.id.lad_fix_antivirus)).playAnimation();
        CustomTextView tv_percent = findViewById(R.id.tv_percent);
        final ProgressBar bar = findViewById(R.id.progressbar);
        final LottieAnimationView fixEndAnimationView = findViewById(R.id.lad_fix_end);
        // Animates from 1 to 100 over 2000 ms; the update listener below copies each value into
        // the text and the progress bar.
        ObjectAnimator alphaAni = ObjectAnimator.ofFloat(tv_percent, StringDecoder.decode(""), 1, 100);
        alphaAni.setDuration(2000);
        alphaAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the count reaches its end, the counting block is hidden and the closing
                // animation plays in its place.
                findViewById(R.id.ll_fix_contanier).setVisibility(View.GONE);
                fixEndAnimationView.setVisibility(View.VISIBLE);
                fixEndAnimationView.playAnimation();
                // The listener is attached right after playAnimation; it acts when that closing
                // animation ends.
                fixEndAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Completion path: it posts ScanStateEvent(false), writes a string and an
                        // int into SessionTracker, then opens the result screen.
                        ScanStateEvent scanSateEvent = new ScanStateEvent(false);
                        EventBus.getDefault().post(scanSateEvent);
                        SessionTracker.getInstance().putString(StringDecoder.decode(""), "");
                        SessionTracker.getInstance().putInt(StringDecoder.decode(""), 0);
                        Intent intent = new Intent(ScanAntivirusRiskActivity.this, AntivirusResultActivity.class);
                        // The count and flag extras are added only when at least one name was
                        // collected; otherwise the result screen opens without them.
                        if (scanItemNames.size() > 0) {
                            intent.putExtra(StringDecoder.decode(""), scanItemNames.size());
                            intent.putExtra(StringDecoder.decode(""), true);
                        }
                        startActivity(intent);
                        // If the user opened the exit dialog during the animation, it is dismissed
                        // before this activity finishes.
                        if (getExitDialog(ScanAntivirusRiskActivity.this) != null && getExitDialog(ScanAntivirusRiskActivity.this).isShowing()) {
                            getExitDialog(ScanAntivirusRiskActivity.this).dismiss();
                        }
                        finish();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The float runs from 1 to 100 and the cast truncates, so 57.8 shows as 57 and
                // sets progress to 57.
                float value = (float) animation.getAnimatedValue();
                TextView t = findViewById(R.id.tv_percent);
                t.setText(String.valueOf((int) value));
                bar.setProgress((int) value);
            }
        });
        alphaAni.start();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; only the dialog's confirm finishes it, through
        // finishWithScanEvent.
        showExitHintDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_repair:
                // An ad load is attempted only when shouldUseOrganConfig returns false; the repair
                // animation starts either way.
                if (!BoostApplication.shouldUseOrganConfig()) {
                    AdManager.getInstance().loadAdQuiet(
                            this,
                            StringDecoder.decode(""),
                            null,
                            StringDecoder.decode(""),
                            true
                    );
                }
                startRepairAnimation();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_has_antivirus);
        // The result view uses a different status bar colour from the one repair mode switches to.
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_F43A19));
        // The toolbar arrow goes through onBackPressed, so it shows the same exit dialog.
        findViewById(R.id.back_btn).setOnClickListener(v -> {
            onBackButtonClick(v);
        });
        ((TextView) findViewById(R.id.title_text)).setText(R.string.antivirus_scan);
        Intent intent = getIntent();
        // Both lists arrive as serializable extras, and either may be null.
        networkRisks = (ArrayList<RiskItem>) intent.getSerializableExtra(StringDecoder.decode(""));
        privacyRisks = (ArrayList<RiskItem>) intent.getSerializableExtra(StringDecoder.decode(""));
        LinearLayout linearLayout = findViewById(R.id.ll_content);
        int networkRiskSize = 0, privacyRiskSize = 0;
        // The network list is handled first, which puts its names ahead of the privacy names; the
        // repair ticker's icon switch relies on that order.
        if (networkRisks != null && networkRisks.size() > 0) {
            addRiskSection(networkRisks, false, linearLayout);
            networkRiskSize = networkRisks.size();
            for (RiskItem networkRisk : networkRisks) {
                scanItemNames.add(networkRisk.name);
            }
        }
        if (null != privacyRisks && privacyRisks.size() > 0) {
            addRiskSection(privacyRisks, true, linearLayout);
            privacyRiskSize = privacyRisks.size();
            for (RiskItem networkRisk : privacyRisks) {
                scanItemNames.add(networkRisk.name);
            }
        }
        ((TextView) findViewById(R.id.tv_antivirus_nums)).setText(String.format(getResources().getString(R.string.find_antivirus), String.valueOf(networkRiskSize + privacyRiskSize)));
        findViewById(R.id.tv_repair).setOnClickListener(this);
        // PrefStore is initialised with the application context just before the event is recorded.
        PrefStore.init(getApplicationContext());
        PrefStore.recordEvent(scanKey);
    }

    /**
     * Each call builds a new dialog and stores it in exitDialog, replacing the earlier reference;
     * cancel has no action.
     */
    public void showExitHintDialog() {
        ConfirmDialogBuilder exitHintDialog = new ConfirmDialogBuilder();
        exitHintDialog.setContext(this);
        exitHintDialog.setTitle(getResources().getString(R.string.dont_fix));
        exitHintDialog.setMessage(getResources().getString(R.string.exit_sure_tips));
        exitHintDialog.setPositiveText(getResources().getString(R.string.exit));
        exitHintDialog.setCancelText(getResources().getString(R.string.cancel));
        exitHintDialog.setOnConfirm(() -> finishWithScanEvent());
        exitHintDialog.setOnCancel(null);
        exitDialog = DialogManager.getInstance(this).create(exitHintDialog);
        exitDialog.show();
    }

    /**
     * Returns null until showExitHintDialog has run at least once.
     */
    public static AlertDialog getExitDialog(ScanAntivirusRiskActivity scanAntivirusRiskActivity) {
        return scanAntivirusRiskActivity.exitDialog;
    }
}
