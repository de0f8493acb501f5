/*
 * Binds the VideoItem objects in the data list of RecyclerAdapterBase to item_downloading rows.
 * onBind fills a recycled holder with one item's file name and its progress bar value.
 */
package com.dorvetor.downloadvideoinstagram.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dorvetor.downloadvideoinstagram.R;

import unnamed.DownloadFragment;
import unnamed.RecyclerAdapterBase;
import unnamed.VideoItem;

/**
 * The running downloads of the Downloads tab: one row a download, its file name and progress.
 */
public class DownloadAdapter extends RecyclerAdapterBase<DownloadAdapter.ViewHolder, VideoItem> {

    private final LayoutInflater inflater;

    public DownloadAdapter(DownloadFragment fragment, Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_downloading, parent, false));
    }

    @Override
    protected void onBind(ViewHolder holder, VideoItem item) {
        holder.name.setText(item.getFileName());
        holder.progress.setProgress(item.getProgress());
    }

    @Override
    public long getItemId(int position) {
        // The id is the URL's hashCode, so a row keeps the same id while its progress changes. It
        // matters only if stable ids are turned on for this adapter.
        return data.get(position).getUrl().hashCode();
    }

    /**
     * Looks up the two child views once per inflated row, so binding does no view searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final NumberProgressBar progress;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_download_name);
            progress = itemView.findViewById(R.id.download_progress);
        }
    }
}
