/*
 * Fragment for extra tools. Its single row opens ZYWFNotificationManagerActivity. It also manages
 * an AutoRefreshAdView through AdManager: onCreateView loads an ad with the last flag true,
 * onResume loads again with false, onPause pauses the view, and onDestroyView destroys the ad.
 */
package com.app.booster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.booster.R;
import com.app.booster.activity.ZYWFNotificationManagerActivity;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.base.BaseFragment;

import app.util.AdManager;
import app.util.BitmapUtils;
import app.util.StringDecoder;

public class MoreToolsFragment extends BaseFragment implements View.OnClickListener {
    private AutoRefreshAdView adView;
    @Override
    public String getAnalyticsKey() {
        return StringDecoder.decode("");
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_more_tools, container, false);
        // The top view is painted with the brand blue after passing it through
        // BitmapUtils.flattenColor.
        rootView.findViewById(R.id.view).setBackgroundColor(BitmapUtils.flattenColor(getResources().getColor(R.color.color_FF4278F8)));
        adView = (AutoRefreshAdView) rootView.findViewById(R.id.ad_view);
        RelativeLayout notification = (RelativeLayout) rootView.findViewById(R.id.notification_clean_btn);
        notification.setOnClickListener(this);

        AdManager.getInstance().loadAdQuiet(getActivity(), "", adView, StringDecoder.decode(""), true);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.notification_clean_btn) {
            startActivity(new Intent(getActivity(), ZYWFNotificationManagerActivity.class));
        }

    }

    @Override
    public void onDestroyView() {
        // The ad is destroyed before super.onDestroyView, while its view still exists.
        AdManager.getInstance().destroyAd("");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // adView is only assigned in onCreateView, so this pause relies on the view having been
        // created first.
        adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().loadAdQuiet(getActivity(), "", adView, StringDecoder.decode(""), false);
    }
}
