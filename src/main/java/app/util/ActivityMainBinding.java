/*
 * Binds the views of layout activity_main in one pass. bind casts the root to a DrawerLayout, and
 * the constructor looks up each child by id into a public final field. DataBinderMapperImpl
 * returns this binding for that layout id.
 */
package app.util;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.booster.R;
import com.app.booster.view.BottomBar;

/** Binding of layout activity_main (written in the style of a generated one). */
public class ActivityMainBinding extends ViewDataBinding {

    public final View aboutBtn;
    public final FrameLayout adContainer;
    public final BottomBar bottomBar;
    public final DrawerLayout drawerLayout;
    public final View feedbackBtn;
    public final View myDeviceStatus;
    public final View settingBtn;
    public final ViewPager viewPager;

    private ActivityMainBinding(DrawerLayout root) {
        super(root);
        // findViewById returns null for an id the inflated layout lacks, so any of these fields
        // can be null.
        aboutBtn = root.findViewById(R.id.about_btn);
        adContainer = root.findViewById(R.id.ad_container);
        bottomBar = root.findViewById(R.id.bottom_bar);
        drawerLayout = root;
        feedbackBtn = root.findViewById(R.id.feedback_btn);
        myDeviceStatus = root.findViewById(R.id.my_device_status);
        settingBtn = root.findViewById(R.id.setting_btn);
        viewPager = root.findViewById(R.id.view_pager);
    }

    public static ActivityMainBinding bind(View root) {
        // A root that is not a DrawerLayout throws ClassCastException here.
        return new ActivityMainBinding((DrawerLayout) root);
    }
}
