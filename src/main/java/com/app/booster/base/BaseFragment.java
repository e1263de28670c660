/*
 * Abstract fragment base that reports page visibility. onResume and onPause bracket each showing
 * with MobclickAgent page start and end, keyed by the fragment tag. onResume, onViewCreated and
 * the two public track methods write PageEventLogger entries named after the runtime class. When
 * the host activity's simple class name matches a fixed value, onResume also sends an analytics
 * event with the subclass's getAnalyticsKey. onDetach calls ResourceCleaner.
 */
package com.app.booster.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import app.util.AnalyticsManager;
import org.jetbrains.annotations.NotNull;
import app.util.PageEventLogger;
import util.ResourceCleaner;
import app.util.StringDecoder;

public abstract class BaseFragment extends Fragment {

    /**
     * Read only in onResume, and only when the host activity matches.
     */
    public abstract String getAnalyticsKey();

    /**
     * Evaluated per instance, so it holds the concrete subclass name, not BaseFragment.
     */
    public final String pageName = getClass().getSimpleName();

    public final static String PAGE_TAG_PREFIX = StringDecoder.decode("");
    public final static String PAGE_TAG_SUFFIX = StringDecoder.decode("");

    /**
     * Not called from this class; subclasses decide when a page counts as shown or hidden.
     */
    public void trackPageShown() {
        PageEventLogger.log(StringDecoder.decode(""), getClass().getSimpleName() + StringDecoder.decode(""));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPageState();
        // 页面统计
        MobclickAgent.onPageStart(getTag());
        PageEventLogger.log(StringDecoder.decode(""), getClass().getSimpleName() + StringDecoder.decode(""));

        if(getActivity().getClass().getSimpleName().equals(StringDecoder.decode("")))
            AnalyticsManager.getInstance(getActivity().getApplicationContext()).onEvent(StringDecoder.decode(""), getAnalyticsKey());

    }

    @Override
    public void onPause() {
        super.onPause();
        refreshPageState();
        MobclickAgent.onPageEnd(getTag());
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PageEventLogger.log(StringDecoder.decode(""), getClass().getSimpleName() + StringDecoder.decode(""));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ResourceCleaner.release();
    }

    public void trackPageHidden() {
        PageEventLogger.log(StringDecoder.decode(""), getClass().getSimpleName() + StringDecoder.decode(""));
    }

    /**
     * 页面状态刷新，当前为空实现
     */
    private void refreshPageState() {
    }
}
