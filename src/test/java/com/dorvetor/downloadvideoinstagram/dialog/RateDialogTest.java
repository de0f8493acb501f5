/*
 * Exercises RateDialog and the exit dialog that MainActivity shows on a back press, seeding and
 * reading the rating state in the PrefsHelper keys key_rate, SAVE_STATUS_RATE, SAVE_TIME_RATE,
 * SHOW_FEEDBACK and count_us_app, and the insta_rate flag in MY_PREF. start seeds key_rate before
 * building the activity because the back-press behaviour depends on it. The tests don't assume
 * which dialog a given back press brings up, so backUntil keeps pressing and dismissing until the
 * wanted one appears. showRate builds a RateDialog directly, which tests its Later, feedback and
 * time-window handling apart from the back-press choice.
 */
package com.dorvetor.downloadvideoinstagram.dialog;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetor.downloadvideoinstagram.R;
import com.dorvetor.downloadvideoinstagram.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * One hour in milliseconds. Time checks allow this much slack, and day offsets are built from
     * it.
     */
    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start(int keyRate) {
        // A key_rate below 3 makes back close the app outright, as the first test shows.
        PrefsHelper.putInt(app, "key_rate", keyRate);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after each click lets the changes the click posts take effect before the test
        // asserts.
        idle();
    }

    /** Shows a RateDialog over the activity; idling attaches its views, as a frame would. */
    private static Dialog showRate(MainActivity activity) {
        new RateDialog(activity, activity).show();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Presses back until the dialog with the given view shows; the other one is dismissed. */
    private static Dialog backUntil(MainActivity activity, int id) {
        // Sixty presses at most; if the wanted view hasn't shown by then, the test fails.
        for (int i = 0; i < 60; i++) {
            activity.onBackPressed();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
            // Any other dialog is dismissed so that the next press can bring up a fresh one.
            dialog.dismiss();
        }
        throw new AssertionError("no dialog with that view showed");
    }

    @Test
    public void backClosesTheAppBelowThreeDownloads() {
        MainActivity activity = start(2);
        activity.onBackPressed();
        // With key_rate at 2 no dialog appears; the first press finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogHasTheNativeAdAndItsButtonsWork() {
        MainActivity activity = start(3);
        Dialog exit = backUntil(activity, R.id.btn_yes);
        // After showing, the exit dialog's native ad container holds at least one child view.
        assertTrue(((ViewGroup) exit.findViewById(R.id.nativeAdContainer)).getChildCount() > 0);
        // No closes only the dialog; Yes, below, finishes the activity.
        click(exit, R.id.btn_no);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        exit = backUntil(activity, R.id.btn_yes);
        click(exit, R.id.btn_yes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void starsSetTheFaceAndRateStoresALowRating() {
        MainActivity activity = start(3);
        Dialog rate = backUntil(activity, R.id.imv_star1);
        // Rate stays unclickable until a star is picked.
        assertFalse(rate.findViewById(R.id.btn_rate).isClickable());
        // With two stars picked, star2 takes the star2 drawable while star3 keeps star1, and the
        // face text reads dislike.
        click(rate, R.id.imv_star2);
        assertTrue(rate.findViewById(R.id.btn_rate).isClickable());
        assertEquals(View.VISIBLE, rate.findViewById(R.id.ll_emoji).getVisibility());
        assertEquals(app.getString(R.string.dislike), ((TextView) rate.findViewById(R.id.tv_emoji)).getText().toString());
        assertEquals(R.drawable.star2, shadowOf(((ImageView) rate.findViewById(R.id.imv_star2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.star1, shadowOf(((ImageView) rate.findViewById(R.id.imv_star3)).getDrawable()).getCreatedFromResId());

        // A rating below five closes both the dialog and the activity. It sets insta_rate in
        // MY_PREF and stores the star count as SAVE_STATUS_RATE along with a current time.
        click(rate, R.id.btn_rate);
        assertTrue(activity.isFinishing());
        assertFalse(rate.isShowing());
        assertTrue(app.getSharedPreferences("MY_PREF", 0).getBoolean("insta_rate", false));
        assertEquals(2, PrefsHelper.getInt(app, "SAVE_STATUS_RATE"));
        assertTrue(PrefsHelper.getLong(app, "SAVE_TIME_RATE") > System.currentTimeMillis() - HOUR);
    }

    @Test
    public void rateButtonsStoreStatusAndTime() {
        MainActivity activity = start(3);
        Dialog rate = backUntil(activity, R.id.imv_star1);
        click(rate, R.id.imv_star4);
        click(rate, R.id.btn_rate);
        // Four stars are stored as 4, the same way two were stored as 2.
        assertEquals(4, PrefsHelper.getInt(app, "SAVE_STATUS_RATE"));

        // Later turns a stored 3 or 4 into 5 and stamps the time; Later on a status of 2 keeps it.
        PrefsHelper.putLong(app, "SAVE_TIME_RATE", 0L);
        // The time was zeroed just before this. Otherwise the new dialog would close itself, as it
        // does within four hours of a saved time.
        click(showRate(activity), R.id.btn_later);
        assertEquals(5, PrefsHelper.getInt(app, "SAVE_STATUS_RATE"));
        PrefsHelper.putInt(app, "SAVE_STATUS_RATE", 2);
        PrefsHelper.putLong(app, "SAVE_TIME_RATE", 0L);
        click(showRate(activity), R.id.btn_later);
        assertEquals(2, PrefsHelper.getInt(app, "SAVE_STATUS_RATE"));
        // The time is stamped even though the status stays 2.
        assertTrue(PrefsHelper.getLong(app, "SAVE_TIME_RATE") > 0);
    }

    @Test
    public void fiveStarsTurnToTheReviewPanelWhereRateNowOpensTheStore() {
        MainActivity activity = start(3);
        Dialog rate = backUntil(activity, R.id.imv_star1);
        // Five stars close nothing: the rate panel gives way to the review panel and SHOW_FEEDBACK
        // is set.
        click(rate, R.id.imv_star5);
        click(rate, R.id.btn_rate);
        assertTrue(rate.isShowing());
        assertEquals(View.VISIBLE, rate.findViewById(R.id.ll_review).getVisibility());
        assertEquals(View.GONE, rate.findViewById(R.id.ll_rate).getVisibility());
        assertTrue(PrefsHelper.getBoolean(app, "SHOW_FEEDBACK"));

        // Rate now opens the store page for this package, stores status 2 and finishes the
        // activity.
        click(rate, R.id.btn_rate_now);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
        assertEquals(2, PrefsHelper.getInt(app, "SAVE_STATUS_RATE"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackStoresFiveAndTheFourHourWindowKeepsTheDialogClosed() {
        MainActivity activity = start(3);
        // With SHOW_FEEDBACK already true, a new dialog opens straight onto the review panel.
        PrefsHelper.putBoolean(app, "SHOW_FEEDBACK", true);
        Dialog rate = showRate(activity);
        assertEquals(View.VISIBLE, rate.findViewById(R.id.ll_review).getVisibility());
        click(rate, R.id.btn_feedback);
        assertEquals(5, PrefsHelper.getInt(app, "SAVE_STATUS_RATE"));
        long saved = PrefsHelper.getLong(app, "SAVE_TIME_RATE");
        assertTrue(saved > System.currentTimeMillis() - HOUR);

        // Within four hours of the saved time the dialog closes itself and the time stays.
        MainActivity next = start(3);
        // saved is only moments old, well inside four hours, so the new dialog is already closed
        // and its activity is finishing.
        assertFalse(showRate(next).isShowing());
        assertTrue(next.isFinishing());
        assertEquals(saved, PrefsHelper.getLong(app, "SAVE_TIME_RATE"));

        // Outside the window it stays open and the time is reset.
        PrefsHelper.putLong(app, "SAVE_TIME_RATE", System.currentTimeMillis() - 5 * HOUR);
        MainActivity later = start(3);
        // Five hours back is outside the window, so the dialog stays open and SAVE_TIME_RATE is
        // set to 0.
        assertTrue(showRate(later).isShowing());
        assertEquals(0L, PrefsHelper.getLong(app, "SAVE_TIME_RATE"));
    }

    @Test
    public void aRatedUserIsAskedAgainAfterAWeekAndTenStarts() {
        // A user who rated 4 eight days ago, with count_us_app at 10, gets the rate dialog again
        // on back.
        app.getSharedPreferences("MY_PREF", 0).edit().putBoolean("insta_rate", true).apply();
        PrefsHelper.putInt(app, "SAVE_STATUS_RATE", 4);
        PrefsHelper.putLong(app, "SAVE_TIME_RATE", System.currentTimeMillis() - 8 * 24 * HOUR);
        PrefsHelper.putInt(app, "count_us_app", 10);
        MainActivity activity = start(3);
        assertNotNull(backUntil(activity, R.id.imv_star1));

        // Six days after rating, the exit dialog is all that shows.
        PrefsHelper.putLong(app, "SAVE_TIME_RATE", System.currentTimeMillis() - 6 * 24 * HOUR);
        // The rate dialog found above is dismissed first. Twelve presses with a six-day-old time
        // then each show the exit dialog.
        ShadowDialog.getLatestDialog().dismiss();
        for (int i = 0; i < 12; i++) {
            activity.onBackPressed();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog.findViewById(R.id.btn_yes));
            dialog.dismiss();
        }
    }
}
