/*
 * The constructor adds one centred line through addLine. MFooter calls the same helper with its
 * own string, so header and footer lines look alike.
 */
package com.milavia.mango.video.view.refresh.custom;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.milavia.mango.video.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/** The pull layout's header, the refresh library's component: one line of text. */
public class MHeader extends SimpleComponent implements RefreshHeader {

    public MHeader(Context context) {
        super(context, null, 0);
        addLine(this, R.string.video_pull_refresh);
    }

    static void addLine(SimpleComponent component, int text) {
        TextView line = new TextView(component.getContext());
        line.setText(text);
        line.setGravity(Gravity.CENTER);
        // The padding is 24 raw pixels, not dp, so its physical size varies with screen density.
        line.setPadding(0, 24, 0, 24);
        component.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
