package com.milavia.mango.video.view.refresh.custom;

import android.content.Context;

import com.milavia.mango.video.R;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/** The pull layout's footer, the refresh library's component: a "loading" line while the next page loads. */
public class MFooter extends SimpleComponent implements RefreshFooter {

    public MFooter(Context context) {
        super(context, null, 0);
        MHeader.addLine(this, R.string.video_loading_more);
    }
}
