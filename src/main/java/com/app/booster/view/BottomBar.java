package com.app.booster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.TabBadgeManager;
import app.util.TabSelectedListener;

/** The main screen's bottom bar: a row of tabs, one checked; a tap checks it and tells the listener. */
public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private TabSelectedListener listener;
    private int current = -1;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(BottomBarTab tab) {
        final int position = tabs.size();
        tabs.add(tab);
        addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tab.setOnClickListener(v -> select(position));
        if (current < 0) {
            current = 0;
            tab.setChecked(true);
        }
    }

    public ViewGroup getTab(int position) {
        return tabs.get(position);
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
        this.listener = listener;
    }

    /** Checks the tab at that position without telling the listener; a position outside the bar is ignored. */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setChecked(i == position);
        }
        current = position;
    }

    private void select(int position) {
        setCurrentItem(position);
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    /** Shows the red dot on the badge tab while the count is above zero. */
    public void setRedDot(int count) {
        if (TabBadgeManager.TAB_RED_DOT_INDEX < tabs.size()) {
            tabs.get(TabBadgeManager.TAB_RED_DOT_INDEX).setRedDot(count > 0);
        }
    }
}
