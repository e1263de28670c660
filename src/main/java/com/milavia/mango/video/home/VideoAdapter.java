/* Stand-in for the outside short-video SDK (the SDK can't be had): its video list, one row per video. */
package com.milavia.mango.video.home;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milavia.mango.video.entity.Video;

import java.util.ArrayList;
import java.util.List;

import internal.OnVideoItemClickListener;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<Video> videos = new ArrayList<>();
    private OnVideoItemClickListener<Video> listener;

    public VideoAdapter(Context context, String adSid) {
        this.context = context;
    }

    public void setAdEnabled(boolean enabled) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setOnItemClickListener(OnVideoItemClickListener<Video> listener) {
        this.listener = listener;
    }

    public void setData(List<Video> list) {
        videos.clear();
        videos.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<Video> list) {
        videos.addAll(list);
        notifyDataSetChanged();
    }

    public void updateItem(int position, Video video) {
        videos.set(position, video);
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Video video = videos.get(position);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(video, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
