/*
 * Replaces the parent's bindContent with two arrangements, while bind in NativeCPUView still
 * prepares all the fields. When either extra image URL is missing, the old title, bottom and
 * three-image views are hidden. newLayout is then filled with title, author, meta and one big
 * image, plus a duration badge for video. Otherwise the three-image row is used and newLayout is
 * hidden.
 */
package com.app.booster.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.util.StringDecoder;
import app.util.TimeUtils;
import app.util.ViewSelector;

/**
 * @description baidu_cpu_news/video
 */

public class NewsNativeCpuView extends NativeCPUView {
    public static final String NEWS_TYPE_LABEL = StringDecoder.decode("");

    public NewsNativeCpuView(Context context) {
        super(context);
    }

    @Override
    public void bindContent(ViewSelector imageHelper) {
        if (imageHelper == null) {
            return;
        }
        StringDecoder.decode("").equalsIgnoreCase(this.contentType);
        boolean isVideo = StringDecoder.decode("").equalsIgnoreCase(this.contentType);

        this.bindImage(this.titleView, imageHelper, this.contentTitle, 1);
        // The play icon is toggled before the layout is chosen, so it follows the type in both
        // arrangements.
        videoPlayIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        this.bindImage(this.bottomFirstText, imageHelper, this.authorName, 1);
        this.bindImage(this.bottomSecondText, imageHelper, this.metaText, 1);

        // This is the parent's test inverted with ||: a single missing URL is enough to pick the
        // newLayout arrangement.
        if (TextUtils.isEmpty(this.secondaryImageUrl) || TextUtils.isEmpty(this.tertiaryImageUrl)) {
            oldVideoPlayIcon.setVisibility(View.GONE);
            bigImage.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            newLayout.setVisibility(View.VISIBLE);
            this.bindImage(newTitleView, imageHelper, this.contentTitle, 1);
            this.bindImage(newBottomFirstText, imageHelper, this.authorName, 1);
            this.bindImage(newBottomSecondText, imageHelper, this.metaText, 1);

            // Hides the old bottom row and the three-image views so that only newLayout shows
            // content.
            bottomLayout.setVisibility(View.GONE);
            bottomFirstText.setVisibility(View.GONE);
            bottomSecondText.setVisibility(View.GONE);
            threeImageLayout.setVisibility(View.GONE);
            leftImage.setVisibility(View.GONE);
            midImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);

            // Both branches bind the same big image. Video also shows the count card with the
            // duration formatted by TimeUtils.
            if (isVideo) {
                this.bindImage(newBigImage, imageHelper, this.primaryImageUrl, 2);
                videoCountCard.setVisibility(View.VISIBLE);
                videoCountView.setText(TimeUtils.formatDuration(this.duration));
            } else {
                this.bindImage(newBigImage, imageHelper, this.primaryImageUrl, 2);
            }
        } else {
            this.bindImage(this.leftImage, imageHelper, this.primaryImageUrl, 2);
            this.bindImage(this.midImage, imageHelper, this.secondaryImageUrl, 2);
            this.bindImage(this.rightImage, imageHelper, this.tertiaryImageUrl, 2);
            bigImage.setVisibility(View.GONE);
            newLayout.setVisibility(View.GONE);
        }
    }

    public NewsNativeCpuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsNativeCpuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
