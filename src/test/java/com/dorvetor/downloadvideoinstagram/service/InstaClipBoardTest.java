/*
 * Checks that InstaClipBoard reacts to clipboard changes by opening MainActivity only when the
 * "Call_app" preference is set and the copied text is an instagram.com link. Three clips are set
 * in order: the link before the flag is set, a link on another host after it is set, then the link
 * again. Only the last one may start an activity, and that intent must carry
 * FLAG_ACTIVITY_NEW_TASK, which starting an activity from a service needs.
 */
package com.dorvetor.downloadvideoinstagram.service;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.dorvetor.downloadvideoinstagram.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstaClipBoardTest {

    @Test
    public void instagramLinkCopiedInBackgroundOpensMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // Only create() is run; the test relies on that alone to hook the service to clipboard
        // changes.
        Robolectric.buildService(InstaClipBoard.class).create();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = "https://www.instagram.com/p/image/?igshid=1";

        clipboard.setPrimaryClip(ClipData.newPlainText("", link));
        // "Call_app" is not yet set, so even a matching link must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        PrefsHelper.putBoolean(app, "Call_app", true);
        // Same path on a different host, so a refusal here comes from the host and not from the
        // path.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://example.com/p/image/"));
        assertNull(shadowOf(app).getNextStartedActivity());

        clipboard.setPrimaryClip(ClipData.newPlainText("", link));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Masking keeps only the NEW_TASK bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
