/*
 * Shows a full-screen lock over a guarded app and waits for the user to unlock it. It reads the
 * guarded package from the launching intent and adds a pattern or password fragment based on the
 * view model's lock type. It loads a background image off the main thread, then shows either a
 * self-refreshing ad or the app's icon. The view model's unlock result drives what happens next:
 * success marks the package unlocked and leaves with an upward slide, while failure bumps the
 * service's counter and may start a repeating vibration. A receiver and EventBus subscriptions
 * registered in onCreate are released in both finish and onDestroy.
 */
package com.app.booster.module.locker.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.app.booster.R;
import com.app.booster.activity.ZYWFLockVerifyActivity;
import com.app.booster.module.locker.LockerAnswerSetActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.module.locker.LockAppAdView;
import com.app.booster.module.locker.LockerService;
import com.app.booster.module.locker.lockset.LockSetActivity;
import com.fl.ad.FLAdLoader;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AdError;
import app.util.AdPlacements;
import app.util.AdViewHolder;
import app.util.AnalyticsManager;
import app.util.BlurHelper;
import app.util.DisplayUtil;
import app.util.EventBusHelper;
import app.util.FullAdListener;
import app.util.LockStore;
import app.util.LockViewModel;
import app.util.NotLockOneselfAppEvent;
import app.util.PasswordSetEvent;
import app.util.RiskConfig;
import app.util.SessionManager;
import app.util.SettingsConfig;
import app.util.StatReporter;
import app.util.StringDecoder;
import app.util.UnlockEvent;
import app.util.UserPrefs;
import app.util.WallpaperLoader;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

public class LockerAssistActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Lock type codes, compared with the view model's and LockStore's lock type; 1 picks the
	 * password fragment, and every other value gets the pattern fragment.
	 */
	private static final int TYPE_PATTERN = 0;
	private static final int TYPE_PASSWORD = 1;
	
	/**
	 * Extra key set to true on the verify-screen intent sent by the popup's not-lock-oneself item.
	 */
	public static final String IS_NOT_LOCK_ONESELF_APP = StringDecoder.decode("");
	private final String tag = getClass().getSimpleName();
	private ConstraintLayout rootView;
	private ImageView bigIconView;
	private TextView appNameView;
	private ImageView settingIcon;
	private Fragment assistFragment;
	private LockViewModel viewModel;
	/**
	 * Package of the guarded app, taken from LockerService.EXTRA_LOCKED_APP; it is null when the
	 * extra is absent, and null or this app's own package is treated as guarding this app itself.
	 */
	private String lockedPackage;
	private Vibrator vibrator;
	private MediaPlayer mediaPlayer;
	/**
	 * Stays null when onCreate bailed out for lack of a running service; onNewIntent relies on
	 * that to skip refreshing a screen that was never set up.
	 */
	private CloseReceiver closeReceiver;
	private ImageView appIconView;
	private FrameLayout adContainer;
	private PopupWindow settingsPopup;
	/**
	 * Latest background load; loadBackground disposes it before starting another, so only the
	 * newest result reaches the image view.
	 */
	private Disposable loadDisposable;
	private Intent launchIntent;
	/**
	 * Holds the activity only weakly, so a queued warning message cannot keep a finished screen
	 * alive.
	 */
	private final Handler warnHandler = new WarnHandler(this);
	
	private void showBigIcon(Bitmap bitmap) throws Exception {
		this.bigIconView.setImageBitmap(bitmap);
	}
	
	/**
	 * The ad height is 85% of the screen width; for example, a 1080 px wide screen gives (int)
	 * 918.0 = 918. The container is shown before loading; a failure hides it again and falls back
	 * to the app icon.
	 */
	private void loadAd() {
		FLAdLoader loader = new FLAdLoader.Builder(this)
				.setExpressHeight((int) (DisplayUtil.getScreenWidth() * 0.85))
				.setSlotId(StringDecoder.decode(""))
				.setScene(StringDecoder.decode(""))
				.build();
		this.adContainer.setVisibility(View.VISIBLE);
		loader.setCallback(new FullAdListener() {
			@Override
			public void onAdFailed(AdError error) {
				super.onAdFailed(error);
				adContainer.setVisibility(View.GONE);
				appIconView.setImageDrawable(loadAppIcon(lockedPackage));
				appIconView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdShown() {
				super.onAdShown();
				// The count and time saved here are the ones shouldShowLock reads to throttle
				// later ads.
				LockStore.getInstance().increaseAdShowCount();
				LockStore.getInstance().saveAdShowTime();
				reportEvent();
			}
		});
		// The supplier builds a fresh LockAppAdView holder each time the loader asks for one on
		// refresh.
		loader.showAutoRefreshAd(this,
				this.adContainer,
				() -> createLockAdView(),
				RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK)
		);
	}
	
	/**
	 * A JSONException from put is swallowed, so a failed report never interrupts ad display.
	 */
	private void reportEvent() {
		JSONObject json = new JSONObject();

		try {
			json.put(StringDecoder.decode(""), StringDecoder.decode(""));
			AnalyticsManager.getInstance(this.getApplication()).getTracker().track(StringDecoder.decode(""), json);
			StatReporter.report(StringDecoder.decode(""), StringDecoder.decode(""));
		} catch (JSONException e) {
		}
	}

	/**
	 * With the permission granted, the wallpaper is loaded. Without it, the bundled background is
	 * blurred instead. Both loads run on the single shared scheduler, so they execute one at a
	 * time, and results are delivered on the main thread. Errors go to an empty consumer, which
	 * leaves the current image unchanged.
	 */
	private void loadBackground() {
		if (this.loadDisposable != null && !this.loadDisposable.isDisposed()) {
			this.loadDisposable.dispose();
		}

		if (ContextCompat.checkSelfPermission(this,
				StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
			this.loadDisposable = Observable.<Bitmap>create(emitter -> emitWallpaper(emitter)).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> showBlurredIcon(bitmap), Functions.emptyConsumer());
		} else {
			this.loadDisposable = Observable.<Bitmap>create(emitter -> emitBlurredBackground(emitter)).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> showBigIcon(bitmap), Functions.emptyConsumer());
		}
	}

	/**
	 * Does nothing if the popup is missing or already showing. The not-see label is refreshed from
	 * the stored hidden flag on every open, so it reflects the last toggle. The popup is offset
	 * -270, -80 pixels from the gear icon.
	 */
	private void showSettingsPopup() {
		if (this.settingsPopup != null && !this.settingsPopup.isShowing()) {
			if (LockStore.getInstance().isPatternHidden()) {
				((TextView)this.settingsPopup.getContentView()
						.findViewById(R.id.tv_not_see))
						.setText(StringDecoder.decode(""));
			} else {
				((TextView)this.settingsPopup.getContentView()
						.findViewById(R.id.tv_not_see))
						.setText(StringDecoder.decode(""));
			}

			this.settingsPopup.showAsDropDown(this.settingIcon, -270, -80);
		}
	}

	/**
	 * For an unknown package, the stack trace is printed and the previous name text stays.
	 */
	private void showAppName(String pkg) {
		PackageManager pm = this.getPackageManager();

		try {
			ApplicationInfo info = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
			String name = info.loadLabel(pm).toString();
			this.appNameView.setText(name);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This must run after setContentView and after viewModel is assigned, because the fragment
	 * type comes from the view model. A fragment already restored into the container is reused, so
	 * recreation does not add a second one. commitAllowingStateLoss lets the add go through even
	 * if state was already saved.
	 */
	private void initViews() {
		this.rootView = (ConstraintLayout)this.findViewById(R.id.lock_root_view);
		this.initSettingsPopup();
		this.bigIconView = (ImageView)this.findViewById(R.id.iv_big_icon);
		this.appIconView = (ImageView)this.findViewById(R.id.iv_app_icon);
		this.adContainer = (FrameLayout)this.findViewById(R.id.fl_ad_container);
		this.settingIcon = (ImageView)this.findViewById(R.id.iv_setting);
		this.settingIcon.setOnClickListener(this);
		this.appNameView = (TextView)this.findViewById(R.id.tv_app_name);
		this.assistFragment = this.getSupportFragmentManager().findFragmentById(R.id.lock_lock_view);
		if (this.assistFragment == null) {
			this.assistFragment = this.viewModel.getLockType() == TYPE_PASSWORD ? new PasswordAssistFragment() : new PatternAssistFragment();
			this.getSupportFragmentManager().beginTransaction().add(R.id.lock_lock_view, this.assistFragment, StringDecoder.decode("")).commitAllowingStateLoss();
		}
	}

	private void dismissSettingsPopup() {
		if (this.settingsPopup != null && this.settingsPopup.isShowing()) {
			this.settingsPopup.dismiss();
		}
	}

	/**
	 * When there is no intent, the previous package is kept; when the extra is missing, the
	 * package becomes null.
	 */
	private void readIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			this.lockedPackage = intent.getStringExtra(LockerService.EXTRA_LOCKED_APP);
		}

	}

	/**
	 * Returns null for an unknown package, which leaves the icon view empty.
	 */
	private Drawable loadAppIcon(String pkg) {
		PackageManager pm = this.getPackageManager();

		try {
			ApplicationInfo info = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
			return pm.getApplicationIcon(info);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	// Blends two colours weighted by their alphas into an opaque colour.
	public static int multipleColor(int color1, float alpha1, int color2, float alpha2) {
		// Channels are pulled out by shift and mask; the alpha byte of each int is ignored in
		// favour of the float alphas.
		int R1 = color1 >> 16 & 255;
		int G1 = color1 >> 8 & 255;
		int B1 = color1 & 255;
		float _R1 = R1 * alpha1;
		float _G1 = G1 * alpha1;
		float _B1 = B1 * alpha1;
		int R2 = color2 >> 16 & 255;
		int G2 = color2 >> 8 & 255;
		int B2 = color2 >> 0 & 255;
		float _R2 = R2 * alpha2;
		float _G2 = G2 * alpha2;
		float _B2 = B2 * alpha2;
		// The combined coverage is a1 + a2 - a1*a2. Each channel is color2 weighted by alpha2,
		// plus color1 weighted by alpha1*(1 - alpha2), divided by that coverage. For example,
		// white at 0.5 under black at 0.5 gives (0 + 127.5 - 63.75) / 0.75 = 85, which yields
		// opaque grey 85,85,85.
		float _AF = alpha1 - alpha1 * alpha2 + alpha2;
		int rr = (int) ((_R2 + _R1 - _R1 * alpha2) / _AF);
		int rg = (int) ((_G2 + _G1 - _G1 * alpha2) / _AF);
		int rb = (int) ((_B2 + _B1 - _B1 * alpha2) / _AF);
		return Color.argb(255, rr, rg, rb);
	}

	/**
	 * The forget-password item appears only when SettingsConfig.loadPendingPair returns non-null.
	 * The not-see item appears only for the pattern lock type. The popup is not focusable and is
	 * 120 dp wide. The background drawable plus outside-touchable let a tap outside the popup
	 * close it.
	 */
	private void initSettingsPopup() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.layout_lock_app_pop_window, null, false);
		TextView forgetPasswordView = (TextView)contentView.findViewById(R.id.tv_forget_password);
		TextView notSeeView = (TextView)contentView.findViewById(R.id.tv_not_see);
		TextView lockSettingView = (TextView)contentView.findViewById(R.id.tv_lock_setting);
		TextView notLockOneselfAppView = (TextView)contentView.findViewById(R.id.tv_not_lock_oneself_app);
		forgetPasswordView.setOnClickListener(this);
		notSeeView.setOnClickListener(this);
		lockSettingView.setOnClickListener(this);
		notLockOneselfAppView.setOnClickListener(this);
		if (SettingsConfig.loadPendingPair() == null) {
			forgetPasswordView.setVisibility(View.GONE);
		} else {
			forgetPasswordView.setVisibility(View.VISIBLE);
		}

		if (LockStore.getInstance().getLockType() == TYPE_PATTERN) {
			notSeeView.setVisibility(View.VISIBLE);
		} else {
			notSeeView.setVisibility(View.GONE);
		}

		this.settingsPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		this.settingsPopup.setWidth(DisplayUtil.dp2px(this,  120));
		this.settingsPopup.setBackgroundDrawable(new BitmapDrawable());
		this.settingsPopup.setOutsideTouchable(true);
	}

	/**
	 * Returns true only when all of these hold: the organ config is off; the policy condition is
	 * met; more than windowSeconds*60*1000 ms have passed since the last record time; more than
	 * durationSeconds*60*1000 ms have passed since the last ad; and riskLevel exceeds the shown
	 * count. For example, durationSeconds 5 requires a 300000 ms gap, and riskLevel 3 with 3 ads
	 * shown gives false.
	 */
	private boolean shouldShowLock() {
		RiskConfig.RiskPolicy policy = RiskConfig.getLevelConfig(AdPlacements.AdPlacement.LOCK_APP);
		int viewCount = LockStore.getInstance().getAdShowCount();
		return !BoostApplication.shouldUseOrganConfig()
				? (policy.isConditionMet()
				? (System.currentTimeMillis() - UserPrefs.getInstance().getLastRecordTime() > policy.windowSeconds * 60 * 1000
				? (System.currentTimeMillis() - LockStore.getInstance().getLastAdShowTime() > policy.durationSeconds * 60 * 1000
				? policy.riskLevel > viewCount
				: false)
				: false)
				: false)
				: false;
	}

	/**
	 * A false result means wrong input. The service counter is bumped first. Then guarding this
	 * app itself, or a null package, resets the counter and returns before any warning can play.
	 */
	private void handleLockState(Boolean state) {
		if(!state) {
			clearPending();			
			LockerService.incrementCounter();
			LockerService.getCounter();
	
			if (this.lockedPackage == null || this.lockedPackage.equals(this.getPackageName())) {
				LockerService.setCounter(0);
				return;
			}

			// A stored flag, defaulting to false, posts message 0 so the handler plays the
			// repeating warning vibration.
			if (LockStore.getInstance().getBoolean(StringDecoder.decode(""), false)) {
				this.warnHandler.sendEmptyMessage(0);
			}

			// When this second flag, which defaults to true, is off, the counter just incremented
			// is reset to zero.
			if (!LockStore.getInstance().getBoolean(StringDecoder.decode(""), true)) {
				LockerService.setCounter(0);
			}
		} else {
			this.showInputSuccess();
		}
	}
	
	private AdViewHolder createLockAdView() {
		return new AdViewHolder(new LockAppAdView(this));
	}
	
	/**
	 * Runs on the single scheduler and emits one bitmap, without completing.
	 */
	private void emitWallpaper(ObservableEmitter emitter) throws Exception {
		 emitter.onNext(WallpaperLoader.load(this));
	}
	
	private void showBlurredIcon(Bitmap bitmap) throws Exception {
		this.bigIconView.setImageBitmap(bitmap);
	}
	
	private void emitBlurredBackground(ObservableEmitter emitter) throws Exception {
		// Decodes the bundled background and blurs it with radius 25, off the main thread.
		emitter.onNext((new BlurHelper(this)).blur(25, BitmapFactory.decodeResource(this.getResources(), R.drawable.lock_assist_bg)));
	}
    
    /**
     * The non-animated path is used by back presses and by a missing service. It starts an
     * activity built from a decoded action and category in a new task, notifies the session if one
     * exists, and slides out downward. The animated path is used after unlocks and only finishes
     * with an upward slide. overridePendingTransition comes after finish so that it applies to
     * this exit.
     */
    public void dismiss(boolean animated) {
	    if (!animated) {
	        Intent intent = new Intent(StringDecoder.decode(""));
	        intent.addCategory(StringDecoder.decode(""));
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        this.startActivity(intent);
	        SessionManager lockSession = SessionManager.getInstance();
	        if (lockSession != null)
			{
	            lockSession.notifyAction(StringDecoder.decode(""));
	        }
	        this.finish();
	        this.overridePendingTransition(0, R.anim.slide_out_down);
	    } else {
	        this.finish();
	        this.overridePendingTransition(0, R.anim.slide_out_up);
	    }
    }
	
	/**
	 * Stops the background load and cancels the repeating vibration, which otherwise never ends on
	 * its own. Unregistering is wrapped in a catch because onDestroy unregisters the same receiver
	 * again.
	 */
	@Override
	public void finish() {
		super.finish();
		if (this.loadDisposable != null && !this.loadDisposable.isDisposed()) {
			this.loadDisposable.dispose();
		}

		if (this.vibrator != null) {
			this.vibrator.cancel();
		}

		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
		}

		if (this.closeReceiver != null) {
			try {
				this.unregisterReceiver(this.closeReceiver);
			} catch (Exception e) {
				// the receiver may already be unregistered
			}
		}

		EventBusHelper.unregister(this);
	}

	// a screen destroyed without finish() (e.g. rebuilt) lets go of what onCreate registered
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.closeReceiver != null) {
			try {
				this.unregisterReceiver(this.closeReceiver);
			} catch (Exception e) {
				// finish() has unregistered it already
			}
		}
		EventBusHelper.unregister(this);
	}
	
	@Subscribe(
			threadMode = ThreadMode.MAIN
	)
	public void onAppLockSetPasswordEvent(PasswordSetEvent event) {
		if (event.isSuccess()) {
			this.showInputSuccess();
		}

	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the non-animated dismiss path instead of the default finish.
		this.dismiss(false);
	}
	
	@Override
	public void onClick(View v) {
		// A single listener serves the gear icon and all four popup items.
		switch(v.getId()) {
			case R.id.tv_forget_password :
				this.dismissSettingsPopup();
				// The lock-visible flag is cleared before the reset screen opens; onResume sets it
				// back to true on return.
				this.launchIntent = new Intent(this, LockerAnswerSetActivity.class);
				this.launchIntent.putExtra(LockerAnswerSetActivity.EXTRA_RESET, true);
				LockSetActivity.Companion.setLockVisible(false);
				this.startActivity(this.launchIntent);
				break;
				
			case R.id.tv_lock_setting :
				this.launchIntent = new Intent(this, ZYWFLockVerifyActivity.class);
				this.launchIntent.putExtra(StringDecoder.decode(""), true);
				this.startActivity(this.launchIntent);
				this.dismissSettingsPopup();
				break;
				
			case R.id.tv_not_lock_oneself_app :
				this.launchIntent = new Intent(this, ZYWFLockVerifyActivity.class);
				this.launchIntent.putExtra(IS_NOT_LOCK_ONESELF_APP, true);
				this.startActivity(this.launchIntent);
				this.dismissSettingsPopup();
				break;
				
			case R.id.tv_not_see :
				// The cast assumes the pattern fragment; this item is only visible when the stored
				// lock type is pattern.
				LockStore.getInstance().setPatternHidden(!LockStore.getInstance().isPatternHidden());
				((PatternAssistFragment) this.assistFragment).refreshPatternVisibility();
				this.dismissSettingsPopup();
				break;
				
			case R.id.iv_setting :
				this.showSettingsPopup();
				break;
				
			default :
				break;
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LockerService service = LockerService.getInstance();
		if(service == null) {
			this.dismiss(false);
			return;
		}
		
		service.onLockActivityCreated();
		service.onLockActivityShown();
		this.closeReceiver = new CloseReceiver();
		IntentFilter filter = new IntentFilter(StringDecoder.decode(""));
		this.registerReceiver(this.closeReceiver, filter);
		
		this.setContentView(R.layout.lock_service_view_layout);
		this.viewModel = new ViewModelProvider(this).get(LockViewModel.class);
		this.initViews();
		this.readIntent();
		this.loadBackground();
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		this.rootView.startAnimation(anim);
		this.viewModel.getUnlockResult().observe(this, state -> handleLockState(state));
		if (this.shouldShowLock()) {
			// load the ad once the layout is about to be drawn
			this.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// The listener removes itself first, because pre-draw fires on every frame;
					// this keeps loadAd to once per creation. Returning true lets the frame draw.
					LockerAssistActivity.this.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
					LockerAssistActivity.this.loadAd();
					return true;
				}
			});
		} else {
			this.appIconView.setImageDrawable(this.loadAppIcon(this.lockedPackage));
			this.appIconView.setVisibility(View.VISIBLE);
		}

		this.showAppName(this.lockedPackage);
		EventBusHelper.register(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items 1 and 2 in group 0 hold the settings and find-password labels.
		menu.add(0, 1, 0, R.string.menu_setting);
		menu.add(0, 2, 0, R.string.lock_find_password);
		return true;
	}
	
	@Subscribe(
			threadMode = ThreadMode.MAIN
	)
	public void onEventMainThread(UnlockEvent event) {
		this.dismiss(true);
	}
	
	@Subscribe(
			threadMode = ThreadMode.MAIN
	)
	public void onLockNotOneSelfAppEvent(NotLockOneselfAppEvent event) {
		// On success, the package is dropped from the locked list and the screen finishes
		// directly, with no dismiss animation or extra activity.
		if (event.isSuccess()) {
			LockStore.removeLockedApp(this, this.lockedPackage);
			this.finish();
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (this.closeReceiver == null) {
			return;
		}

		this.setIntent(intent);
		this.readIntent();
		this.loadBackground();
		this.showAppName(this.lockedPackage);
		if (this.appIconView.getVisibility() == View.VISIBLE) {
			this.appIconView.setImageDrawable(this.loadAppIcon(this.lockedPackage));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only a finishing screen sends ACTION_HIDE to the service; an ordinary pause leaves it
		// alone.
		if (this.isFinishing()) {
			Intent stopIntent = new Intent(this, LockerService.class);
			stopIntent.setAction(LockerService.ACTION_HIDE);
			this.startService(stopIntent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks the lock as visible again on every resume, including returning from the reset
		// screen.
		LockSetActivity.Companion.setLockVisible(true);
	}
	
	private void clearPending() {
	}
	
	/**
	 * The null check means only the first call vibrates; later calls do nothing while it repeats.
	 * The pattern {1000, 1000} with repeat index 0 waits 1 s, vibrates 1 s, and loops until finish
	 * cancels it.
	 */
	public void playWarnEffect() {
		if (this.vibrator == null) {
			Context appContext = this.getApplication();
			this.vibrator = (Vibrator)appContext.getSystemService(StringDecoder.decode(""));
			long[] pattern = new long[]{1000, 1000};
			this.vibrator.vibrate(pattern, 0);
		}
	}
	
	public void showInputSuccess() {
		// For another app, its package is stored under a key before leaving. Both branches reset
		// the counter and dismiss with the upward slide.
		LockStore.markUnlocked(this, this.lockedPackage);
		if(lockedPackage == null || lockedPackage.equals(this.getPackageName())) {
			LockerService.setCounter(0);
			this.dismiss(true);
		} else {
			LockStore.getInstance().putString(StringDecoder.decode(""), lockedPackage);
			LockerService.setCounter(0);
			this.dismiss(true);
		}
	}
	
	/**
	 * Plays the horizontal shake on the given view, resetting the animation as it starts.
	 */
	public void startWrongAnimation(View view) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.trans_hori);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
				animation.reset();
			}
			
			@Override
			public void onAnimationEnd(Animation anim) {}
			
			@Override
			public void onAnimationRepeat(Animation anim) {}
		});
		view.startAnimation(animation);
	}
	
	/**
	 * Ignores broadcasts with any other action. Either of the two flag values finishes the screen
	 * and clears the session's current lock. The private constructor means only this activity
	 * creates it.
	 */
	public class CloseReceiver extends BroadcastReceiver {
		private CloseReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!TextUtils.equals(intent.getAction(),
				StringDecoder.decode(""))) {
				return;
		   }
		
		   String flag = intent.getStringExtra(StringDecoder.decode(""));
		   if (StringDecoder.decode("").equals(flag)) {
			   LockerAssistActivity.this.finish();
			   SessionManager.getInstance().currentLock = null;
		   }
		
		   if (StringDecoder.decode("").equals(flag)) {
		       LockerAssistActivity.this.finish();
		       SessionManager.getInstance().currentLock = null;
		   }
		}
    }
	
	/**
	 * Created on the main thread during field setup, so messages run there. Only message 0
	 * triggers the vibration, and only while the activity is still reachable and not finishing.
	 */
	public static class WarnHandler extends Handler
	{
        private final WeakReference<LockerAssistActivity> activityRef;

        public WarnHandler(LockerAssistActivity activity) {
            this.activityRef = new WeakReference<LockerAssistActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LockerAssistActivity act = this.activityRef.get();
            if(act != null && !act.isFinishing() && msg.what == 0) {
				act.playWarnEffect();
            }
        }
	}
}
