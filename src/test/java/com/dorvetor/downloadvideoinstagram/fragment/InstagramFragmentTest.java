/*
 * Tests the link-checking page of MainActivity end to end against InstagramStandIn. The class
 * starts the server once and sets the instagram.url system property to its address, so post
 * lookups and media downloads go over local HTTP to fixture files. Each test gets an empty
 * download folder, a new activity and a stored permission flag, then types a link and presses
 * check through fetch, which waits for the dialog to close. Downloads are observed as service
 * intents that the activity starts, and one test runs DownloadService on such an intent to follow
 * the file onto disk. waitFor polls a condition while idling the main looper, so that async
 * results get delivered.
 */
package com.dorvetor.downloadvideoinstagram.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvetor.downloadvideoinstagram.InstagramStandIn;
import com.dorvetor.downloadvideoinstagram.R;
import com.dorvetor.downloadvideoinstagram.activity.MainActivity;
import com.dorvetor.downloadvideoinstagram.service.DownloadService;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.FileUtils;
import unnamed.PrefsHelper;
import unnamed.VideoInfo;
import unnamed.VideoListModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstagramFragmentTest {

    /**
     * Static so that a single server serves every test method; it is stopped once, after the
     * class.
     */
    private static final InstagramStandIn standIn = new InstagramStandIn();
    private MainActivity activity;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Set before any test builds an activity, so every fetch goes to the local server.
        System.setProperty("instagram.url", standIn.start());
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
        System.clearProperty("instagram.url");
    }

    @Before
    public void setUp() {
        FileUtils.downloadDir.mkdirs();
        for (File file : FileUtils.downloadDir.listFiles()) {
            file.delete();
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Marks storage permission as granted in preferences; the save tests depend on this.
        PrefsHelper.putBoolean(activity, "permission_key", true);
    }

    @Test
    public void checkFetchesSidecarAndPagesThroughIt() throws Exception {
        // A link with a query, or one ending in a slash, is accepted; the slash test shows which
        // links are refused.
        fetch("https://www.instagram.com/p/sidecar/?igshid=1");
        ViewPager pager = view(R.id.viewPager);
        // The sidecar fixture has three items, so the multi-item controls show and the single
        // share button hides.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.btnSaveAll).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.shareMulti).getVisibility());
        assertEquals(View.GONE, view(R.id.btnShare).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_next).getVisibility());

        // iv_next and iv_prev move the pager one page each. next hides on the last page, and prev
        // shows once the pager is past the first.
        click(R.id.iv_next);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, view(R.id.iv_prev).getVisibility());
        click(R.id.iv_next);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, view(R.id.iv_next).getVisibility());
        click(R.id.iv_prev);
        assertEquals(1, pager.getCurrentItem());

        // Each page shows its preview image (48 or 96 px wide) in place of the 32 px placeholder.
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView page = (ImageView) pager.getChildAt(i);
                // A width of 32 means the page still shows the placeholder. The wait ends once
                // every laid-out page shows its real image.
                if (((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 32) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void saveAndShareBeforeAnyPostAreInvalidAndNextWorksOnTheNextPost() throws Exception {
        // Cleared so that the null check below sees only activities started by these clicks.
        shadowOf(activity).clearNextStartedActivities();
        click(R.id.btnSave);
        click(R.id.btnShare);
        // Both clicks, made with no post fetched, give the invalid_url toast and start neither a
        // download nor a share.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.invalid_url), ShadowToast.getTextOfLatestToast());
        assertEquals(0, startedDownloads().size());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After paging to the end of the sidecar, fetching the two-item post resets the pager, so
        // next works again from the first page.
        fetch("https://www.instagram.com/p/sidecar/?igshid=1");
        click(R.id.iv_next);
        click(R.id.iv_next);
        assertEquals(View.GONE, view(R.id.iv_next).getVisibility());
        fetch("https://www.instagram.com/p/pair/?igshid=1");
        ViewPager pager = view(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        click(R.id.iv_next);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void saveDownloadsSingleVideoAndRecordsIt() throws Exception {
        String link = "https://www.instagram.com/p/video/?igshid=1";
        fetch(link);
        assertEquals(1, this.<ViewPager>view(R.id.viewPager).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.btnShare).getVisibility());
        assertEquals(View.GONE, view(R.id.btnSaveAll).getVisibility());

        // Save switches to the Downloads tab and starts one DownloadService intent.
        click(R.id.btnSave);
        assertEquals(1, activity.mViewPager.getCurrentItem());
        List<Intent> downloads = startedDownloads();
        assertEquals(1, downloads.size());
        // Running the service by hand downloads from the local server. badge_value reaching 1
        // marks the end of the download.
        Robolectric.buildService(DownloadService.class, downloads.get(0)).create().startCommand(0, 1);
        waitFor(() -> PrefsHelper.getInt(activity, "badge_value") == 1);

        // The file on disk has the fixture's size, and the saved record keeps the name, caption
        // and typed link. key_rate reads 1 and the sticky Integer event on EventBus is 0.
        assertEquals(14828, new File(FileUtils.downloadDir, "clip.mp4").length());
        assertEquals(1, PrefsHelper.getInt(activity, "key_rate"));
        assertEquals(0, (int) EventBus.getDefault().getStickyEvent(Integer.class));
        VideoInfo info = new VideoListModel(activity).getItems().get(0);
        assertEquals("clip", info.getFileName());
        assertEquals("Test clip #clip", info.getCaption());
        assertEquals(link, info.getLink());
    }

    @Test
    public void saveAllSkipsItemsWhoseFileOrPartialFileExists() throws Exception {
        fetch("https://www.instagram.com/p/sidecar/?igshid=1");
        // photo.png already exists and clip.mp4 has a partial file with the "downloading" suffix.
        // Both are skipped with a file_exist toast each, so only square is downloaded and
        // recorded.
        assertTrue(new File(FileUtils.downloadDir, "photo.png").createNewFile());
        assertTrue(new File(FileUtils.downloadDir, "clip.mp4downloading").createNewFile());

        click(R.id.btnSaveAll);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.file_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, startedDownloads().size());
        List<VideoInfo> saved = new VideoListModel(activity).getItems();
        assertEquals(1, saved.size());
        assertEquals("square", saved.get(0).getFileName());
    }

    @Test
    public void postWithoutGraphqlOrUnknownPostShowsHowTo() throws Exception {
        // Neither post yields any items: the how-to shows, paste hides and the pager stays empty.
        fetch("https://www.instagram.com/p/nograph/?igshid=1");
        assertEquals(View.VISIBLE, view(R.id.howto).getVisibility());
        assertEquals(View.GONE, view(R.id.btnPaste).getVisibility());

        fetch("https://www.instagram.com/p/unknown/?igshid=1");
        assertEquals(View.VISIBLE, view(R.id.howto).getVisibility());
        assertEquals(View.GONE, view(R.id.btnPaste).getVisibility());
        assertEquals(0, this.<ViewPager>view(R.id.viewPager).getAdapter().getCount());
    }

    @Test
    public void linkEndingInSlashIsFetchedButOneWithoutQueryOrToAnotherSiteIsInvalid() throws Exception {
        // A trailing slash is enough even without a query.
        fetch("https://www.instagram.com/p/image/");
        assertEquals(1, this.<ViewPager>view(R.id.viewPager).getAdapter().getCount());
        // A link with no slash and no query, or one to another host, is refused with invalid_url
        // and the how-to. The toast is reset so each link's toast is checked on its own.
        for (String link : new String[]{"https://www.instagram.com/p/image", "https://example.com/p/image/?a=1"}) {
            this.<EditText>view(R.id.edtUrl).setText(link);
            click(R.id.check_url);
            assertEquals(activity.getString(R.string.invalid_url), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, view(R.id.howto).getVisibility());
            ShadowToast.reset();
        }
    }

    @Test
    public void copiedLinkIsFetchedOnResumeAndPasteAndShareUseIt() throws Exception {
        String link = "https://www.instagram.com/p/image/?igshid=1";
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", link));
        // An activity built after the clip was set reads the link on resume and fetches it without
        // a check click.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> this.<ViewPager>view(R.id.viewPager).getAdapter().getCount() == 1);

        this.<EditText>view(R.id.edtUrl).setText("");
        // Paste fills the field from the clipboard. Share then sends the media URL, which points
        // at the local server's /media/ path.
        click(R.id.btnPaste);
        assertEquals(link, this.<EditText>view(R.id.edtUrl).getText().toString());
        click(R.id.btnShare);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/media/photo.png"));
    }

    @Test
    public void menuOffersRatingAfterSixDownloadsAndItsGuideShowsTheHowTo() {
        // Rate is hidden at the key_rate a fresh start leaves. It shows once key_rate is 6 and the
        // menu is rebuilt.
        assertFalse(activity.mToolbar.getMenu().findItem(R.id.navRate).isVisible());
        // The guide item shows the how-to just as a failed fetch does.
        shadowOf(activity).clickMenuItem(R.id.navGuide);
        assertEquals(View.VISIBLE, view(R.id.howto).getVisibility());
        assertEquals(View.GONE, view(R.id.btnPaste).getVisibility());

        PrefsHelper.putInt(activity, "key_rate", 6);
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mToolbar.getMenu().findItem(R.id.navRate).isVisible());
    }

    private void fetch(String link) throws Exception {
        this.<EditText>view(R.id.edtUrl).setText(link);
        click(R.id.check_url);
        // The wait ends when the latest dialog, the one shown while the check runs, has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    // Butterknife takes one click per main-looper pass; idling lets the next one through.
    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> startedDownloads() {
        List<Intent> downloads = new ArrayList<>();
        Intent intent;
        // Drains every started service and keeps only the DownloadService intents. Once the queue
        // is drained, later calls see only new starts.
        while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(DownloadService.class.getName())) {
                downloads.add(intent);
            }
        }
        return downloads;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The cast is unchecked: if the caller's type doesn't match the view, it fails where the
        // result is used.
        return (T) activity.findViewById(id);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits twenty seconds at most, checking about every 20 ms. The main looper is idled
        // between checks so that results posted to it get handled.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
