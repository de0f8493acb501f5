/*
 * Each startDownload call sends one URL. onStartCommand registers a VideoEntity, and the worker
 * streams the URL, updating the entity's percentage as bytes arrive. When the worker ends, it
 * posts back to the main thread, where finish removes the entity. On success finish raises two
 * stored counters; on failure it shows a toast. It then calls stopSelf for that start id. Several
 * downloads can run at once, each with its own entity and thread.
 */
package com.dorvetor.downloadvideoinstagram.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.dorvetor.downloadvideoinstagram.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import unnamed.PrefsHelper;
import unnamed.VideoEntity;
import unnamed.VideoItem;
import unnamed.VideoRepository;

/**
 * Downloads each item it is given, on a worker thread of its own, into the download folder as
 * "<name>downloading" and renames it to "<name>" when complete. While it runs, the download is a
 * VideoEntity in VideoRepository with its progress, and every change posts the sticky count of
 * running downloads to EventBus.
 */
public class DownloadService extends Service {

    private static final String EXTRA_URL = "url";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void startDownload(Context context, VideoItem item) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_URL, item.getUrl());
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the URL travels in the Intent; the target folder is read from preferences when the
        // download starts.
        String url = intent.getStringExtra(EXTRA_URL);
        File dir = PrefsHelper.getDownloadDir(this);
        dir.mkdirs();
        // The file name is guessed from the URL alone, with no Content-Disposition or MIME type
        // given.
        File file = new File(dir, URLUtil.guessFileName(url, null, null));
        VideoEntity entity = new VideoEntity(url, file.getName());
        VideoRepository.getInstance().add(entity);
        // Posted right after the entity is added, so subscribers see the new count before any
        // bytes arrive.
        postCount();
        new Thread(() -> download(entity, file, startId)).start();
        return START_NOT_STICKY;
    }

    private void download(VideoEntity entity, File file, int startId) {
        // The suffix is appended to the whole name, so clip.mp4 is written as clip.mp4downloading
        // and gets its real name only when complete.
        File partial = new File(file.getPath() + "downloading");
        boolean done;
        try {
            URLConnection connection = new URL(entity.getUrl()).openConnection();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(partial)) {
                long length = connection.getContentLength();
                long total = 0;
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    total += count;
                    // Whole percent of the bytes so far: 4096 of 16384 gives 25. When
                    // getContentLength returns -1, the percentage stays 0.
                    int progress = length > 0 ? (int) (total * 100 / length) : 0;
                    // Posting only when the percentage changes keeps events to about a hundred per
                    // file instead of one per 8 KB buffer.
                    if (progress != entity.getProgress()) {
                        entity.setProgress(progress);
                        postCount();
                    }
                }
            }
            // renameTo reports failure by returning false, so a failed rename is treated like a
            // failed transfer and the partial file is deleted.
            done = partial.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
            done = false;
        }
        if (!done) {
            partial.delete();
        }
        // A lambda can capture only an effectively final variable, and done is assigned on two
        // paths.
        boolean finished = done;
        // finish updates the repository, preferences and a Toast, so it runs on the main looper,
        // not on the worker thread.
        mainHandler.post(() -> finish(entity, finished, startId));
    }

    private void finish(VideoEntity entity, boolean done, int startId) {
        VideoRepository.getInstance().remove(entity);
        if (done) {
            PrefsHelper.putInt(this, "badge_value", PrefsHelper.getInt(this, "badge_value") + 1);
            PrefsHelper.putInt(this, "key_rate", PrefsHelper.getInt(this, "key_rate") + 1);
        } else {
            Toast.makeText(this, getString(R.string.download_failed, entity.getFileName()),
                    Toast.LENGTH_SHORT).show();
        }
        postCount();
        // stopSelf(startId) stops the service only if startId is the latest start id the service
        // has received.
        stopSelf(startId);
    }

    /**
     * The post is sticky, so a subscriber registering later still gets the latest count of running
     * downloads.
     */
    private static void postCount() {
        EventBus.getDefault().postSticky(VideoRepository.getInstance().size());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
