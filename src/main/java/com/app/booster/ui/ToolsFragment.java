/*
 * A tools tab with two buttons: one opens the notification manager screen, the other opens the
 * junk-clean screen. Listeners are bound right after the layout is inflated, and taps that
 * ClickDebouncer reports as too fast are dropped.
 */
package com.app.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.app.booster.R;
import com.app.booster.activity.ZYWFNotificationManagerActivity;

import app.util.ClickDebouncer;

public class ToolsFragment extends Fragment implements View.OnClickListener {
    private static final String LOG_TAG = ToolsFragment.class.getSimpleName();

    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Needs mRootView, so it may only be called after inflation in onCreateView.
     */
    private void bindClickListeners() {
        RelativeLayout notificationClean = (RelativeLayout) mRootView.findViewById(R.id.notification_clean_btn);
        RelativeLayout junkClean = (RelativeLayout) mRootView.findViewById(R.id.junk_clean_btn);

        notificationClean.setOnClickListener(this);
        junkClean.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps before any screen is opened.
        if (ClickDebouncer.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.notification_clean_btn:
                startActivity(new Intent(getContext(), ZYWFNotificationManagerActivity.class));
                break;
            case R.id.junk_clean_btn:
                startActivity(new Intent(getContext(), CleanActivity.class));
                break;
            default:
                break;
        }
    }

    public static ToolsFragment newInstance() {
        return new ToolsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        mRootView = inflater.inflate(R.layout.fragment_tools, container, false);
        bindClickListeners();
        return mRootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onUriChanged(Uri uri) {
    }

    public interface OnUriListener {
        void onUri(Uri uri);
    }
}
