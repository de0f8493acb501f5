/*
 * Drives MainActivity under Robolectric and checks what happens at start-up, the
 * storage-permission round trip, the downloads badge and window flags on tab changes, and when an
 * interstitial shows. Each test builds a fresh activity through start, and both start and select
 * drain the main looper so that posted work has run before anything is asserted. The tests seed
 * and read state through PrefsHelper keys, and those keys are what tie the tests to the activity.
 * Permission results are fed in by calling onRequestPermissionsResult directly with the request
 * code and permissions that the shadow recorded.
 */
package com.dorvetor.downloadvideoinstagram.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.dorvetor.downloadvideoinstagram.R;
import com.rahimlis.badgedtablayout.BadgedTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppInitializer;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric's application, used to read back the preferences the activity writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start(Intent intent) {
        // setup() runs the activity through create, start and resume. Idling the main looper
        // afterwards runs anything posted during those steps before the test looks at the result.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void select(MainActivity activity, int tab) {
        ((BadgedTabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Idling lets the tab-change work run before the test checks the pager, badge, window
        // flags or dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTwoTabsCountsTheStartAndStoresGrantedPermission() {
        MainActivity activity = start(null);
        assertSame(activity.mToolbar, activity.findViewById(R.id.main_toolbar));
        assertNotNull(activity.getSupportActionBar());
        BadgedTabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Instagram", tabs.getTabAt(0).getText().toString());
        assertEquals("Downloads", tabs.getTabAt(1).getText().toString());
        // count_us_app reads 1 after one launch, and a further AppInitializer.init() call raises
        // it to 2.
        assertEquals(1, PrefsHelper.getInt(app, "count_us_app"));
        AppInitializer.init();
        assertEquals(2, PrefsHelper.getInt(app, "count_us_app"));

        // The request covers both storage permissions. The result array {0, 0} uses 0,
        // PERMISSION_GRANTED, for each, matching what the shadow has granted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertTrue(PrefsHelper.getBoolean(app, "permission_key"));
    }

    @Test
    public void deniedPermissionStoresFalseAndShowsTheMessage() {
        MainActivity activity = start(null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED. One denial out of two is enough for false to be stored and the
        // rationale toast to show.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, 0});
        // contains() tells a stored false apart from a key that was never written, which
        // getBoolean alone cannot do.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("permission_key"));
        assertFalse(PrefsHelper.getBoolean(app, "permission_key"));
        assertEquals(app.getString(R.string.permission_rationale), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionGrantedBeforeIsNotAskedAgain() {
        // Granting before start means the activity finds the permissions already held, asks for
        // nothing and still records true.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        MainActivity activity = start(null);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(PrefsHelper.getBoolean(app, "permission_key"));
    }

    @Test
    public void downloadsBadgeShowsTheCountUntilItsTabOpensAndTabsSwitchFullscreen() {
        MainActivity activity = start(null);
        BadgedTabLayout tabs = activity.findViewById(R.id.tabs);
        // The count is written after start and the title changes without an idle, so the title
        // follows the stored badge_value rather than a value read once at start.
        PrefsHelper.putInt(app, "badge_value", 3);
        assertEquals("Downloads (3)", tabs.getTabAt(1).getText().toString());

        // Opening the Downloads tab clears both the "(3)" suffix and the stored count.
        select(activity, 1);
        assertEquals(1, activity.mViewPager.getCurrentItem());
        assertEquals("Downloads", tabs.getTabAt(1).getText().toString());
        assertEquals(0, PrefsHelper.getInt(app, "badge_value"));
        // On the Downloads tab fullscreen is on and layout-no-limits is off. Going back to tab 0
        // swaps the two.
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        select(activity, 0);
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);
    }

    @Test
    public void interstitialShowsOnTabChangeOnlyAboveRateTwoAndFiveMinutesApart() {
        // With SHOW_ADS set, a key_rate of 2 is still too low, so the first tab change shows no
        // dialog.
        PrefsHelper.putInt(app, "key_rate", 2);
        MainActivity activity = start(new Intent(app, MainActivity.class).putExtra("SHOW_ADS", true));
        select(activity, 1);
        assertNull(ShadowDialog.getLatestDialog());

        PrefsHelper.putInt(app, "key_rate", 3);
        // before bounds TIME_SHOW_ADS from below, which proves the stamp was written by this tab
        // change.
        long before = System.currentTimeMillis();
        select(activity, 0);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(PrefsHelper.getLong(app, "TIME_SHOW_ADS") >= before);
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        select(activity, 1);
        // The ad was shown only moments earlier, so the next tab change brings up no new dialog
        // and the latest stays the dismissed one.
        assertSame(ad, ShadowDialog.getLatestDialog());
        assertFalse(ad.isShowing());
    }
}
