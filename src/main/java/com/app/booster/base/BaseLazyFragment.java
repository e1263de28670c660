package com.app.booster.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A tab or result page whose work starts when it is first shown. Its pagers resume only the current
 * page, so a resumed page is the one the user sees: the first resume after the view was made loads the
 * page ({@link #loadLazily()} then {@link #onFirstVisible()}), later ones refresh it.
 */
public abstract class BaseLazyFragment extends Fragment {

    private boolean loaded;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyViewState();
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisibleStart();
        if (!loaded) {
            loaded = true;
            loadLazily();
            onFirstVisible();
        } else {
            onVisibleRefresh();
        }
        onUserVisible();
        onVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }

    /** Sets up the views from the arguments, once the view is made. */
    public void applyViewState() {
    }

    /** Loads the page the first time it is shown. */
    public void loadLazily() {
        lazyInit();
    }

    public void lazyInit() {
        onLazyInit();
    }

    public void onLazyInit() {
    }

    public void onFirstVisible() {
    }

    /** Each time the page is shown, before it is loaded or refreshed. */
    public void onVisibleStart() {
    }

    /** Each later time the page is shown. */
    public void onVisibleRefresh() {
    }

    public void onUserVisible() {
    }

    public void onVisible() {
    }

    /** Loads the page's content again. */
    public void onReload() {
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getTitle() {
        return null;
    }

    public String getAdScene() {
        return null;
    }

    /** True while the page keeps the Back key from its screen. */
    public boolean isBackBlocked() {
        return false;
    }

    /** True when the page handled the Back key itself. */
    public boolean onBackPressed() {
        return false;
    }
}
