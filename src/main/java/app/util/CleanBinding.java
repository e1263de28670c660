/*
 * Binds the views of the fragment_clean layout to typed fields in one pass. bind looks up a fixed
 * list of ids and passes the found views, in the same order, to the private constructor, which
 * casts each to its field's type. inflate creates the layout and then calls bind, so both entry
 * points end up in the same constructor. The root must be the layout's ScrollView.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.app.booster.R;
import com.app.booster.view.CleanAnimView;

/** View binding of layout fragment_clean (written in the form view binding generates). */
public final class CleanBinding implements ViewBinding {
    /**
     * The inflated layout's top view, returned by getRoot.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView appLockNewBadge;

    @NonNull
    public final TextView batteryBubble;

    @NonNull
    public final TextView btnClean;

    /**
     * Cast from views[3], so the view with id cav_anim must be a CleanAnimView or the constructor
     * throws ClassCastException.
     */
    @NonNull
    public final CleanAnimView cavAnim;

    @NonNull
    public final ConstraintLayout clAppLock;

    @NonNull
    public final ConstraintLayout clAppsManager;

    @NonNull
    public final ConstraintLayout clShortVideoClean;

    @NonNull
    public final ConstraintLayout clWechatClean;

    @NonNull
    public final LinearLayout cleanBackground;

    @NonNull
    public final ImageView drawerMenu;

    @NonNull
    public final ImageView ivBatterySaver;

    @NonNull
    public final ImageView ivNotificationClean;

    @NonNull
    public final ImageView ivPhoneCool;

    @NonNull
    public final ImageView ivVirusKill;

    @NonNull
    public final LinearLayout llBatterySaver;

    @NonNull
    public final LinearLayout llImageRecovery;

    @NonNull
    public final LinearLayout llImageSimilar;

    @NonNull
    public final LinearLayout llNetworkDetect;

    @NonNull
    public final LinearLayout llNotificationClean;

    @NonNull
    public final LinearLayout llPhoneBoost;

    @NonNull
    public final LinearLayout llPhoneCool;

    @NonNull
    public final LinearLayout llVirusKill;

    @NonNull
    public final TextView notificationCountBubble;

    @NonNull
    public final TextView notificationPermissionHint;

    @NonNull
    public final ImageView permissionTips;

    @NonNull
    public final ImageView permissionTipsIcon;

    @NonNull
    public final TextView permissionTipsText;

    /**
     * Typed as plain View because only its size or visibility is used through this field.
     */
    @NonNull
    public final View statusBarSpace;

    @NonNull
    public final TextView temperatureBubble;

    @NonNull
    public final TextView tvBatterySaver;

    @NonNull
    public final TextView tvNotificationClean;

    @NonNull
    public final TextView tvPhoneCool;

    @NonNull
    public final TextView tvVirusKill;

    @NonNull
    public final TextView virusRiskBubble;

    /**
     * Position i in views is the view found for ids[i] in bind; adding or removing a field means
     * changing both lists at the same index, or every later cast picks the wrong view. For
     * example, views[17] must come from ll_network_detect to be cast to LinearLayout for
     * llNetworkDetect.
     */
    private CleanBinding(@NonNull ScrollView rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.appLockNewBadge = (TextView) views[0];
        this.batteryBubble = (TextView) views[1];
        this.btnClean = (TextView) views[2];
        this.cavAnim = (CleanAnimView) views[3];
        this.clAppLock = (ConstraintLayout) views[4];
        this.clAppsManager = (ConstraintLayout) views[5];
        this.clShortVideoClean = (ConstraintLayout) views[6];
        this.clWechatClean = (ConstraintLayout) views[7];
        this.cleanBackground = (LinearLayout) views[8];
        this.drawerMenu = (ImageView) views[9];
        this.ivBatterySaver = (ImageView) views[10];
        this.ivNotificationClean = (ImageView) views[11];
        this.ivPhoneCool = (ImageView) views[12];
        this.ivVirusKill = (ImageView) views[13];
        this.llBatterySaver = (LinearLayout) views[14];
        this.llImageRecovery = (LinearLayout) views[15];
        this.llImageSimilar = (LinearLayout) views[16];
        this.llNetworkDetect = (LinearLayout) views[17];
        this.llNotificationClean = (LinearLayout) views[18];
        this.llPhoneBoost = (LinearLayout) views[19];
        this.llPhoneCool = (LinearLayout) views[20];
        this.llVirusKill = (LinearLayout) views[21];
        this.notificationCountBubble = (TextView) views[22];
        this.notificationPermissionHint = (TextView) views[23];
        this.permissionTips = (ImageView) views[24];
        this.permissionTipsIcon = (ImageView) views[25];
        this.permissionTipsText = (TextView) views[26];
        // The cast is a no-op; any view type is accepted here.
        this.statusBarSpace = (View) views[27];
        this.temperatureBubble = (TextView) views[28];
        this.tvBatterySaver = (TextView) views[29];
        this.tvNotificationClean = (TextView) views[30];
        this.tvPhoneCool = (TextView) views[31];
        this.tvVirusKill = (TextView) views[32];
        this.virusRiskBubble = (TextView) views[33];
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static CleanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so layout params still come from parent; it is then
        // added below only when asked, and parent must be non-null in that case.
        View root = inflater.inflate(R.layout.fragment_clean, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CleanBinding bind(@NonNull View rootView) {
        // The order here is the contract with the constructor's indexes 0 to 33.
        int[] ids = {R.id.app_lock_new_badge, R.id.battery_bubble, R.id.btn_clean, R.id.cav_anim, R.id.cl_app_lock, R.id.cl_apps_manager, R.id.cl_short_video_clean, R.id.cl_wechat_clean, R.id.clean_background, R.id.drawer_menu, R.id.iv_battery_saver, R.id.iv_notification_clean, R.id.iv_phone_cool, R.id.iv_virus_kill, R.id.ll_battery_saver, R.id.ll_image_recovery, R.id.ll_image_similar, R.id.ll_network_detect, R.id.ll_notification_clean, R.id.ll_phone_boost, R.id.ll_phone_cool, R.id.ll_virus_kill, R.id.notification_count_bubble, R.id.notification_permission_hint, R.id.permission_tips, R.id.permission_tips_icon, R.id.permission_tips_text, R.id.status_bar_space, R.id.temperature_bubble, R.id.tv_battery_saver, R.id.tv_notification_clean, R.id.tv_phone_cool, R.id.tv_virus_kill, R.id.virus_risk_bubble};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // An id the layout lacks gives null, which the constructor stores unchecked in the
            // matching field.
            views[i] = rootView.findViewById(ids[i]);
        }
        // The root passed in must be a ScrollView, as fragment_clean's top view is.
        return new CleanBinding((ScrollView) rootView, views);
    }
}
