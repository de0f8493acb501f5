package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one ffmpeg command at a time. The machine's "ffmpeg" stands in for the binary a phone
 * build would carry. Every line ffmpeg prints goes to onProgress, then onSuccess (exit code 0),
 * onError or onCancel gets the whole output; all of them on the main thread.
 */
public class VideoDownloader {

    private static VideoDownloader instance;
    private DownloadCallbacks callbacks;
    private Process process;
    private boolean cancelled;

    public static VideoDownloader getInstance(Context context) {
        if (instance == null)
            instance = new VideoDownloader();
        return instance;
    }

    public void setCallbacks(DownloadCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void download(String[] args, ProgressListener listener) throws CommandRunningException, DownloadException {
        if (process != null)
            throw new CommandRunningException();
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        Process p;
        try {
            p = new ProcessBuilder(command).redirectErrorStream(true).start();
            p.getOutputStream().close();
        } catch (IOException e) {
            throw new DownloadException(e);
        }
        process = p;
        cancelled = false;
        Handler handler = new Handler(Looper.getMainLooper());
        if (callbacks != null)
            callbacks.onStart();
        listener.onStart();
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            // ffmpeg ends its progress lines with '\r', which readLine also takes as a line end.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    String message = line;
                    handler.post(() -> listener.onProgress(message));
                }
            } catch (IOException ignored) {
                // The stream closes when the process is destroyed.
            }
            int code;
            try {
                code = p.waitFor();
            } catch (InterruptedException e) {
                code = -1;
            }
            int exitCode = code;
            handler.post(() -> {
                process = null;
                if (cancelled)
                    listener.onCancel();
                else if (exitCode == 0)
                    listener.onSuccess(output.toString());
                else
                    listener.onError(output.toString());
                if (callbacks != null)
                    callbacks.onFinish();
            });
        }).start();
    }

    /**
     * Stops the running command, if any; its listener then gets onCancel.
     */
    public void cancel() {
        if (process != null) {
            cancelled = true;
            process.destroy();
        }
    }
}
