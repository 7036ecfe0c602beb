/*
 * Binds a list of DjSong entries to RecyclerView rows, each showing a title and an option icon.
 * Taps on either view go to the one registered OnItemClickListener with the row's adapter
 * position. A tap on the icon also opens the activity's context menu, which each holder registers
 * for its icon when it is built. The activity given to the constructor must be set before any
 * holder is created, because MyViewHolder uses it.
 */
package com.zalririx.dj_player;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.MyViewHolder> {

    private List<DjSong> songlist;
    private MusicLibraryActivity activity;
    Intent rowdata;
    SongAdapter.OnItemClickListener mlistener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void SetOnItemClickListener(final SongAdapter.OnItemClickListener mlistener) {
        this.mlistener = mlistener;
    }


    /**
     * Inner, non-static class, so every holder reads activity and mlistener from the adapter that
     * created it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        ImageView iv_option;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.songtitle);
            iv_option = view.findViewById(R.id.songoption);
            iv_option.setOnClickListener(this);
            title.setOnClickListener(this);
            // Without this registration, openContextMenu on the icon below would have no menu to
            // show.
            activity.registerForContextMenu(iv_option);    // attached context menu to imageview
        }

        @Override
        public void onClick(View v) {
            // One listener serves both child views, so the view id decides which action runs.
            switch (v.getId()) {
                case R.id.songtitle:
                    if (mlistener != null) {
                        // getAdapterPosition is read at click time, so it reflects moves since
                        // binding; RecyclerView returns NO_POSITION (-1) for a row that is being
                        // removed.
                        mlistener.onItemClick(v, getAdapterPosition());
                    }
                    break;
                case R.id.songoption:
                    mlistener.onItemClick(v, getAdapterPosition());
                    // The listener runs before the menu opens, so whatever it records about the
                    // row is already set when the context menu is built.
                    activity.openContextMenu(v);
                    break;
            }
        }

    }

    SongAdapter(List<DjSong> songlist, MusicLibraryActivity m) {
        this.songlist = songlist;
        this.activity = m;
        rowdata = new Intent();
    }

    @Override
    public SongAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.design_songlist, parent, false);
        return new SongAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SongAdapter.MyViewHolder holder, int position) {
        // The position indexes straight into songlist, so the list must not change size without
        // the adapter being notified, or getItemCount and this lookup disagree.
        DjSong djSong = songlist.get(position);
        holder.title.setText(djSong.title);
    }

    @Override
    public int getItemCount() {
        return songlist.size();
    }
}
