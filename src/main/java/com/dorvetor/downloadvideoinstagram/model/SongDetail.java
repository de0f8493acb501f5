package com.dorvetor.downloadvideoinstagram.model;

import android.net.Uri;

import java.io.File;

/**
 * An mp3 file of the download folder. Songs are read from the folder, not from MediaStore, so
 * none has a MediaStore row (id -1) and its Uri is the file's.
 */
public class SongDetail {

    private final File file;

    public SongDetail(File file) {
        this.file = file;
    }

    public long getId() {
        return -1;
    }

    /**
     * The file name without its extension.
     */
    public String getTitle() {
        String name = file.getName();
        return name.substring(0, name.lastIndexOf('.'));
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    public String getUriString() {
        return Uri.fromFile(file).toString();
    }
}
