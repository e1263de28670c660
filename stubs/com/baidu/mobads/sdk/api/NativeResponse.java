/* Stand-in for the outside Baidu ad SDK (not rebuilt): the members the app calls. */
package com.baidu.mobads.sdk.api;

import android.view.View;
import android.view.ViewGroup;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    void registerViewForInteraction(ViewGroup container, View.OnClickListener listener);
}
