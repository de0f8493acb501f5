/*
 * Keeps its own copy of the song list and binds each SongDetail to an item_song row showing its
 * title. Touches are forwarded, with the view and the song, to two listeners the owner sets:
 * OnSongClickListener gets clicks and long clicks, and OnSongMenuListener gets the menu view. Both
 * must be set before any row is touched, because the row handlers call them directly.
 */
package com.dorvetor.downloadvideoinstagram.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetor.downloadvideoinstagram.R;
import com.dorvetor.downloadvideoinstagram.model.SongDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of songs: a click plays, a long click goes to the click listener, the more button opens
 * the song's menu.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<SongDetail> songs = new ArrayList<>();
    private OnSongClickListener onSongClickListener;
    private OnSongMenuListener onSongMenuListener;

    public SongAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnSongClickListener(OnSongClickListener listener) {
        onSongClickListener = listener;
    }

    public void setOnSongMenuListener(OnSongMenuListener listener) {
        onSongMenuListener = listener;
    }

    /**
     * Copies the caller's list, so later changes to it do not reach the adapter, then redraws
     * every row.
     */
    public void setSongs(List<SongDetail> songDetails) {
        songs.clear();
        songs.addAll(songDetails);
        notifyDataSetChanged();
    }

    public void removeSong(SongDetail songDetail) {
        // SongDetail does not override equals, so only the same instance is found. A song not in
        // the list gives -1, and remove(-1) throws IndexOutOfBoundsException.
        int position = songs.indexOf(songDetail);
        songs.remove(position);
        // Unlike setSongs, this notifies only the one removed position, so the other rows are not
        // rebound.
        notifyItemRemoved(position);
    }

    public boolean isEmpty() {
        return songs.isEmpty();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SongDetail song = songs.get(position);
        holder.title.setText(song.getTitle());
        // Handlers are set again on every bind because holders are recycled; each lambda captures
        // the song at this position.
        holder.itemView.setOnClickListener(v -> onSongClickListener.playSong(v, song));
        // The listener's return value goes back to the view, so returning true consumes the press
        // and no click follows.
        holder.itemView.setOnLongClickListener(v -> onSongClickListener.onSongLongClick(v, song));
        holder.menu.setOnClickListener(v -> onSongMenuListener.showSongMenu(v, song));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final View menu;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.song_title);
            menu = itemView.findViewById(R.id.song_menu);
        }
    }

    public interface OnSongClickListener {
        void playSong(View view, SongDetail songDetail);

        boolean onSongLongClick(View view, SongDetail songDetail);
    }

    public interface OnSongMenuListener {
        void showSongMenu(View view, SongDetail songDetail);
    }
}
