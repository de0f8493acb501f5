/*
 * Checks MusicActivity's song list against real files written into FileUtils.downloadDir: which
 * files are listed, what a row tap does, and the rename, delete, share and details actions in each
 * row's popup menu. The list finishes loading asynchronously, so idleUntilLoaded polls until the
 * progress view hides and idles the main looper between sleeps to deliver the result. row forces a
 * measure and layout so the RecyclerView binds its view holders before one is looked up. cleanUp
 * runs after each test so that the next test starts with only the files it writes.
 */
package com.dorvetor.downloadvideoinstagram.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvetor.downloadvideoinstagram.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    /**
     * Kept so a test can drive the lifecycle further; the rename test uses it to make the list
     * reload.
     */
    private ActivityController<MusicActivity> controller;
    private MusicActivity activity;

    private File song(String name) throws IOException {
        // Writes four fixed bytes under the given name into the download folder. A .mp4 file
        // written next to .mp3 ones is left out of the list.
        FileUtils.downloadDir.mkdirs();
        File file = new File(FileUtils.downloadDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x00});
        }
        return file;
    }

    @After
    public void cleanUp() {
        // Deleting after each test keeps one test's files out of the next test's list.
        for (File file : FileUtils.downloadDir.listFiles()) file.delete();
    }

    private void idleUntilLoaded() throws InterruptedException {
        View progress = activity.findViewById(R.id.progress);
        shadowOf(Looper.getMainLooper()).idle();
        // Gives up after 500 passes of about 10 ms, roughly five seconds, and returns whether or
        // not loading finished. The caller's assertions then report any failure.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private RecyclerView start() throws InterruptedException {
        controller = Robolectric.buildActivity(MusicActivity.class).setup();
        activity = controller.get();
        idleUntilLoaded();
        return activity.findViewById(R.id.recycle_view);
    }

    private View row(RecyclerView list, int position) {
        // Without a measure and layout no holders are bound and findViewHolderForAdapterPosition
        // finds nothing. 480 by 800 leaves room for the first rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheMp3FilesAndPlaysATappedOne() throws Exception {
        File a = song("a.mp3");
        song("b.mp3");
        song("clip.mp4");
        RecyclerView list = start();
        // a.mp3 and b.mp3 are counted and clip.mp4 is not. The title shows the name without its
        // extension.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("a", ((TextView) first.findViewById(R.id.song_title)).getText().toString());
        // With songs present the banner shows and the empty view hides; the empty-folder test
        // checks the reverse.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mAdView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());

        // A row tap starts an ACTION_VIEW intent on the file's own Uri.
        first.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(a), play.getData());
    }

    @Test
    public void emptyFolderShowsTheEmptyViewWithoutBanner() throws Exception {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mAdView).getVisibility());
    }

    private void chooseFromMenu(RecyclerView list, int item) {
        // Opens the first row's popup and clicks an entry by position. As the tests use them, 0 is
        // rename, 1 delete, 2 share and 3 details.
        row(list, 0).findViewById(R.id.song_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareSendsTheSongDetailsShowItsPathAndBackCloses() throws Exception {
        File a = song("a.mp3");
        RecyclerView list = start();
        chooseFromMenu(list, 2);
        // The started intent carries the ACTION_SEND intent as its EXTRA_INTENT, and that intent
        // streams the file's Uri.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(a), share.getParcelableExtra(Intent.EXTRA_STREAM));

        chooseFromMenu(list, 3);
        // Details appear as a dialog whose message contains the file's absolute path.
        TextView details = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(details.getText().toString().contains(a.getAbsolutePath()));
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renameMovesTheFileAndDeleteRemovesIt() throws Exception {
        File a = song("a.mp3");
        RecyclerView list = start();

        chooseFromMenu(list, 0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.et_file_name);
        // An empty name is refused and a.mp3 stays in place. The same dialog's positive button is
        // then pressed again with "b".
        name.setText("");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(a.exists());
        name.setText("b");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Rename keeps the .mp3 extension, so "b" becomes b.mp3.
        File b = new File(FileUtils.downloadDir, "b.mp3");
        assertFalse(a.exists());
        assertTrue(b.exists());

        // The media scanner does not answer here, so the list is reloaded by leaving and coming back.
        controller.pause().stop().restart().resume();
        idleUntilLoaded();
        // The same list view is reused, so row(list, 0) now reads the reloaded item.
        assertEquals("b", ((TextView) row(list, 0).findViewById(R.id.song_title)).getText().toString());
        chooseFromMenu(list, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming delete removes the file. The reload after it leaves the list empty and shows
        // the empty view.
        idleUntilLoaded();
        assertFalse(b.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
    }
}
