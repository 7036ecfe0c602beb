/*
 * RecyclerView adapter that binds each VideoModel's title into a design_video row and forwards row
 * taps to an optional listener. The adapter keeps the caller's list reference, and getItemCount
 * and binding read that list directly.
 */
package com.zalririx.dj_player;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows video titles; a tap on a row goes to the listener with the row's position.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {

    private ArrayList<VideoModel> videolist;
    private OnItemClickListener mlistener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public VideoAdapter(ArrayList<VideoModel> videolist) {
        this.videolist = videolist;
    }

    /**
     * With no listener set, taps are ignored, since onClick checks for null.
     */
    public void SetOnItemClickListener(final OnItemClickListener listener) {
        this.mlistener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_videotitle);
            // The whole row listens for clicks, not only the title.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mlistener != null) {
                // getAdapterPosition reads the position when the tap happens rather than when the
                // row was bound, so it follows rows that have moved.
                mlistener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.design_video, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(videolist.get(position).getVideo_title());
    }

    @Override
    public int getItemCount() {
        return videolist.size();
    }
}
