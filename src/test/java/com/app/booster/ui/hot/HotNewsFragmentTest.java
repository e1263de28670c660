/*
 * Tests the hot-news tab hosted in a bare AppCompatActivity: the pager holds a NewsListFragment
 * for the channel and a CustomizeStoryFragment for novels. Lists are filled by calling
 * onNewsLoaded directly with articles built as dynamic proxies of IBasicCPUData, so no feed or
 * network is involved. Paging is checked by pulling the list's private presenter through
 * reflection and comparing its page number around load-more calls.
 */
package com.app.booster.ui.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.ui.CustomizeStoryFragment;
import com.baidu.mobads.sdk.api.IBasicCPUData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.NewsItem;
import common.NewsPresenter;
import util.FragmentHotNewsBinding;

@RunWith(RobolectricTestRunner.class)
public class HotNewsFragmentTest {

    /**
     * commitNow creates the fragment and its views at once, and idling the main looper runs work
     * they post, so the pager pages exist before a test reads them.
     */
    private static HotNewsFragment host(HotNewsFragment fragment, AppCompatActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /**
     * A dynamic proxy answers only the calls the list makes: the title, type "news", empty image
     * lists, and zero for duration and play count. Any other method returns null.
     */
    private static IBasicCPUData article(String title) {
        return (IBasicCPUData) java.lang.reflect.Proxy.newProxyInstance(IBasicCPUData.class.getClassLoader(),
                new Class<?>[]{IBasicCPUData.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getTitle": return title;
                        case "getType": return "news";
                        case "getImageUrls":
                        case "getSmallImageUrls": return Collections.emptyList();
                        case "getDuration":
                        case "getPlayCounts": return 0;
                        default: return null;
                    }
                });
    }

    @Test
    public void theNewsTabShowsAListPerChannelAndTheNovelsAndAListWithoutFeedShowsItsRetryView() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // All flags false and all strings empty; the tests then read the tab layout and pager that
        // this setup produces.
        HotNewsFragment fragment = host(HotNewsFragment.newInstance(false, false, false, false, "", "", ""), activity);
        FragmentHotNewsBinding binding = HotNewsFragment.getBinding(fragment);

        // Two tabs: one news channel and the novels page.
        assertEquals(2, binding.tabLayout.getTabCount());
        assertTrue(fragment.pagerAdapter.getItem(0) instanceof NewsListFragment);
        assertTrue(fragment.pagerAdapter.getItem(1) instanceof CustomizeStoryFragment);
        NewsListFragment list = (NewsListFragment) fragment.pagerAdapter.getItem(0);
        // With no feed behind the list, its retry view stays visible.
        View empty = list.getView().findViewById(R.id.emptyDataIvViewNewsListFragment);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The hosted fragment is resumed and does not consume a back press.
        assertTrue(fragment.isResumed() && !fragment.handleBackPress());
    }

    @Test
    public void aLoadedFirstPageKeepsTwoArticlesThenAnAdSlotEveryFourthRow() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HotNewsFragment fragment = host(HotNewsFragment.newInstance(false, false, false, false, "", "", ""), activity);
        NewsListFragment list = (NewsListFragment) fragment.pagerAdapter.getItem(0);
        List<IBasicCPUData> page = new ArrayList<>();
        // Ten articles, each wrapped as a NewsItem tagged "feed".
        for (int i = 0; i < 10; i++) {
            page.add(new NewsItem(article("a" + i), "feed"));
        }
        list.onNewsLoaded(page);

        RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
        assertEquals(View.GONE, list.getView().findViewById(R.id.emptyDataIvViewNewsListFragment).getVisibility());
        // 13 rows are the 10 articles plus 3 ad slots. Ads sit at rows 2, 6 and 10: two articles
        // come first, then an ad on every fourth row, so 10 + 3 = 13.
        assertEquals(13, rows.getAdapter().getItemCount());
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < 13; i++) {
            // View type 1 is read as an ad slot ('A'); any other type is read as an article ('N').
            kinds.append(rows.getAdapter().getItemViewType(i) == 1 ? 'A' : 'N');
        }
        // every article is kept
        assertEquals("NNANNNANNNANN", kinds.toString());
    }

    @Test
    public void anEmptyPageEndsTheLoadSoTheNextLoadMoreAsksForTheNextPage() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HotNewsFragment fragment = host(HotNewsFragment.newInstance(false, false, false, false, "", "", ""), activity);
        NewsListFragment list = (NewsListFragment) fragment.pagerAdapter.getItem(0);
        // The presenter is a private field, so it is read through reflection to see the page it
        // will request.
        Field field = NewsListFragment.class.getDeclaredField("presenter");
        field.setAccessible(true);
        NewsPresenter presenter = (NewsPresenter) field.get(list);
        // LoadMoreListener is an inner class, so list.new binds the listener to this fragment.
        NewsListFragment.LoadMoreListener loadMore = list.new LoadMoreListener();

        // The first load-more starts a load and its page is recorded. The empty result below must
        // end that load, so the second call moves on to the page after it.
        loadMore.onLoadMore(null);
        int page = presenter.getPage();
        list.onNewsLoaded(new ArrayList<>());
        loadMore.onLoadMore(null);
        assertEquals(page + 1, presenter.getPage());
    }
}
