package common;

import com.app.booster.ui.hot.NewsListFragment;

/** A news list's first showing: its views are set up, then its first page is asked for. */
public final class LazyLoadHelper {

    private LazyLoadHelper() {
    }

    public static void load(NewsListFragment fragment) {
        fragment.lazyInit();
        NewsListFragment.requestRefresh(fragment);
    }
}
