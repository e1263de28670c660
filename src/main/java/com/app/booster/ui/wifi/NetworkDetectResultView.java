/*
 * Acts as the native ad container for the network result screen. Every constructor inflates the ad
 * layout into this ConstraintLayout and caches its child views in fields. The NativeAdLayout
 * getters hand those views to the ad code, which fills them and registers clicks on them. onLayout
 * then sets the media area's height from its width.
 */
package com.app.booster.ui.wifi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.booster.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import util.NativeAdLayout;

public class NetworkDetectResultView extends ConstraintLayout implements NativeAdLayout {

    private TextView titleView;
    private TextView descriptionView;
    private TextView callToActionView;
    private ImageView iconView;
    private ViewFlipper imagesFlipper;
    private FrameLayout videoContainer;
    private ImageView sdkLogoView;
    private FrameLayout mediaLayout;

    public NetworkDetectResultView(Context context) {
        super(context);
        initViews(context);
    }

    public NetworkDetectResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NetworkDetectResultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public int getAdLayoutId() {
        // This is the same layout that initViews already inflates into this view.
        return R.layout.layout_network_result_ad;
    }

    @Override
    public ViewGroup getAdRootView() {
        // The view itself is the root, because its children were inflated with attachToRoot set to
        // true.
        return this;
    }

    private void initViews(Context context) {
        // Inflating through an AppCompat Light theme wrapper lets the ad layout resolve its theme
        // attributes whatever theme the host screen uses.
        Context adapterContext = new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light);
        LayoutInflater.from(adapterContext).inflate(R.layout.layout_network_result_ad, this, true);
        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.desc);
        iconView = findViewById(R.id.icon);
        imagesFlipper = findViewById(R.id.images);
        sdkLogoView = findViewById(R.id.ad_logo);
        videoContainer = findViewById(R.id.video_container);
        callToActionView = findViewById(R.id.interaction);
        mediaLayout = findViewById(R.id.ad_media_layout);
    }


    @Override
    public TextView getCallToActionView() {
        return callToActionView;
    }

    @Override
    public List<View> getClickViews() {
        // Only the icon, the video container and the call-to-action are registered for clicks; the
        // title, description and images are not.
        return Arrays.asList(iconView, videoContainer, callToActionView);
    }

    public List<View> getCreativeViews() {
        return Collections.singletonList(callToActionView);
    }

    @Override
    public TextView getDescriptionView() {
        return descriptionView;
    }

    @Override
    public ImageView getIconView() {
        return iconView;
    }

    @Override
    public ImageView getSdkLogoView() {
        return sdkLogoView;
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public ViewGroup getVideoContainer() {
        return videoContainer;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // keep the media area at a 16:9 aspect ratio
        if (mediaLayout.getMeasuredWidth() > 0) {
            ViewGroup.LayoutParams layoutParams = mediaLayout.getLayoutParams();
            int height = mediaLayout.getWidth() * 9 / 16;
            layoutParams.height = height;
            mediaLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public ViewFlipper getImagesLayout() {
        return imagesFlipper;
    }
}
