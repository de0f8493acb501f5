/*
 * Checks that a download which breaks partway leaves no file and tells the user. The test starts
 * InstagramStandIn, asks DownloadService to fetch a clip under the "cut/" path of the base address
 * that start() returns, and runs the started service by hand. It then waits for a toast. After the
 * server is stopped, it checks the toast text and that neither "clip.mp4downloading" nor
 * "clip.mp4" exists. It also checks that the sticky Integer event and the "badge_value" preference
 * are both 0.
 */
package com.dorvetor.downloadvideoinstagram.service;

import android.app.Application;

import com.dorvetor.downloadvideoinstagram.InstagramStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.FileUtils;
import unnamed.PrefsHelper;
import unnamed.VideoItem;

import static com.dorvetor.downloadvideoinstagram.fragment.InstagramFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void brokenDownloadRemovesPartialFileAndTellsUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InstagramStandIn standIn = new InstagramStandIn();
        String base = standIn.start();
        try {
            // startDownload only records an intent. Robolectric does not run started services by
            // itself, so the next line takes that intent and drives create and onStartCommand
            // directly.
            DownloadService.startDownload(app, new VideoItem(base + "cut/clip.mp4", null, true));
            Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService())
                    .create().startCommand(0, 1);
            // Waits for any toast at all; the exact text is asserted only after the finally block.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Stopped in finally so that a timeout in waitFor does not leave it running into later
            // tests.
            standIn.stop();
        }
        assertEquals("The download of clip.mp4 failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(FileUtils.downloadDir, "clip.mp4downloading").exists());
        assertFalse(new File(FileUtils.downloadDir, "clip.mp4").exists());
        // The cast unboxes the sticky Integer, so a missing sticky event throws
        // NullPointerException rather than failing the assert.
        assertEquals(0, (int) EventBus.getDefault().getStickyEvent(Integer.class));
        assertEquals(0, PrefsHelper.getInt(app, "badge_value"));
    }
}
