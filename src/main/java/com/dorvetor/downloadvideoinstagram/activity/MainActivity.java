/*
 * Runs the main tabbed screen: a non-swipeable pager with tabs, a toolbar and an edge-to-edge
 * window, plus ad and rating prompts. Selecting a page switches the window between edge-to-edge
 * (page 0) and full-screen (page 1), clears that tab's badge, and may request an ad once the
 * stored ad time is older than the interval. Badge counts arrive through shared-preference
 * changes. onBackPressed chooses between the rate prompt and the exit dialog from stored rating
 * state. The exit dialog and its native ad are built in initViews and released in onDestroy.
 */
package com.dorvetor.downloadvideoinstagram.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dorvetor.downloadvideoinstagram.R;
import com.dorvetor.downloadvideoinstagram.dialog.RateDialog;
import com.dorvetor.downloadvideoinstagram.view.NonSwipeableViewPager;
import com.rahimlis.badgedtablayout.BadgedTabLayout;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdManager;
import unnamed.PermissionListener;
import unnamed.PermissionManager;
import unnamed.PrefsHelper;
import unnamed.TabPagerAdapter;

public class MainActivity extends BaseActivity implements  SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {


    /**
     * Set by setActionMode and cleared by clearActionMode. When it is non-null, it is invalidated
     * each time page 0 is selected.
     */
    private ActionMode actionMode;
    /**
     * Reloaded from the TIME_SHOW_ADS preference on every page change and compared with
     * currentTime to decide whether an ad may show.
     */
    private Long lastAdShownTime;
    private Long currentTime;
    @BindView(R.id.app_bar_layout)
    public AppBarLayout appBarLayout;
    @BindView(R.id.main_toolbar)
    public Toolbar mToolbar;
    private AlertDialog exitDialog;


    @BindView(R.id.view_pager)
    public NonSwipeableViewPager mViewPager;

    @BindView(R.id.tabs)
    BadgedTabLayout mTabs;

   @BindView(R.id.space)
    TextView space;

    private SharedPreferences prefs;//  for rate us

    private UnifiedNativeAd nativeAd;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * 300000 ms is five minutes. A page change may show an ad only when the stored ad time is
     * earlier than now minus this value.
     */
    private Long adIntervalMillis = 300000L; // 5 phút

    private Boolean adDisplayed = false;

    /**
     * These are 24 hours and 4 hours in milliseconds, used by the rate-dialog timing checks in
     * onBackPressed.
     */
    private long oneDayMillis = 86400000;
    private long fourHoursMillis = 14400000;

    @Override
    protected void initViews() {
        setupToolbar();
        setupViewPager();
        requestPermissions();

        setupExitDialog();

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The activity itself handles changes to the default shared preferences, and those changes
        // drive the tab badges.
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);

        // With FLAG_LAYOUT_NO_LIMITS the window extends under the status and navigation bars. The
        // next two lines therefore pad the app bar by the status bar height and size the bottom
        // space to the navigation bar height, keeping content clear of both bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setTopPadding(appBarLayout,getStatusBarHeight(getApplicationContext()));
        setSpaceHeight(getNavigationBarHeight(getApplicationContext()));

        Log.d("HNV098734", "init: "+getNavigationBarHeight(getApplicationContext()) + "::"+ hasNavigationBar());




    }


    public void setSpaceHeight(int height) {

        ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey();
        KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // The bottom space takes the navigation bar height only when a navigation bar is shown
        if (hasNavigationBar()) {

            // Assumes space sits in a RelativeLayout, since the cast fails otherwise. When no
            // navigation bar is detected the height is left as it was, so even a call with 0
            // leaves it unchanged.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) space.getLayoutParams();
            params.height = height;
            space.setLayoutParams(params);
        }
    }
    /**
     * On API 17 and up, compares the full display size with the size the app can use, and any gap
     * in width or height counts as a navigation bar. Example: a real height of 2340 px and a
     * usable height of 2214 px give a 126 px gap, so the result is true. Older devices count as
     * having a bar only when they report neither a permanent menu key nor a back key.
     */
    public boolean hasNavigationBar() {
        boolean hasNavigationBar=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = getWindowManager().getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            hasNavigationBar =  (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;

        } else {
            boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            hasNavigationBar = !hasMenuKey && !hasBackKey;

        }

        return  hasNavigationBar;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so EventBus messages reach this screen only
        // while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRateWhenFinishDownload(String message) {

        // Only the exact string show_rate is acted on; any other String event is ignored.
        if (message.equals("show_rate")) {

            prefs = getSharedPreferences(
                    "MY_PREF", MODE_PRIVATE);
            boolean rateapp = prefs.getBoolean("insta_rate", false);


        }
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
    }

    private void setupViewPager() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(adapter);
        // Pages within two positions of the current one stay attached instead of being torn down
        // when another tab is selected.
        mViewPager.setOffscreenPageLimit(2);
        mTabs.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onPageSelected(int position) {
                // Read before the page branches because the ad check at the end needs rate above
                // 2.
                int rate= PrefsHelper.getInt(MainActivity.this,"key_rate");

                if (position == 1) {
                    // Selecting tab 1 zeroes its stored badge count and hides the badge. It then
                    // switches to full-screen: no-limits layout off, fullscreen on, bottom space
                    // set to 0, an opaque primary-colour status bar and no top padding.
                    PrefsHelper.putInt(MainActivity.this, "badge_value", 0);
                    // clear last
                    mTabs.setBadgeText(position, null);

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    setSpaceHeight(0);

                    applyStatusBarColor();



                    setTopPadding(appBarLayout,0);


                } else
                if (position == 2) {
                    // Tab 2 only resets its badge; the window mode stays as it was.
                    PrefsHelper.putInt(MainActivity.this, "badge_value_video", 0);
                    mTabs.setBadgeText(position, null);
                } else
                if (position == 0) {

                    // Position 0 restores the edge-to-edge layout from initViews and refreshes the
                    // Downloads tab's action mode, if one is open.
                    if (actionMode != null) actionMode.invalidate();
                    // clear last
                    mTabs.setBadgeText(position, null);




                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    setSpaceHeight(getNavigationBarHeight(getApplicationContext()));

                    setTopPadding(appBarLayout,getStatusBarHeight(getApplicationContext()));

                }


                lastAdShownTime = PrefsHelper.getLong(MainActivity.this, "TIME_SHOW_ADS");
                currentTime = Calendar.getInstance().getTimeInMillis();
                Log.d("hnv1234455", "onPageSelected: "+rate +"sss"+position);

                // Example: with the last ad at 1,000,000 ms and now at 1,400,000 ms, the check
                // compares against 1,400,000 − 300,000 = 1,100,000. The last ad is earlier than
                // that, so an ad is requested when rate is 3 or more. With the last ad at
                // 1,200,000 ms, no ad is requested. A stored value of 0 passes the time test.
                if (lastAdShownTime < currentTime - adIntervalMillis && rate>2) {
                    // The completion callback is empty; TIME_SHOW_ADS is stamped by the ad
                    // listener registered in setupExitDialog.
                    AdManager.getInstance().showAd(() -> {
                    });
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void requestPermissions() {
        // Requests storage read and write access, showing the rationale string. The outcome is
        // stored under permission_key: true when granted, false on denial.
        PermissionManager.with(this)
                .setListener(new PermissionListener() {
                    @Override
                    public void onGranted() {
                        PrefsHelper.putBoolean(MainActivity.this, "permission_key", true);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        PrefsHelper.putBoolean(MainActivity.this, "permission_key", false);
                    }
                })
                .setMessage(getString(R.string.permission_rationale))
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).check();
    }

    public void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;

    }

    /**
     * Clears the stored mode whichever mode is passed in.
     */
    public void clearActionMode(ActionMode actionMode) {
        this.actionMode = null;
    }

    private void setupExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog layout must contain nativeAdContainer, btn_no and btn_yes, and both buttons
        // route to this activity's onClick.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
        FrameLayout frameLayout = dialogView.findViewById(R.id.nativeAdContainer);
        builder.setView(dialogView);
        TextView btnNo = dialogView.findViewById(R.id.btn_no);
        TextView btnYes = dialogView.findViewById(R.id.btn_yes);
        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);
        // Loads a native ad into the dialog's container. bindNativeAd keeps a reference to the ad
        // so that onDestroy can destroy it.
        AdManager.loadNativeAd(this, frameLayout, (ad, adView) -> bindNativeAd(ad, adView));

        exitDialog = builder.create();


        // Runs only when the launching intent carries SHOW_ADS=true. An ad-shown listener stamps
        // TIME_SHOW_ADS with the current time. If no ad has been shown yet, the stamp is reset to
        // 0, which lets the first page change pass the five-minute check.
        if(getIntent().getBooleanExtra("SHOW_ADS",false)) {

            AdManager.getInstance().addAdListener(new AdManager.AdListener() {
                @Override
                public void onAdShown() {

                    PrefsHelper.putLong(MainActivity.this, "TIME_SHOW_ADS", Calendar.getInstance().getTimeInMillis());
                    adDisplayed = true;

                }
            });
            if (!adDisplayed) {
                PrefsHelper.putLong(this, "TIME_SHOW_ADS", 0L);
            }
        }



    }

    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        this.nativeAd = nativeAd;
        AdManager.populateNativeAd(nativeAd, adView);
    }

    private void showExitDialog() {
        // The dialog is rebuilt when onDestroy has dropped it. setupExitDialog then also loads a
        // new native ad and repeats the SHOW_ADS handling.
        if (exitDialog != null) {
            exitDialog.show();

        } else {
            setupExitDialog();
            exitDialog.show();
        }
    }


    @Override
    public void onDestroy() {
        // A dialog that is still showing is dismissed before the activity goes, so its window is
        // not left attached. The native ad is then destroyed to release its resources.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_no:
                exitDialog.dismiss();
                break;
            case R.id.btn_yes:
                exitDialog.dismiss();
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity.
                finishAffinity();
                break;
        }
    }


    @Override
    public void onBackPressed() {

        prefs = getSharedPreferences(
                "MY_PREF", MODE_PRIVATE);


        boolean rateapp = prefs.getBoolean("insta_rate", false);

        int rate = PrefsHelper.getInt(this, "key_rate");

        // When key_rate is below 3, the app closes at once. Otherwise nextInt(2) gives 0 or 1 with
        // equal odds: 0 shows the exit dialog and 1 goes on to the rate checks.
        if (rate>=3) {


            int random = new Random().nextInt(2);
            if (random % 2 == 0) {
                showExitDialog();
            } else {

                    // If insta_rate in MY_PREF is false, no rating has been stored yet, so the
                    // rate dialog is shown.
                    if (!rateapp) {

                        // chua rate lan nao
                        new RateDialog(MainActivity.this, this).show();


                    } else {

                        // Asks again when the saved rating is above 2, it was saved more than
                        // seven days ago and count_us_app is at least 10. Example: a rating of 4
                        // saved eight days ago with a count of 12 shows the dialog, while the same
                        // rating with a count of 9 falls through. The next branch reopens the
                        // dialog for a rating of exactly 5 saved within the last four hours, such
                        // as three hours ago; anything else shows the exit dialog.
                        if (PrefsHelper.getInt(getApplicationContext(), "SAVE_STATUS_RATE") > 2 &&
                                (PrefsHelper.getLong(getApplicationContext(), "SAVE_TIME_RATE") < ((Calendar.getInstance().getTimeInMillis() - (oneDayMillis*7)))) &&
                                PrefsHelper.getInt(getApplicationContext(), "count_us_app") >= 10) {

                            new RateDialog(MainActivity.this, this).show();


                        } else if (PrefsHelper.getInt(getApplicationContext(), "SAVE_STATUS_RATE") == 5 &&
                                (PrefsHelper.getLong(getApplicationContext(), "SAVE_TIME_RATE") + fourHoursMillis >= Calendar.getInstance().getTimeInMillis())) {
                            // cu da danh gia 5 sao roi

                            new RateDialog(MainActivity.this, this).show();

                        } else {
                            showExitDialog();

                        }
                    }

            }
        } else {
            finishAffinity();
        }

    }




    /**
     * Replaces all four paddings, so left, right and bottom are forced to 0.
     */
    public void setTopPadding(View view,int padding){
        view.setPadding(0,padding , 0, 0);
    }
    public int getStatusBarHeight(Context applicationContext) {
        Resources resources= applicationContext.getResources();

        // Looks up the platform dimen by name. getIdentifier returns 0 when the dimen does not
        // exist, and the method then returns 0.
        int resourceId= resources.getIdentifier("status_bar_height","dimen","android");
        if (resourceId > 0)
            return resources.getDimensionPixelSize(resourceId);

        return 0;
    }

    public int getNavigationBarHeight(Context applicationContext) {
        Resources resources= applicationContext.getResources();

        // Uses the same lookup as getStatusBarHeight. It returns the platform's declared size even
        // when no bar is on screen, so callers pair it with hasNavigationBar, as setSpaceHeight
        // does.
        int resourceId= resources.getIdentifier("navigation_bar_height","dimen","android");

        if(resourceId>0){
            return resources.getDimensionPixelSize(resourceId);
        }

        return 0;
    }


    @SuppressLint("NewApi")
    public void applyStatusBarColor(){
        Window window = getWindow();
        // setStatusBarColor takes effect only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // translucent status is off, so both flags are changed first. The colour itself needs API
        // 21.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        }
    }



    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // key can be null when preferences are cleared, hence these checks. Tab 1 mirrors
        // badge_value and tab 2 mirrors badge_value_video. A count of 0 hides the badge, and any
        // other count is shown as text; for example, 3 shows "3".
        if (key != null) {
            if (key.equals("badge_value")) {
                // update badge value
                if (PrefsHelper.getInt(this, "badge_value") == 0) {
                    mTabs.setBadgeText(1, null);
                    PrefsHelper.putInt(this, "badge_value", 0);
                } else
                mTabs.setBadgeText(1, String.valueOf(PrefsHelper.getInt(this, "badge_value")));
            }
        }

        if (key != null) {
            if (key.equals("badge_value_video")) {
                // update badge value
                if (PrefsHelper.getInt(this, "badge_value_video") == 0) {
                    mTabs.setBadgeText(2, null);
                    PrefsHelper.putInt(this, "badge_value_video", 0);
                } else
                mTabs.setBadgeText(2, String.valueOf(PrefsHelper.getInt(this, "badge_value_video")));
            }
        }
    }

}
