/*
 * Holds a list of VideoDetail files and a set of selected file paths, and binds them to item_video
 * rows. Most mutating methods call notifyDataSetChanged, so every row is rebound. Row clicks go to
 * OnDownloadListener, long clicks to OnDeleteListener, the more button to OnShareListener and
 * check box changes to OnSelectListener. Each must be set before rows are touched. The banner
 * passed in is only shown or hidden here.
 */
package com.dorvetor.downloadvideoinstagram.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetor.downloadvideoinstagram.R;
import com.dorvetor.downloadvideoinstagram.model.VideoDetail;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.OnDeleteListener;
import unnamed.OnDownloadListener;
import unnamed.OnSelectListener;
import unnamed.OnShareListener;

/**
 * The finished files of the Downloads tab: one row a file, its name and size, a more button, and
 * a check box in selection mode. Selection is kept by file path, so it survives a reload.
 */
public class VideoStudioAdapter extends RecyclerView.Adapter<VideoStudioAdapter.ViewHolder> {

    private final Context context;
    private final AdView adView;
    private final List<VideoDetail> items = new ArrayList<>();
    /**
     * VideoDetail has no equals, so storing paths instead of objects lets new objects for the same
     * files still count as selected.
     */
    private final Set<String> selected = new HashSet<>();
    private boolean selectionMode;
    private boolean downloadsVisible = true;
    private OnDownloadListener<VideoDetail> onDownloadListener;
    private OnDeleteListener<VideoDetail> onDeleteListener;
    private OnShareListener<VideoDetail> onShareListener;
    private OnSelectListener<VideoDetail> onSelectListener;

    public VideoStudioAdapter(Context context, AdView adView) {
        this.context = context;
        this.adView = adView;
    }

    public void setOnDownloadListener(OnDownloadListener<VideoDetail> listener) {
        this.onDownloadListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener<VideoDetail> listener) {
        this.onDeleteListener = listener;
    }

    public void setOnShareListener(OnShareListener<VideoDetail> listener) {
        this.onShareListener = listener;
    }

    public void setOnSelectListener(OnSelectListener<VideoDetail> listener) {
        this.onSelectListener = listener;
    }

    public void setItems(List<VideoDetail> videos) {
        items.clear();
        items.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * The number of files, whether their rows are shown or not.
     */
    public int getCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void remove(VideoDetail video) {
        // List.remove matches by identity here, so a different object for the same file leaves
        // items unchanged, though its path still leaves the selection.
        items.remove(video);
        selected.remove(video.getFilePath());
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public boolean isSelected(VideoDetail video) {
        return selected.contains(video.getFilePath());
    }

    public void setSelected(VideoDetail video, boolean isSelected) {
        // Adding a path twice or removing one that is absent changes nothing, since selected is a
        // set.
        if (isSelected)
            selected.add(video.getFilePath());
        else
            selected.remove(video.getFilePath());
        notifyDataSetChanged();
    }

    /**
     * Returns the files in list order. A selected path with no matching file in items is left out.
     */
    public List<VideoDetail> getSelectedItems() {
        List<VideoDetail> list = new ArrayList<>();
        for (VideoDetail video : items)
            if (isSelected(video))
                list.add(video);
        return list;
    }

    public void removeSelectedItems() {
        // removeAll compares by identity, which works because getSelectedItems returns the very
        // objects held in items.
        items.removeAll(getSelectedItems());
        selected.clear();
        notifyDataSetChanged();
    }

    public void selectAll() {
        setAllSelected(true);
    }

    /**
     * false clears the selection. true selects every file, including files whose rows
     * setDownloadsVisible(false) hides.
     */
    public void setAllSelected(boolean isSelected) {
        selected.clear();
        if (isSelected)
            for (VideoDetail video : items)
                selected.add(video.getFilePath());
        notifyDataSetChanged();
    }

    public void setAdsVisible(boolean visible) {
        adView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the rows; refresh() applies it.
     */
    public void setDownloadsVisible(boolean visible) {
        this.downloadsVisible = visible;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows while downloads are hidden, while getCount and the selection still see
        // every file.
        return downloadsVisible ? items.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoDetail video = items.get(position);
        holder.name.setText(video.getName());
        // The size is read from disk on every bind, and File.length gives 0 for a file that no
        // longer exists.
        holder.size.setText(Formatter.formatFileSize(context, new File(video.getFilePath()).length()));
        holder.itemView.setOnClickListener(v -> onDownloadListener.onVideoClick(v, video));
        holder.itemView.setOnLongClickListener(v -> onDeleteListener.onVideoLongClick(v, video));
        holder.more.setOnClickListener(v -> onShareListener.onMoreClick(v, video));
        // A row shows either the more button or the check box, depending on the mode.
        holder.more.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        // The old listener is detached before setChecked. Otherwise, restoring a recycled row's
        // state would fire the listener of the file it showed before and change that file's
        // selection.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(isSelected(video));
        holder.check.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // A tap on the box updates the set directly, without notifyDataSetChanged; the box redraws
        // itself and only the listener is told.
        holder.check.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked)
                selected.add(video.getFilePath());
            else
                selected.remove(video.getFilePath());
            onSelectListener.onCheckedChanged(button, isChecked, video);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView size;
        final ImageView more;
        final CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_video_name);
            size = itemView.findViewById(R.id.tv_video_size);
            more = itemView.findViewById(R.id.btn_more);
            check = itemView.findViewById(R.id.cb_select);
        }
    }
}
