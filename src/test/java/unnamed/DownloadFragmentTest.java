/*
 * Drives DownloadFragment inside a real MainActivity under Robolectric, using real media files
 * copied from test resources into FileUtils.downloadDir. Each test first empties that directory,
 * and every VideoRepository entity is removed afterwards, because both outlive the activity.
 * open() builds the activity, moves the pager to page 1 and picks out the fragment. settle() then
 * idles the main looper until the loading bar stays gone. names(), row(), popup() and clickMenu()
 * read rows and menus back from the laid-out RecyclerView. The tests cover sorting, row clicks,
 * the per-row more menu, rename, delete, cut, mp3 conversion, selection mode and two helpers. The
 * last test checks that VideoDownloader accepts only one command at a time.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dorvetor.downloadvideoinstagram.R;
import com.dorvetor.downloadvideoinstagram.activity.MainActivity;
import com.dorvetor.downloadvideoinstagram.activity.MusicActivity;
import com.dorvetor.downloadvideoinstagram.activity.SlideViewActivity;
import com.dorvetor.downloadvideoinstagram.activity.VideoCutter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Tall enough for every row of a test to be laid out.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {

    /**
     * The directory the fragment lists; setUp empties it before each test.
     */
    private final File dir = FileUtils.downloadDir;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;
    private DownloadFragment fragment;
    /**
     * Filled by onSubscriberException while this test is registered. EventBus reports a subscriber
     * that throws as a SubscriberExceptionEvent instead of failing the post.
     */
    private final List<SubscriberExceptionEvent> errors = new ArrayList<>();

    @Before
    public void setUp() {
        // mkdirs first, because listFiles returns null when the directory does not exist.
        dir.mkdirs();
        for (File file : dir.listFiles())
            file.delete();
    }

    @After
    public void tearDown() {
        // The repository is a singleton that outlives each activity, so a leftover entity would
        // show a running download in the next test.
        for (VideoEntity entity : VideoRepository.getInstance().loadEntities())
            VideoRepository.getInstance().remove(entity);
    }

    @Test
    public void listsDownloadsAndFilesAndSortsThemFourWays() throws Exception {
        // put() names the file, picks a resource and sets its modified time in minutes. The
        // ".mp4downloading" and ".mp3" files are absent from names(), so the list shows only
        // finished videos and images.
        put("clip.mp4", "clip.mp4", 1);
        put("movie.mp4", "clip.mp4", 2);
        put("CLIP.png", "clip.png", 3);
        put("part.mp4downloading", "clip.mp4", 4);
        put("song.mp3", "clip.mp4", 5);
        VideoEntity running = new VideoEntity("http://h/v.mp4", "v.mp4");
        running.setProgress(40);
        VideoRepository.getInstance().add(running);
        open();
        RecyclerView downloads = view(R.id.recyclerView);
        assertEquals(View.VISIBLE, view(R.id.group_download).getVisibility());
        // The running entity appears in the separate downloads list with its name and its progress
        // of 40.
        assertEquals("v.mp4", text(downloads.getChildAt(0), R.id.tv_download_name));
        assertEquals(40, ((NumberProgressBar) downloads.getChildAt(0).findViewById(R.id.download_progress)).getProgress());
        // The default order is by name, ignoring case, with time as a tie-break: clip (minute 1)
        // before CLIP (minute 3), then movie. Names are shown without extensions.
        assertEquals(Arrays.asList("clip", "CLIP", "movie"), names());

        // Each row holds the name radio, the time radio and the code expected under "SORT": A–Z
        // old–new 1, A–Z new–old 2, Z–A old–new 3, Z–A new–old 4.
        int[][] choices = {{R.id.sort_z_a, R.id.sort_new_old, 4}, {R.id.sort_z_a, R.id.sort_old_new, 3},
                {R.id.sort_a_z, R.id.sort_new_old, 2}, {R.id.sort_a_z, R.id.sort_old_new, 1}};
        // Each expected order follows from the times. Z–A new–old gives movie, then CLIP (minute
        // 3) before clip (minute 1).
        String[][] orders = {{"movie", "CLIP", "clip"}, {"movie", "clip", "CLIP"},
                {"CLIP", "clip", "movie"}, {"clip", "CLIP", "movie"}};
        // The choice the dialog must show on its first opening.
        int[] checked = {R.id.sort_a_z, R.id.sort_old_new};
        for (int i = 0; i < 4; i++) {
            shadowOf(activity).clickMenuItem(R.id.item_sort);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog opens on the stored choice.
            for (int id : checked)
                assertTrue(((RadioButton) dialog.findViewById(id)).isChecked());
            dialog.findViewById(choices[i][0]).performClick();
            dialog.findViewById(choices[i][1]).performClick();
            dialog.findViewById(R.id.tvApply).performClick();
            assertEquals(choices[i][2], PrefsHelper.getInt(activity, "SORT"));
            // Applying reloads the list, so the test waits before reading rows.
            settle();
            assertEquals(Arrays.asList(orders[i]), names());
            // The next round's dialog must reopen on the choice just applied.
            checked = new int[]{choices[i][0], choices[i][1]};
        }
    }

    @Test
    public void showsEmptyViewWithoutFilesAndItsMenuOpensTheMusic() throws Exception {
        // With the directory empty, the empty view shows instead of the list.
        open();
        assertEquals(View.VISIBLE, view(R.id.no_items).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.item_music);
        assertEquals(MusicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hideListEventHidesRunningDownloadsWithoutAnError() throws Exception {
        // A queued entity makes the download group visible before the event is posted.
        VideoRepository.getInstance().add(new VideoEntity("http://h/v.mp4", "v.mp4"));
        open();
        assertEquals(View.VISIBLE, view(R.id.group_download).getVisibility());
        // Registered only around the post, so errors collects only exceptions thrown by
        // subscribers during this one event.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post("hide_list");
        EventBus.getDefault().unregister(this);
        assertEquals(View.GONE, view(R.id.group_download).getVisibility());
        assertTrue(errors.isEmpty());
    }

    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        errors.add(event);
    }

    @Test
    public void recreatedScreenKeepsItsListAndAClosedOneStopsAnimating() throws Exception {
        put("clip.mp4", "clip.mp4", 1);
        open();
        RecyclerView oldList = view(R.id.recyclerView);
        RecyclerView.Adapter<?> adapter = oldList.getAdapter();
        controller.recreate();
        activity = controller.get();
        settle();
        // == checks that the new RecyclerView got the very same adapter object, not an equal one.
        assertTrue(adapter == this.<RecyclerView>view(R.id.recyclerView).getAdapter());
        assertEquals(Arrays.asList("clip"), names());
        // The old RecyclerView must let go of the shared adapter once the activity is rebuilt.
        assertNull(oldList.getAdapter());

        // The view is kept across destroy() so it can still be read afterwards.
        TextView loading = view(R.id.txt_load);
        controller.pause().stop().destroy();
        loading.setText("");
        // Two seconds of main-looper time pass; any update still scheduled on the text would
        // overwrite the empty string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", loading.getText().toString());
    }

    @Test
    public void opensVideoInViewerAndImageInSlideView() throws Exception {
        File clip = put("clip.mp4", "clip.mp4", 1);
        File photo = put("photo.png", "clip.png", 2);
        open();
        row("clip").performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("file://" + clip.getAbsolutePath(), view.getDataString());

        row("photo").performClick();
        Intent slide = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideViewActivity.class.getName(), slide.getComponent().getClassName());
        // Builds the slide activity from the very intent, to check that the path it carries
        // decodes to a real bitmap.
        ImageView image = Robolectric.buildActivity(SlideViewActivity.class, slide).setup().get().findViewById(R.id.iv_slide);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        assertEquals(photo.getAbsolutePath(), slide.getStringExtra("insta_path"));
    }

    @Test
    public void moreMenuOffersWhatTheFileAndItsStoredRecordAllow() throws Exception {
        put("clip.mp4", "clip.mp4", 1);
        put("photo.png", "clip.png", 2);
        put("plain.mp4", "clip.mp4", 3);
        put("tags.mp4", "clip.mp4", 4);
        // Records are matched to files by name without extension, so "plain" belongs to plain.mp4.
        VideoListModel model = new VideoListModel(app());
        model.addVideo(new VideoInfo("plain", "no tags", "https://www.instagram.com/p/a/"));
        model.addVideo(new VideoInfo("tags", "nice #cat", "https://www.instagram.com/p/b/"));
        open();
        List<Integer> all = Arrays.asList(R.id.menu_share, R.id.menu_cut, R.id.menu_rename, R.id.menu_delete,
                R.id.item_details, R.id.copy_Caption, R.id.copy_url, R.id.copy_hashtag, R.id.item_convert_mp3);
        // The full order is compared. A record whose caption has '#' adds hashtag copying; a
        // record adds caption and URL copying; a file with no record gets no copy items.
        assertEquals(all, menu("tags"));
        assertEquals(without(all, R.id.copy_hashtag), menu("plain"));
        assertEquals(without(all, R.id.copy_Caption, R.id.copy_url, R.id.copy_hashtag), menu("clip"));
        // An image also loses cut and mp3 conversion.
        assertEquals(without(all, R.id.menu_cut, R.id.item_convert_mp3, R.id.copy_Caption, R.id.copy_url,
                R.id.copy_hashtag), menu("photo"));
    }

    @Test
    public void moreMenuSharesShowsDetailsAndCopies() throws Exception {
        File file = put("tags.mp4", "clip.mp4", 1);
        new VideoListModel(app()).addVideo(
                new VideoInfo("tags", "nice #cat #dog, see#x #a#b", "https://www.instagram.com/p/b/"));
        open();
        clickMenu("tags", R.id.menu_share);
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("file://" + file.getAbsolutePath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        clickMenu("tags", R.id.item_details);
        String details = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
        assertTrue(details, details.startsWith("Name: tags\n") && details.contains("Path: " + file.getAbsolutePath()));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tags run from each '#' to the next space and are joined with nothing between: "#cat",
        // "#dog,", "#x" from "see#x", and "#a#b" give "#cat#dog,#x#a#b".
        String[] copied = {"https://www.instagram.com/p/b/", "nice #cat #dog, see#x #a#b", "#cat#dog,#x#a#b"};
        int[] items = {R.id.copy_url, R.id.copy_Caption, R.id.copy_hashtag};
        for (int i = 0; i < 3; i++) {
            clickMenu("tags", items[i]);
            assertEquals(copied[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test
    public void renameRefusesEmptyNameAndRenamesFileAndRecord() throws Exception {
        File file = put("tags.mp4", "clip.mp4", 1);
        VideoListModel model = new VideoListModel(app());
        model.addVideo(new VideoInfo("tags", "c", "l"));
        open();
        clickMenu("tags", R.id.menu_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_file_name);
        assertEquals("tags", name.getText().toString());
        // A name of one space counts as empty, so blank names are refused too.
        name.setText(" ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        // The positive button does not close the dialog on refusal, so the user can fix the name.
        assertTrue(dialog.isShowing());
        name.setText("renamed");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(file.exists());
        // Only the base name is edited; the ".mp4" extension is kept.
        assertTrue(new File(dir, "renamed.mp4").exists());
        // The stored record is renamed along with the file.
        assertEquals("renamed", model.getItems().get(0).getFileName());
    }

    @Test
    public void deleteRemovesFileRowAndRecord() throws Exception {
        File file = put("tags.mp4", "clip.mp4", 1);
        put("keep.mp4", "clip.mp4", 2);
        VideoListModel model = new VideoListModel(app());
        model.addVideo(new VideoInfo("tags", "c", "l"));
        open();
        clickMenu("tags", R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(file.exists());
        assertEquals(0, model.size());
        // The other file stays, so the list is not simply cleared.
        assertEquals(Arrays.asList("keep"), names());
    }

    @Test
    public void cutWritesShorterVideoAndRefusesBadTimes() throws Exception {
        put("clip.mp4", "clip.mp4", 1);
        open();
        clickMenu("clip", R.id.menu_cut);
        // The cutter is started for a result, which the test checks after the cut.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoCutter.class.getName(), intent.getComponent().getClassName());
        VideoCutter cutter = Robolectric.buildActivity(VideoCutter.class, intent).setup().get();
        ((EditText) cutter.findViewById(R.id.et_start)).setText("1.5");
        ((EditText) cutter.findViewById(R.id.et_end)).setText("0.5");
        cutter.findViewById(R.id.btn_cut).performClick();
        // A start after the end is refused with a toast, and nothing is written.
        assertEquals(cutter.getString(R.string.cut_bad_times), ShadowToast.getTextOfLatestToast());
        ((EditText) cutter.findViewById(R.id.et_start)).setText("0.5");
        ((EditText) cutter.findViewById(R.id.et_end)).setText("1.5");
        cutter.findViewById(R.id.btn_cut).performClick();
        // The cut runs off the click handler, so the test waits until the activity finishes
        // itself.
        waitFor(cutter::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cutter).getResultCode());
        // Needs ffprobe on the PATH. These options print only the container duration in seconds.
        double seconds = Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", new File(dir, "clip_cut.mp4").getAbsolutePath()).trim());
        // 0.5 to 1.5 gives 1 second; 0.2 of slack allows for cuts that snap to keyframes.
        assertEquals(1.0, seconds, 0.2);
    }

    @Test
    public void convertsToMp3WithProgressDialog() throws Exception {
        put("clip.mp4", "clip.mp4", 1);
        open();
        clickMenu("clip", R.id.item_convert_mp3);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is identified by its NumberProgressBar.
        assertTrue(progress.findViewById(R.id.number_progress_bar) != null);
        waitFor(() -> !progress.isShowing());
        File mp3 = new File(dir, "clip.mp3");
        // The toast on success is the full path of the new mp3.
        assertEquals(mp3.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertTrue(mp3.length() > 0);
    }

    @Test
    public void selectionModeSelectsAllAndDeletes() throws Exception {
        File clip = put("clip.mp4", "clip.mp4", 1);
        File photo = put("photo.png", "clip.png", 2);
        open();
        // A long click enters selection mode and must report that it handled the event.
        assertTrue(row("clip").performLongClick());
        settle();
        assertEquals(View.GONE, activity.mToolbar.getVisibility());
        assertEquals(View.VISIBLE, row("photo").findViewById(R.id.cb_select).getVisibility());
        // The long click selected this row, so this click clears it again, leaving nothing
        // selected, as the list_empty toast shows.
        row("clip").performClick();
        clickAction(R.id.menu_delete);
        assertEquals(activity.getString(R.string.list_empty), ShadowToast.getTextOfLatestToast());

        clickAction(R.id.menu_select_all);
        clickAction(R.id.menu_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_videos_question), text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(clip.exists() || photo.exists());
        // Deleting leaves selection mode, so the toolbar returns.
        assertEquals(View.VISIBLE, activity.mToolbar.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.no_items).getVisibility());
    }

    @Test
    public void namesNeedSpecialCharsAndProgressLinesGiveMilliseconds() throws Exception {
        DownloadFragment f = new DownloadFragment();
        assertFalse(f.hasSpecialChars("clip2"));
        assertFalse(f.hasSpecialChars(" "));
        assertFalse(f.hasSpecialChars(null));
        assertTrue(f.hasSpecialChars("/dir/clip.mp4"));
        // parseProgressTime is private, so it is reached through reflection.
        java.lang.reflect.Method parse = DownloadFragment.class.getDeclaredMethod("parseProgressTime", String.class);
        parse.setAccessible(true);
        // "time=01:02:03.45" gives (3600 + 120 + 3.45) × 1000 = 3,723,450 ms.
        assertEquals(3_723_450f, parse.invoke(f, "size= 16kB time=01:02:03.45 bitrate= 66.1kbits/s"));
        // A line without "time=" gives 0.
        assertEquals(0f, parse.invoke(f, "Duration: 00:00:02.00, start: 0.000000, bitrate: 128 kb/s"));
    }

    @Test
    public void downloaderRefusesSecondCommandAndCancels() throws Exception {
        // getInstance returns one shared downloader, so its busy state carries across calls.
        VideoDownloader downloader = VideoDownloader.getInstance(app());
        List<String> events = new ArrayList<>();
        // Progress messages are not recorded, so events holds only start and end callbacks and its
        // size is exact.
        ProgressListener listener = new ProgressListener() {
            public void onStart() { events.add("start"); }
            public void onProgress(String message) { }
            public void onSuccess(String message) { events.add("success"); }
            public void onError(String message) { events.add("error"); }
            public void onCancel() { events.add("cancel"); }
        };
        // ffmpeg arguments for a silent generated source written to the null muxer; it never ends
        // on its own.
        String[] endless = {"-f", "lavfi", "-i", "anullsrc", "-f", "null", "-"};
        downloader.download(endless, listener);
        try {
            // A second command while one runs must throw CommandRunningException and must not call
            // the listener.
            downloader.download(endless, listener);
            throw new AssertionError("a second command started");
        } catch (CommandRunningException expected) {
        }
        downloader.cancel();
        waitFor(() -> events.size() == 2);
        // Cancelling reports onCancel and never onError or onSuccess.
        assertEquals(Arrays.asList("start", "cancel"), events);
        // The missing input makes ffmpeg fail, so the third and fourth events are start and error.
        downloader.download(new String[]{"-i", "/missing.mp4", "out.mp3"}, listener);
        waitFor(() -> events.size() == 4);
        assertEquals("error", events.get(3));
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Copies test resource "/instagram/<resource>" into the directory under the given name.
     * Files.copy throws if the file already exists, which setUp prevents.
     */
    private File put(String name, String resource, int minute) throws Exception {
        File file = new File(dir, name);
        try (InputStream in = getClass().getResourceAsStream("/instagram/" + resource)) {
            Files.copy(in, file.toPath());
        }
        // Minutes after a fixed base time make time sorting repeatable; minute 3 adds 180,000 ms.
        // The long literal keeps the multiplication in long.
        file.setLastModified(1_600_000_000_000L + minute * 60_000L);
        return file;
    }

    private void open() throws Exception {
        // setup() runs the activity through create, start and resume, so its views and fragments
        // exist.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        for (Object f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof DownloadFragment)
                fragment = (DownloadFragment) f;
        settle();
    }

    /** Waits until the list has loaded and stayed loaded for a while. */
    private void settle() throws Exception {
        // quiet counts consecutive checks with the progress bar gone, and any visible reading
        // resets it. Five in a row are needed, so a reload that starts just after one quiet
        // reading is still waited out.
        for (int quiet = 0; quiet < 5; ) {
            // The condition is always true, so this is exactly one sleep-and-idle pass.
            waitFor(() -> true);
            quiet = view(R.id.progressBar).getVisibility() == View.GONE ? quiet + 1 : 0;
        }
    }

    /**
     * The body runs before the condition is checked, so there is always at least one pass. The
     * deadline is 20 seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping gives work on other threads time to post to the main looper; idle() then
            // runs what was posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The unchecked cast means a wrong type fails with ClassCastException at the caller's
        // assignment.
        return (T) fragment.getView().findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private List<String> names() {
        RecyclerView list = view(R.id.rvMyStudioList);
        List<String> names = new ArrayList<>();
        // getChildCount counts only rows laid out on screen, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(text(list.getChildAt(i), R.id.tv_video_name));
        return names;
    }

    private View row(String name) {
        RecyclerView list = view(R.id.rvMyStudioList);
        // An unknown name gives index −1, getChildAt returns null, and the caller fails with
        // NullPointerException.
        return list.getChildAt(names().indexOf(name));
    }

    /** Opens the more menu of a row; gives its list of items. */
    private ListView popup(String name) {
        row(name).findViewById(R.id.btn_more).performClick();
        // The more button shows a PopupWindow whose content is a ListView of the menu items.
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        return (ListView) window.getContentView();
    }

    private List<Integer> menu(String name) {
        return ids(popup(name));
    }

    private static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            ids.add(((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId());
        return ids;
    }

    private void clickMenu(String name, int id) {
        ListView list = popup(name);
        int position = ids(list).indexOf(id);
        // The row view is passed as null; only the position and id are used. Idling runs work the
        // click posted.
        list.performItemClick(null, position, id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickAction(int id) {
        List<View> views = new ArrayList<>();
        // Action items of selection mode are found by walking the whole decor view and matching
        // each item's MenuItem id, not its view id.
        collect(activity.getWindow().getDecorView(), views);
        for (View v : views)
            if (v instanceof ActionMenuItemView && ((ActionMenuItemView) v).getItemData().getItemId() == id)
                v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    private static List<Integer> without(List<Integer> all, Integer... ids) {
        List<Integer> list = new ArrayList<>(all);
        // removeAll drops each given id and keeps the remaining ids in order.
        list.removeAll(Arrays.asList(ids));
        return list;
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).start();
        // Reads stdout to the end before waitFor, so the child cannot block on a full output pipe.
        // stderr is not read.
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }
}
