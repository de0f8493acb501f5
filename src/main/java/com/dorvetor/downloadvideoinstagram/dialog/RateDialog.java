/*
 * Shows a non-cancelable rating dialog in which the user picks one to five stars, then postpones,
 * submits the rating, opens the store listing or moves to a feedback panel. show() must run first:
 * it builds the dialog, binds the views and gets the preferences that the click handlers later
 * write. Outcomes are kept through PrefsHelper under SAVE_TIME_RATE (time of the last recorded
 * action), SAVE_STATUS_RATE (a status number) and SHOW_FEEDBACK, plus an insta_rate flag in the
 * MY_PREF preferences. Every button except a five-star Rate dismisses the dialog and finishes the
 * activity's affinity once its state is written.
 */
package com.dorvetor.downloadvideoinstagram.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetor.downloadvideoinstagram.R;

import java.util.Calendar;
import java.util.List;

import unnamed.PrefsHelper;

public class RateDialog {
    /**
     * activity is finished by the handlers and is also passed to PrefsHelper in the Later branch;
     * context hosts the dialog, reads and writes preferences and starts the store intent.
     */
    private Activity activity;
    private Context context;
    private Dialog dialog;
    @BindView(R.id.btn_later)
    Button btn_later;
    @BindView(R.id.btn_rate)
    Button btn_rate;
    @BindView(R.id.imv_emoji)
    ImageView imv_emoji;
    @BindView(R.id.imv_star)
    ImageView imv_star;
    @BindView(R.id.ll_btn)
    LinearLayout ll_btn;
    @BindView(R.id.ll_emoji)
    LinearLayout ll_emoji;
    @BindView(R.id.ll_rate)
    LinearLayout ll_rate;
    @BindView(R.id.ll_review)
    LinearLayout ll_review;
    private SharedPreferences prefs;
    /**
     * Number of stars chosen, 1 to 5; it stays 0 until a star is tapped, and only the value 5
     * sends Rate to the feedback panel instead of closing.
     */
    private int rating = 0;
    // 4 hours in milliseconds
    private long rateInterval = 14400000;
    @BindViews({R.id.imv_star1, R.id.imv_star2, R.id.imv_star3, R.id.imv_star4, R.id.imv_star5})
    List<ImageView> imvStars;
    @BindView(R.id.tv_emoji)
    TextView tv_emoji;
    @BindView(R.id.txt_content)
    TextView txt_content;

    /**
     * Runs for any view routed here, including btn_later and btn_rate from the binding, so the
     * four lines before the switch reveal the emoji row, hide the prompt text and enable Rate even
     * when the view is not a star. For star k, stars 1 to k get star2, the rest get star1, and
     * rating becomes k; for example tapping imv_star3 fills three stars, shows angry1 with the
     * good text and sets rating to 3. Other ids reach default and change nothing more.
     */
    @OnClick
    void onStarClick(View view) {
        ll_emoji.setVisibility(View.VISIBLE);
        btn_rate.setClickable(true);
        txt_content.setVisibility(View.GONE);
        btn_rate.setBackgroundResource(R.drawable.bg_rate);
        switch (view.getId()) {
            case R.id.imv_star1:
                imvStars.get(0).setImageResource(R.drawable.star2);
                imvStars.get(1).setImageResource(R.drawable.star1);
                imvStars.get(2).setImageResource(R.drawable.star1);
                imvStars.get(3).setImageResource(R.drawable.star1);
                imvStars.get(4).setImageResource(R.drawable.star1);
                imv_emoji.setImageResource(R.drawable.angry);
                tv_emoji.setText(R.string.angry);
                rating = 1;
                return;
            case R.id.imv_star2:
                imvStars.get(0).setImageResource(R.drawable.star2);
                imvStars.get(1).setImageResource(R.drawable.star2);
                imvStars.get(2).setImageResource(R.drawable.star1);
                imvStars.get(3).setImageResource(R.drawable.star1);
                imvStars.get(4).setImageResource(R.drawable.star1);
                imv_emoji.setImageResource(R.drawable.angry);
                tv_emoji.setText(R.string.dislike);
                rating = 2;
                return;
            case R.id.imv_star3:
                imvStars.get(0).setImageResource(R.drawable.star2);
                imvStars.get(1).setImageResource(R.drawable.star2);
                imvStars.get(2).setImageResource(R.drawable.star2);
                imvStars.get(3).setImageResource(R.drawable.star1);
                imvStars.get(4).setImageResource(R.drawable.star1);
                imv_emoji.setImageResource(R.drawable.angry1);
                tv_emoji.setText(R.string.good);
                rating = 3;
                return;
            case R.id.imv_star4:
                imvStars.get(0).setImageResource(R.drawable.star2);
                imvStars.get(1).setImageResource(R.drawable.star2);
                imvStars.get(2).setImageResource(R.drawable.star2);
                imvStars.get(3).setImageResource(R.drawable.star2);
                imvStars.get(4).setImageResource(R.drawable.star1);
                imv_emoji.setImageResource(R.drawable.emoji);
                tv_emoji.setText(R.string.great);
                rating = 4;
                return;
            case R.id.imv_star5:
                imvStars.get(0).setImageResource(R.drawable.star2);
                imvStars.get(1).setImageResource(R.drawable.star2);
                imvStars.get(2).setImageResource(R.drawable.star2);
                imvStars.get(3).setImageResource(R.drawable.star2);
                imvStars.get(4).setImageResource(R.drawable.star2);
                imv_emoji.setImageResource(R.drawable.emoji1);
                tv_emoji.setText(R.string.perfect);
                rating = 5;
                return;
            default:
                return;
        }
    }
    /**
     * Handles the four bottom buttons by id; for Later and Rate the binding calls onStarClick just
     * before this method.
     */
    @OnClick
    void onClickButomDialog(View view) {
        switch (view.getId()) {
            case R.id.btn_later:
                dialog.dismiss();
                activity.finishAffinity();
                PrefsHelper.putLong(this.context, "SAVE_TIME_RATE", Calendar.getInstance().getTimeInMillis());
                // When the user postpones, a status above 2 is raised to 5, and a status of 2 or
                // below is left as it is.
                if (PrefsHelper.getInt(activity, "SAVE_STATUS_RATE") > 2) {
                    PrefsHelper.putInt(activity, "SAVE_STATUS_RATE", 5);
                    return;
                }
                return;
            case R.id.btn_rate:
                // Five stars keep the dialog open and swap the rating panel for the review panel,
                // the same layout show() restores when SHOW_FEEDBACK is set; no time or status is
                // saved on this path.
                if (rating == 5) {
                    imv_star.setVisibility(View.GONE);
                    ll_review.setVisibility(View.VISIBLE);
                    ll_rate.setVisibility(View.GONE);
                    ll_btn.setVisibility(View.GONE);
                    PrefsHelper.putBoolean(this.context, "SHOW_FEEDBACK", true);
                    return;
                }
                activity.finishAffinity();
                dialog.dismiss();
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("insta_rate", true);
                edit.apply();
                // The rating itself is stored only on a first submission of 3 or more stars, and
                // any other case stores 2. Example: status 0 with rating 4 stores 4, while status
                // 0 with rating 2, or a nonzero status with rating 4, stores 2.
                if (PrefsHelper.getInt(this.context, "SAVE_STATUS_RATE") == 0 && rating >= 3) {
                    PrefsHelper.putInt(this.context, "SAVE_STATUS_RATE", rating);
                } else {
                    PrefsHelper.putInt(this.context, "SAVE_STATUS_RATE", 2);
                }
                PrefsHelper.putLong(this.context, "SAVE_TIME_RATE", Calendar.getInstance().getTimeInMillis());
                return;
            case R.id.btn_rate_now:
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("insta_rate", true);
                PrefsHelper.putInt(this.context, "SAVE_STATUS_RATE", 2);
                editor.apply();
                String packageName = context.getApplicationContext().getPackageName();
                try {
                    // The market scheme is tried first; if no installed activity handles it, the
                    // same listing opens through the web store URL.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
                dialog.dismiss();
                activity.finishAffinity();
                return;
            case R.id.btn_feedback:
                dialog.dismiss();
                activity.finishAffinity();
                PrefsHelper.putBoolean(this.context, "SHOW_FEEDBACK", true);
                PrefsHelper.putLong(this.context, "SAVE_TIME_RATE", Calendar.getInstance().getTimeInMillis());
                // Feedback records status 5 and keeps SHOW_FEEDBACK set, so a later show() opens
                // straight on the review panel.
                PrefsHelper.putInt(this.context, "SAVE_STATUS_RATE", 5);
                return;
            default:
                return;
        }
    }

    public RateDialog(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Builds and shows the dialog, then decides whether it may stay; views are bound only here, so
     * the bound fields and handlers cannot be used before show() runs.
     */
    public void show() {
        this.dialog = new Dialog(this.context);
        View view = View.inflate(this.context, R.layout.dialog_rate, null);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.dialog.setContentView(view);
        // Back presses and outside taps cannot close it, so only the buttons dismiss it.
        this.dialog.setCancelable(false);
        ButterKnife.bind(this, view);
        this.dialog.show();
        // Rate starts non-clickable, and onStarClick makes it clickable once a star is tapped.
        this.btn_rate.setClickable(false);
        this.prefs = this.context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        if (PrefsHelper.getBoolean(this.context, "SHOW_FEEDBACK")) {
            this.imv_star.setVisibility(View.GONE);
            this.ll_review.setVisibility(View.VISIBLE);
            this.ll_rate.setVisibility(View.GONE);
            this.ll_btn.setVisibility(View.GONE);
        }
        // Within rateInterval of the last saved time, the activity is finished and the dialog
        // dismissed right after being shown. Example: with the time saved at 10:00, a call at
        // 13:00 compares 14:00 >= 13:00 and closes, while a call at 14:30 lets the dialog stay. A
        // saved time of 0 lets it stay.
        if (PrefsHelper.getLong(context, "SAVE_TIME_RATE") + this.rateInterval >= Calendar.getInstance().getTimeInMillis()) {
            this.activity.finish();
            this.dialog.dismiss();
            Log.d("RATE", "show: ");
            return;
        }
        // Once the dialog is allowed to stay, the saved time is reset to 0 until a handler records
        // a new one.
        PrefsHelper.putLong(context, "SAVE_TIME_RATE", 0L);
    }
}
