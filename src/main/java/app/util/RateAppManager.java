/*
 * Decides whether to ask for an app-store rating and shows the prompt dialog. shouldShowRate gates
 * on stored flags, connectivity, a cooldown and a prompt count. showRateDialog plays a Lottie
 * animation, then swaps it for a five-star row wired by bindStars. Tapping three or more stars
 * fills them one by one and then calls openStore, which marks the app as rated so later
 * shouldShowRate calls return false; one or two stars only close the dialog. State lives in
 * RatePrefs and PreferenceStore, plus one lazily created instance.
 */
package app.util;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.app.BoostApplication;

public class RateAppManager {

    private static final String EMPTY = "";

    /**
     * Application context taken in the constructor, used for inflating the dialog layout and for
     * launching the store, so neither holds an Activity.
     */
    private static Context appContext;
    private static RateAppManager instance;

    private RateAppManager() {
        appContext = BoostApplication.getInstance();
    }

    /**
     * Created on the first call and reused afterwards; creating it also assigns appContext.
     */
    public static RateAppManager getInstance() {
        return instance == null ? instance = new RateAppManager() : instance;
    }

    /**
     * Sets the rated flag before launching, so shouldShowRate returns false from now on even if
     * the store cannot be opened. The intent's action and the URI prefix come from StringDecoder,
     * and this app's package name is appended to the prefix.
     */
    private void openStore() {
        RatePrefs.setRated(true);
        Intent rateIntent = new Intent(StringDecoder.decode(""));
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        rateIntent.setData(Uri.parse(StringDecoder.decode("") + BoostApplication.getInstance().getPackageName()));
        appContext.getApplicationContext().startActivity(rateIntent);
        // Stores the launch time through PreferenceStore, as the one-star and two-star handlers
        // also do when tapped.
        PreferenceStore.getInstance().setLongKey(System.currentTimeMillis());
    }

    /**
     * Wires click handlers on the five star views of the inflated layout; each handler closes
     * ratingDialog only when it is non-null and still showing.
     */
    private void bindStars(View dialogView, final AlertDialog ratingDialog) {
        try {
            final ImageView starOne = dialogView.findViewById(R.id.star_one);
            final ImageView starTwo = dialogView.findViewById(R.id.star_two);
            final ImageView starThree = dialogView.findViewById(R.id.star_three);
            final ImageView starFour = dialogView.findViewById(R.id.star_four);
            final ImageView starFive = dialogView.findViewById(R.id.star_five);

            starOne.setEnabled(true);
            starTwo.setEnabled(true);
            starThree.setEnabled(true);
            starFour.setEnabled(true);
            starFive.setEnabled(true);

            // One star shows only the first star filled and closes the dialog at once, without
            // opening the store.
            starOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceStore.getInstance().setLongKey(System.currentTimeMillis());
                    starOne.setImageResource(R.drawable.ic_star_solid);
                    starTwo.setImageResource(R.drawable.ic_star_border);
                    starThree.setImageResource(R.drawable.ic_star_border);
                    starFour.setImageResource(R.drawable.ic_star_border);
                    starFive.setImageResource(R.drawable.ic_star_border);
                    if (ratingDialog != null && ratingDialog.isShowing())
                        ratingDialog.dismiss();
                }
            });

            // Two stars resets stars three to five to outlines, fills star one now and star two
            // after 100 ms, then closes without opening the store.
            starTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceStore.getInstance().setLongKey(System.currentTimeMillis());
                    starThree.setImageResource(R.drawable.ic_star_border);
                    starFour.setImageResource(R.drawable.ic_star_border);
                    starFive.setImageResource(R.drawable.ic_star_border);
                    starOne.setImageResource(R.drawable.ic_star_solid);
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            starTwo.setImageResource(R.drawable.ic_star_solid);
                            if (ratingDialog != null && ratingDialog.isShowing())
                                ratingDialog.dismiss();
                        }
                    }, 100);
                }
            });

            // From three stars up, the stars fill one per 100 ms step up to the tapped one; here
            // star three fills at 200 ms, and that step closes the dialog and calls openStore.
            starThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    starFour.setImageResource(R.drawable.ic_star_border);
                    starFive.setImageResource(R.drawable.ic_star_border);
                    starOne.setImageResource(R.drawable.ic_star_solid);
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            starTwo.setImageResource(R.drawable.ic_star_solid);
                        }
                    }, 100);
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            starThree.setImageResource(R.drawable.ic_star_solid);
                            if (ratingDialog != null && ratingDialog.isShowing())
                                ratingDialog.dismiss();
                            openStore();
                        }
                    }, 200);
                }
            });

            // Four stars follows the same 100 ms stagger and opens the store when star four fills
            // at 300 ms.
            starFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    starFive.setImageResource(R.drawable.ic_star_border);
                    starOne.setImageResource(R.drawable.ic_star_solid);
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            starTwo.setImageResource(R.drawable.ic_star_solid);
                        }
                    }, 100);
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            starThree.setImageResource(R.drawable.ic_star_solid);
                        }
                    }, 200);
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            starFour.setImageResource(R.drawable.ic_star_solid);
                            if (ratingDialog != null && ratingDialog.isShowing())
                                ratingDialog.dismiss();
                            openStore();
                        }
                    }, 300);
                }
            });

            // Five stars resets nothing, fills stars two to five at 100 to 400 ms, and opens the
            // store after the last one.
            starFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    starOne.setImageResource(R.drawable.ic_star_solid);
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            starTwo.setImageResource(R.drawable.ic_star_solid);
                        }
                    }, 100);
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            starThree.setImageResource(R.drawable.ic_star_solid);
                        }
                    }, 200);
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            starFour.setImageResource(R.drawable.ic_star_solid);
                        }
                    }, 300);
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            starFive.setImageResource(R.drawable.ic_star_solid);
                            if (ratingDialog != null && ratingDialog.isShowing())
                                ratingDialog.dismiss();
                            openStore();
                        }
                    }, 400);
                }
            });

            // All five stars start filled, so the reset calls in the handlers are what first show
            // outlines.
            starOne.setImageResource(R.drawable.ic_star_solid);
            starTwo.setImageResource(R.drawable.ic_star_solid);
            starThree.setImageResource(R.drawable.ic_star_solid);
            starFour.setImageResource(R.drawable.ic_star_solid);
            starFive.setImageResource(R.drawable.ic_star_solid);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Grows the image from zero to full size around its centre over 400 ms; fillAfter keeps the
     * final scale once the animation ends.
     */
    private void animateScaleIn(ImageView image) {
        Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setStartOffset(0);
        image.startAnimation(scaleAnimation);
    }

    /**
     * The checks run in order and the first failing one returns false: already rated, a package
     * named by StringDecoder not installed, no connectivity, prompt disabled, cooldown not over,
     * prompt count reached.
     */
    public boolean shouldShowRate() {
        if (RatePrefs.isRated()) return false;

        if (!PackageUtils.isInstalled(BoostApplication.getInstance(), StringDecoder.decode(""))) return false;

        if (!ConnectivityChecker.isConnected(BoostApplication.getInstance())) return false;

        if (!RatePrefs.isPromptEnabled()) return false;

        long nowtm = System.currentTimeMillis();
        long lastPromptTime = RatePrefs.getLastPromptTime();
        int cooldownHrs = RatePrefs.getIntervalDays();
        // A lastPromptTime of 0 means no prompt has been shown yet, so the cooldown is skipped.
        // The interval is multiplied by 3,600,000 ms and so counts hours: a value of 24 blocks new
        // prompts for 86,400,000 ms after the last one.
        if (lastPromptTime > 0 && ((nowtm - lastPromptTime) < (cooldownHrs * 60L * 60 * 1000)))
            return false;

        // With a maximum of 3, counts 0 to 2 allow a prompt and a count of 3 stops it;
        // showRateDialog raises the count by one each time it shows.
        return RatePrefs.getPromptCount() < RatePrefs.getMaxPromptCount();
    }

    public void showRateDialog(Activity activity) {

        if (!shouldShowRate()) return;

        // Returns without creating a dialog when ActivityGuard reports the activity as unusable.
        if (ActivityGuard.isUnsafe(activity))
            return;

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        final View dialogView = LayoutInflater.from(appContext).inflate(R.layout.rate_dialog_layout, null, false);
        final LottieAnimationView animationView = dialogView.findViewById(R.id.rate_animation);
        animationView.playAnimation();
        // The stars are bound only when the animation ends, so no rating can be tapped while it
        // plays; the other callbacks are empty.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationView.setVisibility(View.GONE);
                LinearLayout starLayout = dialogView.findViewById(R.id.star_layout);
                starLayout.setVisibility(View.VISIBLE);
                bindStars(dialogView, dialog);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        dialog.show();

        // The prompt counts as shown as soon as the dialog appears, whether or not a star is
        // tapped, and this moves both the cooldown and the count limit forward.
        RatePrefs.setPromptCount(RatePrefs.getPromptCount() + 1);
        RatePrefs.setLastPromptTime(System.currentTimeMillis());

        // The window is styled after show(): the BitmapDrawable replaces the default window
        // background, and the width is fixed at 312 dp converted to pixels.
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtil.dpToPx(appContext, 312);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        // The inflated view is set as the window content directly rather than through the builder,
        // so the dialog shows only this layout.
        window.setContentView(dialogView);
    }

}
