/*
 * Binds a list of playlists to rows that each show a name and a delete icon. Each view holder
 * listens on both views. A tap on the icon deletes the playlist through DjPlaylist and drops its
 * row. A tap on the name is passed to the registered OnItemClickListener with the row's position.
 */
package com.zalririx.dj_player;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class DjPlayListAdapter extends RecyclerView.Adapter<DjPlayListAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so removals here change the caller's list.
     */
    private ArrayList<plistmodel> list;
    private Context mcontext;
    OnItemClickListener mlistener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    DjPlayListAdapter(ArrayList<plistmodel> songlist, Context context) {
        this.list = songlist;
        this.mcontext = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        ImageView ivDel;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_songname);
            ivDel = itemView.findViewById(R.id.del_plsong);
            ivDel.setOnClickListener(this);
            title.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No position while the list is laid out anew after a delete: the tap is dropped.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            switch (v.getId()) {
                case R.id.del_plsong:
                    plistmodel item = list.get(pos);
                    long play_id = item.getId();
                    // The row is removed only when the delete reports more than zero; otherwise
                    // the list and the screen stay as they were.
                    int status = DjPlaylist.deletePlaylist(mcontext.getContentResolver(), play_id);
                    if (status > 0) {
                        list.remove(pos);
                        // Rebinds every row, since all positions after the removed one shift down
                        // by one.
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.tv_songname:
                    // Taps on a name are dropped while no listener has been set.
                    if (mlistener != null) {
                        mlistener.onItemClick(v, pos);
                    }
                    break;
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.design_songinpl, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the name is bound; the delete icon needs no per-row data because its handler reads
        // the position at tap time.
        plistmodel model = list.get(position);
        holder.title.setText(model.getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void SetOnItemClickListener(final OnItemClickListener listener) {
        this.mlistener = listener;
    }
}
