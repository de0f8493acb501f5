/*
 * Shows the device's songs in a list and lets the user play, rename, delete, share or inspect each
 * one. SongLoadTask loads the songs and hands the result to onSongsLoaded. A load starts in
 * onStart and again after each change, and loadTask holds the running task so that a new load
 * cancels the old one. Rename and delete update both the file and its media store entry before
 * reloading. A banner ad is visible only while the list has songs.
 */
package com.dorvetor.downloadvideoinstagram.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorvetor.downloadvideoinstagram.R;
import com.dorvetor.downloadvideoinstagram.adapter.SongAdapter;
import com.dorvetor.downloadvideoinstagram.model.SongDetail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FileNameDialog;
import unnamed.FileUtils;
import unnamed.SongLoadTask;

public class MusicActivity extends AppCompatActivity implements SongAdapter.OnSongClickListener, SongAdapter.OnSongMenuListener, SongLoadTask.Listener {


    @BindView(R.id.recycle_view)
     RecyclerView recyclerView;

    @BindView(R.id.btn_back)
     ImageView btn_back;
    @BindView(R.id.tv_empty)
     TextView tvEmpty;
    @BindView(R.id.progress)
     ProgressBar progressBar;

    private SongAdapter adapter;

    /**
     * Holds the one load in flight, or null. It is set when a load starts and cleared by
     * cancelLoadTask and in onSongsLoaded.
     */
    private AsyncTask loadTask;

    /**
     * When false, the next loadSongs call skips loading and only sets the flag back to true.
     */
    private boolean reloadAllowed = true;

    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView, which comes later in this method. The window is
        // also made full-screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_music);

        // Binding happens after setContentView so the annotated views exist. adView is looked up
        // by hand because it is not annotated.
        ButterKnife.bind(this);

        adapter = new SongAdapter(this);
        adapter.setOnSongClickListener(this);
        adapter.setOnSongMenuListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        adView = findViewById(R.id.mAdView);


        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);


    }



    @Override
    public void playSong(View view, SongDetail songDetail) {
        // play music
        Intent intent = new Intent();

        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(songDetail.getFilePath());

        intent.setDataAndType(Uri.fromFile(file), "audio/*");

        startActivity(intent);
    }

    @Override
    public void showSongMenu(View v, SongDetail mSelectedSong) {

        // Initializing the popup menu
        PopupMenu popup = new PopupMenu(this, v);
        // Inflating popup menu
        popup.inflate(R.menu.menu_music_item);

        //change Popup icon  color
        int color = ContextCompat.getColor(this, R.color.colorPrimary);
        // Every item in menu_music_item needs an icon, because getIcon() returning null would
        // throw here.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            popup.getMenu().getItem(i).getIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        try {
            // PopupMenu hides item icons by default. This finds its private mPopup helper by
            // reflection and calls setForceShowIcon(true) on it. If the field or method is
            // missing, the exception is printed and the menu still shows, only without forced
            // icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(item -> this.onMenuItemClicked(mSelectedSong, item));
        popup.show();

    }

    private boolean onMenuItemClicked(SongDetail mSelectedSong, MenuItem item) {
        // Returns true for the four handled ids so the click counts as consumed, and false for any
        // other id.
        switch (item.getItemId()) {
            case R.id.action_rename:
                // The dialog offers the song's title as the default name, and the name it returns
                // is passed on as the new file path.
                FileNameDialog dialog = new FileNameDialog(MusicActivity.this, FileUtils.DEFAULT_DIR, ".mp3");
                dialog.setDefaultName(mSelectedSong.getTitle())
                        .setOnNameListener(name -> renameSong(mSelectedSong, name))
                        .show();

                return true;
            case R.id.action_delete:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.delete_file)
                        .setMessage(R.string.delete_file_desc)
                        .setPositiveButton(R.string.action_delete, (dialog1, which) -> deleteSong(mSelectedSong, dialog1, which))
                        .setNegativeButton(R.string.action_cancel, null)
                        .show();

                return true;
            case R.id.action_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Shares the song's media store URI rather than its file path.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mSelectedSong.getUriString()));
                intent.setType("audio/*");
                startActivity(Intent.createChooser(intent, getString(R.string.file_share)));

                return true;
            case R.id.action_details:
                // File.length() is 0 when the file is missing, so the size then shows as zero
                // bytes.
                String details = getString(R.string.file_name) + ": " + mSelectedSong.getTitle() + "\n" +
                        getString(R.string.size) + ": " + Formatter.formatFileSize(this, new File(mSelectedSong.getFilePath()).length()) + "\n" +
                        getString(R.string.path) + ": " + mSelectedSong.getFilePath() + "\n";

                new AlertDialog.Builder(this).setTitle(R.string.file_details)
                        .setMessage(details)
                        .setPositiveButton(R.string.ok, null)
                        .show();

                return true;
        }
        return false;
    }

    private void renameSong(SongDetail mSelectedSong, String filePath) {

        renameFile(mSelectedSong, filePath);
    }

    private void deleteSong(SongDetail mSelectedSong, DialogInterface dialogInterface, int which) {
        File file = new File(mSelectedSong.getFilePath());

        // The file is deleted first. An id of -1 marks a song without a media store row, so only
        // songs with a real id have their row removed.
        file.delete();
        if (mSelectedSong.getId() != -1) {
            getContentResolver().delete(Uri.parse(mSelectedSong.getUriString()), null, null);
        }

        // The song is removed from the adapter at once, and a full reload replaces the list when
        // SongLoadTask finishes.
        adapter.removeSong(mSelectedSong);
        loadSongs();
        updateEmptyView();
    }

    @Override
    public boolean onSongLongClick(View v, SongDetail songDetail) {
        return false;
    }

    public Boolean hasSpecialChars(String value) {
        // Null or blank text counts as having no special characters.
        if (value == null || value.trim().isEmpty()) {
            return false;
        }

        // Returns true as soon as any character falls outside ASCII letters and digits. For
        // example, "track01" gives false, while "/storage/x.mp3" gives true because of '/' and
        // '.'.
        Pattern pattern = Pattern.compile("[^A-Za-z0-9]");
        Matcher matcher = pattern.matcher(value);
        return matcher.find();
    }

    private void renameFile(SongDetail mSelectedSong, String filePath) {


        // The rename goes ahead only when hasSpecialChars is true. A name made only of letters and
        // digits, such as "song", is rejected with the invalid-name toast.
        if (hasSpecialChars(filePath)) {

            if (new File(mSelectedSong.getFilePath()).renameTo(new File(filePath))) {
                // Once the file has moved, the old media store row is removed; as before, an id of
                // -1 means there is no row.
                if (mSelectedSong.getId() != -1) {
                    getContentResolver().delete(Uri.parse(mSelectedSong.getUriString()), null, null);

                }

                progressBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.GONE);

                // A load still running would report the old path, so it is cancelled before the
                // scan starts.
                cancelLoadTask();

                MediaScannerConnection.scanFile(
                        this,
                        new String[]{filePath},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // A null URI means the scanner did not register the file, so a row
                                // is inserted by hand. The title is the text between the last '/'
                                // and the last '.', so "/a/b/My.Song.mp3" gives "My.Song". The
                                // path must have an extension after its last slash.
                                if (uri == null) {
                                    ContentValues values = new ContentValues(3);
                                    values.put(MediaStore.Audio.Media.TITLE, path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
                                    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
                                    values.put(MediaStore.Audio.Media.DATA, path);
                                    getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                                }

                                // The reload starts only after the scan, so the new list includes
                                // the renamed file.
                                loadTask = new SongLoadTask(MusicActivity.this).execute();


                            }
                        });
            } else {
                Toast.makeText(this, R.string.rename_error_occurred, Toast.LENGTH_SHORT).show();
            }
        } else {

            Toast.makeText(this, getString(R.string.name_content_is_invalid), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSongsLoaded(List<SongDetail> songDetails) {
        // The task has finished, so nothing is left to cancel.
        loadTask = null;

        progressBar.setVisibility(View.GONE);
        adapter.setSongs(songDetails);
        updateEmptyView();

        // The banner is visible only when at least one song is listed.
        if (songDetails.size() > 0) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }

    }

    private void updateEmptyView() {
        recyclerView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        tvEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void cancelLoadTask() {
        if (loadTask != null) {
            // cancel(true) may interrupt the background work. The reference is dropped either way,
            // so the next load starts fresh.
            if (!loadTask.isCancelled()) loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void loadSongs() {
        if (reloadAllowed) {
            progressBar.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            cancelLoadTask();
            loadTask = new SongLoadTask(this).execute();
        } else {
            reloadAllowed = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads every time the screen becomes visible, so files changed elsewhere appear in the
        // list.
        loadSongs();
    }

}
