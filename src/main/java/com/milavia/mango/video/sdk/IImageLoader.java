package com.milavia.mango.video.sdk;

import android.widget.ImageView;

/** The host's image loader: when set, the video lists load their covers through it instead of Glide. */
public interface IImageLoader {
    void loadImage(ImageView view, String url);
}
