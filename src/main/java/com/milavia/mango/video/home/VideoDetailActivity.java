/* Stand-in for the outside short-video SDK (the SDK can't be had): its video page; it has no player here, so nothing opens. */
package com.milavia.mango.video.home;

import android.content.Context;

import com.milavia.mango.video.entity.Video;
import com.milavia.mango.video.helper.ViewMoveHelper;

public final class VideoDetailActivity {

    private VideoDetailActivity() {
    }

    public static void start(Context context, Video video, ViewMoveHelper.ViewAttr attr, boolean fromTiny, boolean fromSearch) {
    }
}
