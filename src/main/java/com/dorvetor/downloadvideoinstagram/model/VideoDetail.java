package com.dorvetor.downloadvideoinstagram.model;

import android.content.ContentUris;
import android.provider.MediaStore;

import java.io.File;
import java.io.Serializable;

/**
 * A finished file of the download folder. mediaId is -1 when the file has no MediaStore row;
 * duration is in milliseconds (0 when unknown, as for images).
 */
public class VideoDetail implements Serializable {

    private final String filePath;
    private final String name;
    private final long mediaId = -1;
    private final int width;
    private final int height;
    private final long duration;

    public VideoDetail(File file, int width, int height, long duration) {
        this.filePath = file.getAbsolutePath();
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        this.name = dot < 0 ? fileName : fileName.substring(0, dot);
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The file name without its extension, the key VideoListModel matches.
     */
    public String getName() {
        return name;
    }

    public long getMediaId() {
        return mediaId;
    }

    public String getContentUri() {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId).toString();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }
}
