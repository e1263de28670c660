/*
 * Holds one list of Video items and picks a row type for each item from isAd. Ad slots get a bare
 * full-width FrameLayout, which is emptied and, when ads are enabled, handed to the ad SDK with
 * the stored sid. Other items inflate the video row and bind the title, the formatted duration,
 * the lock mark and the cover. setData replaces the list, addData appends with a range insert, and
 * updateItem rebinds one row.
 */
package com.milavia.mango.video.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milavia.ad.sdk.FunAdSdk;
import com.milavia.mango.video.R;
import com.milavia.mango.video.entity.Video;
import com.milavia.mango.video.sdk.IImageLoader;
import com.milavia.mango.video.sdk.VideoSdk;

import java.util.ArrayList;
import java.util.List;

import app.util.VideoUtils;
import internal.OnVideoItemClickListener;

/**
 * A video list: one row per video (cover, duration, title, and a mark while it is locked) and the ad
 * rows, which show the slot's ad through the ad SDK while ads are on. A tap on a video row goes to the
 * listener. Rows play no video in the list: the detail page plays it.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AD = 1;

    private final Context context;
    private final String adSid;
    /**
     * Positions in this list are the adapter positions, and both row typing and binding read it
     * directly, so every change must be followed by a notify call.
     */
    private final List<Video> videos = new ArrayList<>();
    private OnVideoItemClickListener<Video> listener;
    /**
     * Read at bind time, so a change shows only on rows bound afterwards.
     */
    private boolean adEnabled;

    public VideoAdapter(Context context, String adSid) {
        this.context = context;
        this.adSid = adSid;
    }

    public void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
    }

    /** The rows play nothing in the list, so there is nothing to start on its own. */
    public void setAutoPlay(boolean autoPlay) {
    }

    public void setOnItemClickListener(OnVideoItemClickListener<Video> listener) {
        this.listener = listener;
    }

    /**
     * Copies the items in, so later additions or removals in the caller's list do not reach the
     * adapter.
     */
    public void setData(List<Video> list) {
        videos.clear();
        videos.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<Video> list) {
        int start = videos.size();
        videos.addAll(list);
        // For example, with 9 rows and 6 new items, this notifies positions 9 to 14.
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * position must be inside the list, or ArrayList.set throws.
     */
    public void updateItem(int position, Video video) {
        videos.set(position, video);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position).isAd() ? TYPE_AD : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad rows need no layout because the SDK draws into the empty container. The video row is
        // inflated with attachToRoot false because the RecyclerView adds it itself.
        View view = viewType == TYPE_AD ? new FrameLayout(context)
                : LayoutInflater.from(context).inflate(R.layout.video_sdk_item_video, parent, false);
        if (viewType == TYPE_AD) {
            // A FrameLayout made in code has no layout params, so they are set here to fill the
            // row's width and wrap the ad's height.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Video video = videos.get(position);
        if (video.isAd()) {
            ViewGroup container = (ViewGroup) holder.itemView;
            // A recycled container may still hold an earlier ad, so it is cleared on each bind;
            // with ads off, the row stays empty.
            container.removeAllViews();
            // The SDK call takes an Activity, so a non-Activity context leaves the slot blank, as
            // does a null sid.
            if (adEnabled && adSid != null && context instanceof Activity) {
                FunAdSdk.getAdFactory().showAd((Activity) context, container, adSid, null);
            }
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.video_title)).setText(video.title);
        ((TextView) holder.itemView.findViewById(R.id.video_duration)).setText(VideoUtils.formatDuration(video.duration));
        holder.itemView.findViewById(R.id.video_locked).setVisibility(video.isLocked() ? View.VISIBLE : View.GONE);
        ImageView cover = holder.itemView.findViewById(R.id.video_cover);
        IImageLoader loader = VideoSdk.getInstance().getImageLoader();
        // An image loader set on the SDK takes precedence; otherwise Glide loads the cover
        // centre-cropped, with a placeholder shown until it arrives.
        if (loader != null) {
            loader.loadImage(cover, video.cover);
        } else {
            Glide.with(cover).load(video.cover).placeholder(R.drawable.image_placeholder).centerCrop().into(cover);
        }
        // The position is read at click time rather than captured at bind, because rows shift
        // after inserts; NO_POSITION means the holder has no current position, so the click is
        // dropped.
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onItemClick(videos.get(at), at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
