/*
 * Builds a bottom-bar tab through the static create factory, which inflates the tab layout into
 * the tab itself, finds the icon, title and dot views, resolves both title colours and keeps both
 * icon ids. setChecked then switches icon, colour and selected state together, so create must run
 * before any other method. release clears the click listener and the icon image.
 */
package com.app.booster.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.booster.R;

/** One tab of the main screen's bottom bar: an icon and a title, each in a checked and an unchecked look. */
public class BottomBarTab extends LinearLayout {

    private ImageView icon;
    private TextView title;
    private View redDot;
    private int uncheckedColor;
    private int checkedColor;
    private int uncheckedIcon;
    private int checkedIcon;

    /**
     * Private so that every tab comes from create, which fills the view fields that the other
     * methods use without null checks.
     */
    private BottomBarTab(Context context) {
        super(context);
    }

    public static BottomBarTab create(Context context, int titleRes, int uncheckedColorRes, int checkedColorRes,
                                      int uncheckedIconRes, int checkedIconRes) {
        BottomBarTab tab = new BottomBarTab(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        // Attaching to the tab itself (true) places the layout's views directly under this
        // LinearLayout, so findViewById on the tab finds them.
        LayoutInflater.from(context).inflate(R.layout.bottom_bar_tab, tab, true);
        tab.icon = tab.findViewById(R.id.tab_icon);
        tab.title = tab.findViewById(R.id.tab_title);
        tab.redDot = tab.findViewById(R.id.tab_red_dot);
        tab.title.setText(titleRes);
        // Colours are resolved once to colour ints here, while icons are kept as resource ids and
        // set again on each change.
        tab.uncheckedColor = ContextCompat.getColor(context, uncheckedColorRes);
        tab.checkedColor = ContextCompat.getColor(context, checkedColorRes);
        tab.uncheckedIcon = uncheckedIconRes;
        tab.checkedIcon = checkedIconRes;
        // Every tab starts in the unchecked look; the red dot keeps whatever visibility the layout
        // gives it until setRedDot is called.
        tab.setChecked(false);
        return tab;
    }

    public void setChecked(boolean checked) {
        // Also sets the view's selected state, which state-based drawables and colour lists read.
        setSelected(checked);
        icon.setImageResource(checked ? checkedIcon : uncheckedIcon);
        title.setTextColor(checked ? checkedColor : uncheckedColor);
    }

    public void setRedDot(boolean show) {
        // GONE rather than INVISIBLE, so a hidden dot takes no space.
        redDot.setVisibility(show ? VISIBLE : GONE);
    }

    /** Drops the tab's listener and images when the main screen goes. */
    public void release() {
        setOnClickListener(null);
        icon.setImageDrawable(null);
    }
}
