/*
 * List item view that renders one IBasicCPUData content entry. bind copies the type, title, image
 * URLs and per-type author and meta strings into public fields, then calls bindContent, which
 * subclasses override to arrange the child views. bindImage serves both text and images: mode 1
 * sets text, and mode 2 loads an image through Glide or ViewSelector. Empty values get a
 * placeholder or are hidden. clickItem forwards clicks to the bound data. initViews runs from the
 * three-argument constructor, which the other constructors chain to, so the child views exist
 * before bind.
 */
package com.app.booster.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.app.booster.R;
import com.baidu.mobads.sdk.api.IBasicCPUData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.ImageLoadCallback;
import com.bumptech.glide.Glide;
import app.util.LoadStatus;
import app.util.StringDecoder;
import app.util.ViewSelector;

public class NativeCPUView extends RelativeLayout {
    /**
     * Time buckets for formatTimeAgo, treating a month as 30 days and a year as 365 days.
     */
    private static final long SECONDS_PER_MINUTE = 60;
    private static final long SECONDS_PER_HOUR = 60 * SECONDS_PER_MINUTE;
    private static final long SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;
    private static final long SECONDS_PER_MONTH = 30 * SECONDS_PER_DAY;
    private static final long SECONDS_PER_YEAR = 365 * SECONDS_PER_DAY;
    public RelativeLayout newLayout;
    public RelativeLayout bigImageLayout;
    public TextView newBottomFirstText;
    public TextView newBottomSecondText;
    public ImageView newBigImage;
    public TextView newTitleView;
    public TextView videoCountView;
    public CardView videoCountCard;
    public RelativeLayout bottomLayout;
    public View dividerLine;
    public ImageView videoPlayIcon;
    public ImageView oldVideoPlayIcon;
    public TextView bottomFirstText;
    public TextView bottomSecondText;
    public LinearLayout threeImageLayout;
    public ImageView bigImage;
    public ImageView leftImage;
    public ImageView midImage;
    public ImageView rightImage;
    public ImageView extraImage;
    public View rootView;
    public TextView titleView;
    public IBasicCPUData cpuData;
    public String contentType;
    public String contentTitle;
    public String authorName;
    public String metaText;
    public int duration;
    public Context context;
    public String primaryImageUrl;
    public String secondaryImageUrl;
    public String tertiaryImageUrl;

    public NativeCPUView(Context context) {
        this(context, null);
    }

    /**
     * Negative counts print 0, and counts under 10000 print as is. Larger counts print in units of
     * ten thousand, plus one digit of thousands when there is a remainder, with decoded separator
     * and suffix strings. 123456 gives 12, then 3; 10500 gives 1, then 0.
     */
    private String formatPlayCount(int count) {
        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        if (count < 0) {
            sb.append(0);
        } else if (count < 10000) {
            sb.append(count);
        } else {
            int wan = count / 10000;
            sb.append(wan);
            int remainder = count % 10000;
            if (remainder > 0) {
                sb.append(StringDecoder.decode(""));
                int qian = remainder / 1000;
                sb.append(qian);
            }
            sb.append(StringDecoder.decode(""));
        }
        return sb.toString();
    }

    /**
     * Returns the input unchanged when parsing yields null, when the time is in the future, or
     * when any exception is caught, such as an unparseable or null string. Otherwise it picks the
     * largest bucket that fits; for example, 7200 s gives 2 hours and 45 days gives 1 month.
     */
    private String formatTimeAgo(String timeStr) {
        String result = timeStr;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""), Locale.US);
            Date parsedDate = sdf.parse(timeStr);
            if (parsedDate == null) {
                return result;
            }
            long commentTime = parsedDate.getTime();
            long currentTime = System.currentTimeMillis();

            if (currentTime < commentTime) {
                return result;
            }

            long diff = currentTime - commentTime;
            long seconds = diff / 1000;

            if (seconds < SECONDS_PER_MINUTE) {
                return StringDecoder.decode("");
            } else if (seconds < SECONDS_PER_HOUR) {
                int minutes = (int) (seconds / SECONDS_PER_MINUTE);
                return minutes + StringDecoder.decode("");
            } else if (seconds < SECONDS_PER_DAY) {
                int hours = (int) (seconds / SECONDS_PER_HOUR);
                return hours + StringDecoder.decode("");
            } else if (seconds < SECONDS_PER_MONTH) {
                int days = (int) (seconds / SECONDS_PER_DAY);
                return days + StringDecoder.decode("");
            } else if (seconds < SECONDS_PER_YEAR) {
                int months = (int) (seconds / SECONDS_PER_MONTH);
                return months + StringDecoder.decode("");
            } else {
                int years = (int) (seconds / SECONDS_PER_YEAR);
                return years + StringDecoder.decode("");
            }

        } catch (Throwable ignored) {
        }

        return result;
    }

    private void initViews(Context context, AttributeSet attrs) {
        this.context = context;
        // With attachToRoot true, inflate returns this view, so the lookups below search this
        // layout's own children.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
        rootView = inflater.inflate(R.layout.news_item_layout, this, true);
        titleView = rootView.findViewById(R.id.top_text_view);
        leftImage = rootView.findViewById(R.id.image_left);
        midImage = rootView.findViewById(R.id.image_mid);
        rightImage = rootView.findViewById(R.id.image_right);
        videoPlayIcon = rootView.findViewById(R.id.video_play);
        bottomFirstText = rootView.findViewById(R.id.bottom_first_text);
        bottomSecondText = rootView.findViewById(R.id.bottom_second_text);
        threeImageLayout = rootView.findViewById(R.id.ll_three_image);
        bottomLayout = rootView.findViewById(R.id.rl_bottom);
        bigImage = rootView.findViewById(R.id.image_big);
        oldVideoPlayIcon = rootView.findViewById(R.id.video_play_old);
        dividerLine = rootView.findViewById(R.id.v_line);
        newLayout = rootView.findViewById(R.id.rl_new);
        bigImageLayout = rootView.findViewById(R.id.rl_big_image);
        newBottomFirstText = rootView.findViewById(R.id.bottom_first_text_new);
        newBottomSecondText = rootView.findViewById(R.id.bottom_second_text_new);
        newBigImage = rootView.findViewById(R.id.image_big_pic);
        newTitleView = rootView.findViewById(R.id.top_text_view_new);
        videoCountView = rootView.findViewById(R.id.tx_video_count);
        videoCountCard = rootView.findViewById(R.id.cv_count);
    }

    /**
     * The three-image layout needs more than two small URLs. Otherwise the first main image is
     * used, or else the thumbnail. The second and third URLs are reset to "" on every bind, so a
     * reused view drops URLs from earlier data.
     */
    private void extractImageUrls(IBasicCPUData cpuData) {
        List<String> mainImages = cpuData.getImageUrls();
        List<String> smallImages = cpuData.getSmallImageUrls();
        if (smallImages != null && smallImages.size() > 2) {
            this.primaryImageUrl = smallImages.get(0);
            this.secondaryImageUrl = smallImages.get(1);
            this.tertiaryImageUrl = smallImages.get(2);
        } else {
            if (mainImages != null && mainImages.size() > 0) {
                this.primaryImageUrl = mainImages.get(0);
                this.secondaryImageUrl = "";
                this.tertiaryImageUrl = "";
            } else {
                this.primaryImageUrl = cpuData.getThumbUrl();
                this.secondaryImageUrl = "";
                this.tertiaryImageUrl = "";
            }
        }
    }

    /**
     * imageScaleMode 1 writes imageUrl as text, and 2 loads it as an image. Any other mode only
     * makes the view visible.
     */
    public void bindImage(View targetView, ViewSelector imageHelper, String imageUrl, int imageScaleMode) {
        // An empty value gives an ImageView the placeholder and leaves its visibility as it was.
        // Any other view is hidden.
        if (TextUtils.isEmpty(imageUrl)) {
            if (targetView instanceof ImageView) {
                ((ImageView) targetView).setImageResource(R.drawable.image_placeholder);
            } else {
                targetView.setVisibility(View.GONE);
            }
        } else {
            targetView.setVisibility(View.VISIBLE);
            if (imageScaleMode == 1) {
                imageHelper.select(targetView).setText(imageUrl);
            } else if (imageScaleMode == 2) {
                if (targetView instanceof ImageView) {
                    // Skips the Glide load when the context is a destroyed Activity, because Glide
                    // refuses to start a load for one.
                    if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                        Glide.with(targetView).load(imageUrl).into((ImageView) targetView);
                    }
                } else {
                    imageHelper.select(targetView).loadImage(imageUrl, false, true, 0, 0, new ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(String url, ImageView imageView, Bitmap bitmap, LoadStatus failReason) {
                            // The bitmap is applied only if the view is still visible when loading
                            // finishes.
                            if (imageView.getVisibility() == View.VISIBLE) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Base arrangement: the divider is always hidden, a three-image row is used when both extra
     * URLs exist, and otherwise the single big image is used. The old video icon shows only for
     * the video type.
     */
    public void bindContent(ViewSelector imageHelper) {
        if (imageHelper == null) {
            return;
        }
        StringDecoder.decode("").equalsIgnoreCase(contentType);
        boolean isVideo = StringDecoder.decode("").equalsIgnoreCase(contentType);
        bindImage(this.titleView, imageHelper, this.contentTitle, 1);
        dividerLine.setVisibility(View.GONE);

        // Both the second and third URLs must be non-empty for the three-image row.
        if (!TextUtils.isEmpty(this.secondaryImageUrl) && !TextUtils.isEmpty(this.tertiaryImageUrl)) {
            this.bindImage(this.leftImage, imageHelper, this.primaryImageUrl, 2);
            this.bindImage(this.midImage, imageHelper, this.secondaryImageUrl, 2);
            this.bindImage(this.rightImage, imageHelper, this.tertiaryImageUrl, 2);
            bigImage.setVisibility(View.GONE);
            newLayout.setVisibility(View.GONE);
        } else {
            this.bindImage(this.bigImage, imageHelper, this.primaryImageUrl, 2);
            this.leftImage.setVisibility(View.GONE);
            this.midImage.setVisibility(View.GONE);
            this.rightImage.setVisibility(View.GONE);
        }

        oldVideoPlayIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        this.bindImage(this.bottomFirstText, imageHelper, this.authorName, 1);
        this.bindImage(this.bottomSecondText, imageHelper, this.metaText, 1);
    }

    /**
     * Does nothing before a successful bind.
     */
    public void clickItem() {
        if (cpuData != null) {
            cpuData.handleClick(this);
        }
    }

    /**
     * Null data returns early and keeps the previous state. A content type that matches no branch
     * keeps authorName and metaText from the previous bind. duration is set only in the last
     * branch.
     */
    public void bind(IBasicCPUData cpuData, ViewSelector imageHelper) {
        if (cpuData == null) {
            return;
        }
        this.cpuData = cpuData;

        this.contentType = cpuData.getType();
        this.contentTitle = cpuData.getTitle();

        this.extractImageUrls(cpuData);

        // This branch uses the brand name, falls back to a decoded default when it is empty, and
        // uses a fixed meta string.
        if (StringDecoder.decode("").equalsIgnoreCase(this.contentType)) {
            this.authorName = cpuData.getBrandName();
            if (TextUtils.isEmpty(this.authorName)) {
                this.authorName = StringDecoder.decode("");
            }
            this.metaText = StringDecoder.decode("");
        } else if (StringDecoder.decode("").equalsIgnoreCase(this.contentType)) {
            this.authorName = cpuData.getAuthor();
            this.metaText = formatTimeAgo(cpuData.getUpdateTime());
        } else if (StringDecoder.decode("").equalsIgnoreCase(this.contentType)) {
            this.authorName = cpuData.getAuthor();
            this.metaText = formatTimeAgo(cpuData.getUpdateTime());
        } else if (StringDecoder.decode("").equalsIgnoreCase(this.contentType)) {
            this.duration = cpuData.getDuration();
            this.authorName = cpuData.getAuthor();
            this.metaText = formatPlayCount(cpuData.getPlayCounts());
        }

        bindContent(imageHelper);
    }

    public NativeCPUView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeCPUView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

}
