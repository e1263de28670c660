/*
 * A search screen where the user types a keyword or taps a hot-word or history tag. Each search
 * starts a paged request whose results fill a list that can load more pages. mSearchSeq and
 * mPageIndex let responses update the list only for the latest search and keep page numbers
 * correct after a failure. Each finished request moves the keyword to the front of a history list
 * of at most 20 entries, which is saved through AdSwitch. Tapping a locked video first shows an
 * unlock ad and opens the detail screen after the ad closes.
 */
package com.milavia.mango.video.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milavia.mango.video.R;
import com.milavia.mango.video.ad.SimpleAdInteractionListener;
import com.milavia.mango.video.base.BaseActivity;
import com.milavia.mango.video.entity.Video;
import com.milavia.mango.video.helper.ViewMoveHelper;
import com.milavia.mango.video.home.VideoAdapter;
import com.milavia.mango.video.home.VideoDetailActivity;
import com.milavia.mango.video.sdk.VideoSdk;
import com.milavia.mango.video.view.ClearEditText;
import com.milavia.mango.video.view.EmptyRetryView;
import com.milavia.mango.video.view.FlowLayout;
import com.milavia.mango.video.view.LoadingView;
import com.milavia.mango.video.view.refresh.SmartRefreshLayout;
import com.milavia.mango.video.view.refresh.custom.MFooter;
import com.milavia.mango.video.view.refresh.custom.MHeader;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.util.AdSwitch;
import internal.ResponseCallback;
import internal.SearchApi;
import internal.OnRefreshListener;
import internal.ReportManager;
import internal.OnVideoItemClickListener;
import internal.KeyboardUtils;
import internal.UnlockAdHelper;
import internal.ToastUtils;
import internal.AdPreloader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.util.VideoUtils;
import internal.SearchResultData;

/**
 * 视频搜索
 */
@Keep
public class VideoSearchActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private VideoAdapter mVideoAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private EmptyRetryView mEmptyView;
    private LoadingView mLoading;
    private ClearEditText mEditText;

    /**
     * Holds the active query. It is trimmed when typed in and set as it is when a tag is tapped.
     */
    private String mKeyWord = "";
    /**
     * The page number starts at 1. A load-more raises it before its request and a failed load-more
     * lowers it again.
     */
    private int mPageIndex = 1;
    /**
     * Generation counter that goes up with each new search. Callbacks compare it with the value
     * they captured and ignore stale results.
     */
    private int mSearchSeq = 0;
    private Group mHotGroup;
    private Group mHistoryGroup;
    private FlowLayout mHotTagLayout;
    private FlowLayout mHistoryTagLayout;
    private View mHotParentLayout;
    private ConstraintLayout mRoot;
    /**
     * Most recent entry first, with no duplicates and at most 20 entries.
     */
    private LinkedList<String> mHistoryRecord = new LinkedList<>();

    private void showSearchKeyboard() {
        mEditText.requestFocus();
        KeyboardUtils.showKeyboard(mEditText);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VideoSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * A refresh shows the loader, goes back to page 1 and starts a new generation; a load-more
     * only moves to the next page. For example, with pages 1 and 2 loaded, a load-more asks for
     * page 3, and if it fails mPageIndex drops back to 2, so the next attempt asks for page 3
     * again.
     */
    private void doRequest(final boolean refresh) {
        if (refresh) {
            mLoading.show();
            mPageIndex = 1;
            mSearchSeq++;
        } else {
            mPageIndex++;
        }
        // Captured so the callbacks can tell whether a newer search has started since this request
        // was sent.
        final int seq = mSearchSeq;
        ReportManager.execute(SearchApi.search(mKeyWord, mPageIndex), new ResponseCallback<SearchResultData>() {
            @Override
            public void onSuccess(@Nullable SearchResultData videoListResData) {
                // The response can arrive after the activity has gone, or after a newer search,
                // so the UI is left alone then.
                if (!isAlive() || seq != mSearchSeq) {
                    return;
                }
                if (videoListResData != null && videoListResData.videos != null && !videoListResData.videos.isEmpty()) {
                    // The videos pass through VideoUtils.insertAdsEvery3 before they reach the
                    // adapter.
                    List<Video> videoList = VideoUtils.insertAdsEvery3(videoListResData.videos);
                    if (refresh) {
                        mVideoAdapter.setData(videoList);
                    } else {
                        mVideoAdapter.addData(videoList);
                    }
                } else {
                    // An empty or missing result clears earlier results only on a refresh; a
                    // load-more that returns nothing leaves the list as it was.
                    if (refresh) {
                        mVideoAdapter.setData(Collections.<Video>emptyList());
                    }
                }
                onRequestFinished();
            }

            @Override
            public void onFailure(@Nullable Throwable t, boolean fromCache) {
                if (!isAlive() || seq != mSearchSeq) {
                    return;
                }
                if (!refresh) {
                    mPageIndex--;
                }
                onRequestFinished();
            }
        });
    }

    /**
     * Runs after both success and failure. It shows the result list, hides the loader, ends the
     * load-more animation and rebuilds the empty view, then records the keyword in the history
     * even if the request failed.
     */
    private void onRequestFinished() {
        showContent();
        mLoading.hide();
        mRefreshLayout.finishLoadMore();
        toggleEmpty(false);
        if (!TextUtils.isEmpty(mKeyWord)) {
            // Moves a keyword that is already there to the front instead of adding a copy. For
            // example, [a, b, c] with a search for b becomes [b, a, c].
            if (mHistoryRecord.contains(mKeyWord)) {
                mHistoryRecord.remove(mKeyWord);
            }
            mHistoryRecord.addFirst(mKeyWord);
            // Adding a 21st entry removes the oldest one, so the saved list never has more than 20
            // entries.
            if (mHistoryRecord.size() > 20) {
                mHistoryRecord.removeLast();
            }
            AdSwitch.saveSearchHistory(mHistoryRecord);
        }
        updateHistory();
    }

    /**
     * Rebuilds the hot-word tags from VideoSdk on each call. A null or empty list hides the whole
     * hot group.
     */
    private void setHotData() {
        mHotTagLayout.removeAllViews();
        List<String> hotWords = VideoSdk.getInstance().getSearchHotWords();
        if (hotWords == null || hotWords.isEmpty()) {
            mHotGroup.setVisibility(View.GONE);
            return;
        } else {
            mHotGroup.setVisibility(View.VISIBLE);
        }
        TextView textView;
        ViewGroup.MarginLayoutParams layoutParams;
        for (final String s : hotWords) {
            textView = new TextView(this);
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixels, while the text size is in dp, so the spacing
            // looks different on screens with other densities.
            layoutParams.leftMargin = 15;
            layoutParams.rightMargin = 15;
            layoutParams.topMargin = 15;
            layoutParams.bottomMargin = 15;
            textView.setTag(s);
            textView.setText(s);
            textView.setBackgroundResource(R.drawable.video_bg_tag);
            textView.setTextColor(ContextCompat.getColor(this, R.color.videoText));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(30, 9, 30, 9);
            // The tag holds the word, and the shared listener reads it back to run the search.
            textView.setOnClickListener(mHotWordClickListener);
            mHotTagLayout.addView(textView, layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        } else if (v.getId() == R.id.cancel_search) {
            // While results are shown, cancel goes back to the hot-word panel; when the list is
            // empty, it leaves the screen.
            if (mVideoAdapter.getItemCount() > 0) {
                showHotWords();
            } else {
                onBackPressed();
            }
        } else if (v.getId() == R.id.history_delete) {
            // Clears the saved copy as well, so the history stays empty the next time the screen
            // opens.
            mHistoryRecord.clear();
            AdSwitch.saveSearchHistory(mHistoryRecord);
            updateHistory();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_sdk_search_video_activity);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cancel_search).setOnClickListener(this);
        findViewById(R.id.history_delete).setOnClickListener(this);

        mRoot = (ConstraintLayout) findViewById(R.id.root);

        mLoading = (LoadingView) findViewById(R.id.search_loading);
        mHotParentLayout = findViewById(R.id.hot_layout);
        mHotTagLayout = (FlowLayout) findViewById(R.id.hot_tag_layout);
        mHistoryTagLayout = (FlowLayout) findViewById(R.id.history_tag_layout);
        mHotGroup = (Group) findViewById(R.id.hot_group);
        mHistoryGroup = (Group) findViewById(R.id.history_group);

        mRecyclerView = (RecyclerView) findViewById(R.id.result_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the "sid_search" slot id, which is null if the host app never set it.
        mVideoAdapter = new VideoAdapter(this, VideoSdk.getInstance().getSid("sid_search"));
        mVideoAdapter.setAdEnabled(true);
        mVideoAdapter.setAutoPlay(false);
        mVideoAdapter.setOnItemClickListener(mOnItemClickListener);
        mRecyclerView.setAdapter(mVideoAdapter);

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setRefreshHeader(new MHeader(this));
        mRefreshLayout.setRefreshFooter(new MFooter(this));
        // Pull-to-refresh is off; new searches only start from the keyboard action or from a tag.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnLoadMoreListener(new OnRefreshListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                doRequest(false);
            }
        });
        mEditText = (ClearEditText) findViewById(R.id.search_content);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for other actions lets the
                // view handle them as usual. A blank keyword shows a toast and consumes the action
                // without sending a request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyWord = v.getText().toString().trim();
                    if (TextUtils.isEmpty(mKeyWord)) {
                        ToastUtils.show(R.string.video_search_empty_char_tips);
                        return true;
                    }
                    KeyboardUtils.hideActivityKeyboard(VideoSearchActivity.this);
                    doRequest(true);
                    return true;
                }
                return false;
            }
        });

        setHotData();
        mHistoryRecord.clear();
        // Fills the in-memory history from the copy stored through AdSwitch, replacing anything
        // already in the list.
        mHistoryRecord.addAll(AdSwitch.getSearchHistory());
        updateHistory();

        // Preloads ads for the search slot before any results need them.
        AdPreloader.forSid(VideoSdk.getInstance().getSid("sid_search")).preload(this);


        // The keyboard is requested 500 ms later through the edit text's message queue, not during
        // onCreate itself.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSearchKeyboard();
            }
        }, 500);
    }

    /**
     * Removes any attached empty view first, so at most one is ever added. hide=true only removes
     * it; otherwise an empty view is added when the adapter has no items.
     */
    private void toggleEmpty(boolean hide) {
        if (mEmptyView != null) {
            mRoot.removeView(mEmptyView);
            mEmptyView = null;
        }
        if (hide) {
            return;
        }

        if (mVideoAdapter.getItemCount() == 0) {
            mEmptyView = new EmptyRetryView(this);
            mEmptyView.setText(getString(R.string.no_data_now));
            mRoot.addView(mEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Same tag building as setHotData, but for the history. History tags use the same click
     * listener, so tapping one searches again and moves it to the front.
     */
    private void updateHistory() {
        mHistoryTagLayout.removeAllViews();
        if (mHistoryRecord.isEmpty()) {
            mHistoryGroup.setVisibility(View.GONE);
            return;
        } else {
            mHistoryGroup.setVisibility(View.VISIBLE);
        }
        TextView textView;
        ViewGroup.MarginLayoutParams layoutParams;
        for (final String s : mHistoryRecord) {
            textView = new TextView(this);
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 15;
            layoutParams.rightMargin = 15;
            layoutParams.topMargin = 15;
            layoutParams.bottomMargin = 15;
            textView.setTag(s);
            textView.setText(s);
            textView.setBackgroundResource(R.drawable.video_bg_tag);
            textView.setTextColor(ContextCompat.getColor(this, R.color.videoText));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(30, 9, 30, 9);
            textView.setOnClickListener(mHotWordClickListener);
            mHistoryTagLayout.addView(textView, layoutParams);
        }
    }

    /**
     * Shared by hot and history tags. It copies the tag's keyword into the field and the edit box,
     * puts the caret at the end, hides the keyboard and starts a new search.
     */
    private View.OnClickListener mHotWordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mKeyWord = (String) v.getTag();
            mEditText.setText(mKeyWord);
            mEditText.setSelection(mKeyWord.length());
            KeyboardUtils.hideKeyboard(mEditText);
            doRequest(true);
        }
    };

    private void showContent() {
        mRefreshLayout.setVisibility(View.VISIBLE);
        mHotParentLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the results, so a second cancel finds zero items and leaves the screen.
     */
    private void showHotWords() {
        mVideoAdapter.setData(Collections.<Video>emptyList());
        mRefreshLayout.setVisibility(View.GONE);
        mHotParentLayout.setVisibility(View.VISIBLE);
        toggleEmpty(true);
    }

    /**
     * An unlocked video opens directly. A locked one shows a toast and an unlock ad: when the ad
     * closes, the video is unlocked, its row is refreshed and the detail screen opens; an ad error
     * only shows a failure toast and keeps the video locked.
     */
    private final OnVideoItemClickListener<Video> mOnItemClickListener = new OnVideoItemClickListener<Video>() {
        @Override
        public void onItemClick(final Video video, final int position) {
            if (video.isLocked()) {
                showToast(getString(R.string.video_unlock_prompt));
                UnlockAdHelper.showUnlockAd(VideoSearchActivity.this, VideoSdk.getInstance().getSid("sid_video_unlock"), new SimpleAdInteractionListener() {
                    @Override
                    public void onAdClose(String reason) {
                        super.onAdClose(reason);
                        video.unlock();
                        mVideoAdapter.updateItem(position, video);
                        VideoDetailActivity.start(VideoSearchActivity.this, video, new ViewMoveHelper.ViewAttr(), false, true);
                    }

                    @Override
                    public void onAdError(String msgError) {
                        super.onAdError(msgError);
                        showToast(getString(R.string.video_unlock_failed));
                    }
                });
            } else {
                VideoDetailActivity.start(VideoSearchActivity.this, video, new ViewMoveHelper.ViewAttr(), false, true);
            }
        }
    };
}
