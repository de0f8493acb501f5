/*
 * Reads a start and an end second from two fields and rejects bad input with a toast. It then
 * passes a command-line argument array to the shared VideoDownloader, which runs it and reports
 * back through a ProgressListener. Only onSuccess and onError act: success hands RESULT_OK to the
 * calling screen and closes this one. Failure shows a toast and leaves the fields filled for
 * another try.
 */
package com.dorvetor.downloadvideoinstagram.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvetor.downloadvideoinstagram.R;
import com.dorvetor.downloadvideoinstagram.model.VideoDetail;

import unnamed.DownloadException;
import unnamed.FileUtils;
import unnamed.ProgressListener;
import unnamed.VideoDownloader;
import unnamed.CommandRunningException;

/**
 * Cuts the video of the "insta_video_detail" extra from a start to an end second into
 * "<name>_cut.mp4" in the download folder; on success it finishes with RESULT_OK.
 */
public class VideoCutter extends AppCompatActivity {

    private VideoDetail video;
    private EditText editStart;
    private EditText editEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cutter);
        // The video must be passed in the extra; cut() reads its name and path without a null
        // check.
        video = (VideoDetail) getIntent().getSerializableExtra("insta_video_detail");
        editStart = findViewById(R.id.et_start);
        editEnd = findViewById(R.id.et_end);
        findViewById(R.id.btn_cut).setOnClickListener(v -> cut());
    }

    private void cut() {
        double start;
        double end;
        try {
            start = Double.parseDouble(editStart.getText().toString());
            end = Double.parseDouble(editEnd.getText().toString());
        } catch (NumberFormatException e) {
            // A field that fails to parse, including an empty one, sets both values to -1, so the
            // range check below rejects it with the same toast.
            start = end = -1;
        }
        // Only 0 <= start < end passes: start 2.5 with end 2.5 is refused, while start 2.5 with
        // end 7 makes a 4.5-second clip.
        if (start < 0 || end <= start) {
            Toast.makeText(this, R.string.cut_bad_times, Toast.LENGTH_SHORT).show();
            return;
        }
        // Because of the -y flag below, cutting the same video again overwrites the earlier _cut
        // file.
        String output = FileUtils.downloadDir.getAbsolutePath() + "/" + video.getName() + "_cut.mp4";
        // The value after -t is the length end - start, not the end point: start 3 and end 10 give
        // "7.0".
        String[] cmd = {"-y", "-ss", String.valueOf(start), "-i", video.getFilePath(),
                "-t", String.valueOf(end - start), output};
        try {
            VideoDownloader.getInstance(this).download(cmd, new ProgressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String message) {
                }

                @Override
                public void onSuccess(String message) {
                    // No data Intent is set, so the caller learns only that the cut finished.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(String message) {
                    Toast.makeText(VideoCutter.this, R.string.error_operation, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                }
            });
        } catch (CommandRunningException | DownloadException e) {
            Toast.makeText(this, R.string.error_operation, Toast.LENGTH_SHORT).show();
        }
    }
}
