/*
 * Drives a screen that takes an Instagram post link, either from the clipboard on each resume or
 * typed and checked by the user, and fetches the post's JSON with Volley. The JSON is turned into
 * MediaItem entries shown in a ViewPager with prev/next arrows. The list mediaItems and the index
 * currentPage are the shared state: the JSON callbacks fill the list and the adapter, the page
 * listener moves currentPage, and save and share read the item at currentPage. Saving first makes
 * sure storage permission is recorded in preferences. Each new file is then handed to
 * DownloadService and recorded in VideoListModel.
 */
package com.dorvetor.downloadvideoinstagram.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorvetor.downloadvideoinstagram.AppController;
import com.dorvetor.downloadvideoinstagram.R;
import com.dorvetor.downloadvideoinstagram.activity.MainActivity;
import com.dorvetor.downloadvideoinstagram.service.DownloadService;
import com.dorvetor.downloadvideoinstagram.service.InstaClipBoard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdManager;
import unnamed.FileUtils;
import unnamed.MediaItem;
import unnamed.MediaPagerAdapter;
import unnamed.PermissionListener;
import unnamed.PermissionManager;
import unnamed.PrefsHelper;
import unnamed.VideoInfo;
import unnamed.VideoItem;
import unnamed.VideoListModel;

public class InstagramFragment extends Fragment {

  /**
   * Host activity, cast in onAttach; after starting a download the fragment also switches the
   * activity's mViewPager.
   */
  private MainActivity activity;

  @BindView(R.id.edtUrl) EditText edtUrl;
  @BindView(R.id.rlinclude) View mRlinclude;
  @BindView(R.id.btnPaste) View mPaste;
  @BindView(R.id.viewPager) ViewPager mViewPager;
  @BindView(R.id.btnSave) Button btnSave;
  @BindView(R.id.iv_prev) ImageView ivPrev;
  @BindView(R.id.iv_next) ImageView ivNext;
  @BindView(R.id.btnSaveAll) Button btnSaveAll;
  @BindView(R.id.btnShare) Button btnShare;
  @BindView(R.id.shareMulti) Button shareMulti;
  @BindView(R.id.scroll_view) ScrollView mScrollView;
  @BindView(R.id.howto) View mHowTo;
  @BindView(R.id.ads_native_main) FrameLayout ads_native_main;

  /**
   * These flags gate the arrow clicks; next starts enabled and prev disabled, and the page
   * listener and addMediaItem change them.
   */
  private boolean nextEnabled = true;
  private boolean prevEnabled;
  /**
   * Index into mediaItems used by save and share; it starts at 0 and is moved by the page
   * listener.
   */
  private int currentPage;
  /**
   * Recreated on every resume by setupViewPager and filled only when addMediaItem runs.
   */
  private MediaPagerAdapter pagerAdapter;
  /**
   * Set in checkClipboard, which onResume runs before any click can reach pasteUrl.
   */
  private ClipboardManager clipboardManager;
  private String tag = InstagramFragment.class.getSimpleName();
  /**
   * Items of the loaded post; parseResponse clears and refills it, and downloads, share and the
   * page listener read it by position.
   */
  private List<MediaItem> mediaItems = new ArrayList<>();
  private ProgressDialog progressDialog;
  private VideoListModel videoListModel;
  private boolean urlChecked;

  public static InstagramFragment newInstance() {

    return new InstagramFragment();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException unless the host is MainActivity.
    activity = (MainActivity) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_instagram, container, false);
    // Binding has to come before initUi, which loads the native ad into the bound ads_native_main.
    ButterKnife.bind(this, view);
    initUi();
    Log.d("dbg1234", "onCreateView: ");
    videoListModel = new VideoListModel(activity);

    return view;
  }

  protected void initUi() {
    setHasOptionsMenu(true);
    initProgressDialog();
    AdManager.getInstance().loadNative(activity, ads_native_main);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  private void setupViewPager() {
    pagerAdapter = new MediaPagerAdapter(activity);
    mViewPager.setAdapter(pagerAdapter);

    // A new adapter and page listener are installed on every resume, so page state starts over
    // each time; the previous resume's listener is removed first.
    mViewPager.clearOnPageChangeListeners();
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
        // During a drag this reports the leftmost visible page, so currentPage can trail the page
        // being moved to until onPageSelected runs.
        currentPage = i;
      }

      @Override public void onPageScrollStateChanged(int i) {
      }

      // Sets the arrows for page i: the last of several hides next, the first of several hides
      // prev, a single page hides both, and any other page shows both.
      @Override public void onPageSelected(int i) {
        currentPage = i;
        if (i == mediaItems.size() - 1 && mediaItems.size() > 1) {
          ivNext.setVisibility(View.GONE);
          ivPrev.setVisibility(View.VISIBLE);
          nextEnabled = false;
          prevEnabled = true;
        } else if (i == 0 && mediaItems.size() > 1) {
          ivNext.setVisibility(View.VISIBLE);
          ivPrev.setVisibility(View.GONE);
          nextEnabled = true;
          prevEnabled = false;
        } else if (i > 0 || i < mediaItems.size() - 1) {
          ivNext.setVisibility(View.VISIBLE);
          ivPrev.setVisibility(View.VISIBLE);
          nextEnabled = true;
          prevEnabled = true;
        } else {
          // Reached with size 1 and page 0; an empty list also ends up in this branch but leaves
          // the arrows as they were.
          if (i == 0 && mediaItems.size() == 1) {
            ivNext.setVisibility(View.GONE);
            ivPrev.setVisibility(View.GONE);
          }
        }
      }
    });
  }

  /**
   * Arrow clicks go through the enabled flags, not the arrow visibility.
   */
  @OnClick(R.id.iv_next) void nextPage() {
    if (nextEnabled) {
      // ViewPager clamps an out-of-range index into the adapter's range.
      mViewPager.setCurrentItem(currentPage + 1);
    }
  }

  @OnClick(R.id.iv_prev) void prevPage() {
    if (prevEnabled) {
      mViewPager.setCurrentItem(currentPage - 1);
    }
  }

  @Override public void onResume() {
    super.onResume();
    // The clipboard request goes out before the adapter exists; Volley delivers its answer later
    // on the main thread, after setupViewPager has run.
    checkClipboard();
    setupViewPager();
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_main, menu);
    int rateCount = PrefsHelper.getInt(getContext(), "key_rate");
    Log.d("dbg09876", "onCreateOptionsMenu: " + rateCount);
    // Item index 1 of menu_main is shown only when the stored key_rate count exceeds 5; for
    // example 6 shows it and 5 hides it.
    if (rateCount > 5) {
      menu.getItem(1).setVisible(true);
    } else {
      menu.getItem(1).setVisible(false);
    }
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.navStore:
        // The market: scheme is tried first; if no app handles it, ActivityNotFoundException falls
        // back to the web store page.
        try {
          startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("market://search?q=pub:" + "sampledev")));
        } catch (ActivityNotFoundException anfe) {
          startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("https://play.google.com/store/apps/developer?id=" + "sampledev")));
        }
        break;
      case R.id.navRate:
        String appPackageName = activity.getApplicationContext().getPackageName();
        try {
          startActivity(
              new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
          startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        break;
      case R.id.navShare:
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_title));
        share.putExtra(Intent.EXTRA_TEXT,
            "Hey check out my app at: https://play.google.com/store/apps/details?id="
                + activity.getPackageName());
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "Share with"));
        break;
      case R.id.navGuide:
        mHowTo.setVisibility(View.VISIBLE);
        mPaste.setVisibility(View.GONE);
        break;
      case R.id.navPolicy:
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("http://sampledev.example/policy")));
        break;
      case R.id.navInstagram:
        urlChecked = false;
        // Opens the Instagram app by package name; when it is not installed the launch intent is
        // null and a toast is shown instead.
        Intent launchIntent =
            activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
        if (launchIntent != null) {
          try {
            startActivity(launchIntent);
          } catch (ActivityNotFoundException e) {
            e.printStackTrace();
          }
        } else {
          Toast.makeText(activity, getString(R.string.clipboard_toast), Toast.LENGTH_SHORT).show();
        }
        break;
    }
    return true;
  }

  private void checkClipboard() {
    // The InstaClipBoard service is started on every resume, before the clipboard is read.
    Intent serviceInsta = new Intent(activity, InstaClipBoard.class);
    activity.startService(serviceInsta);
    clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assert clipboardManager != null;
    if (clipboardManager.hasPrimaryClip()) {
      ClipData clip = clipboardManager.getPrimaryClip();

      if (clip != null) {
        // Only the first clip item is read, and its text goes into the field even when it is not a
        // post link.
        ClipData.Item item = clip.getItemAt(0);

        if (item != null && item.getText() != null) {
          String text = item.getText().toString();
          edtUrl.setText(text);
          if (text.startsWith("https://www.instagram.com/") && !TextUtils.isEmpty(text)) {
            try {
              if (text.startsWith("https://www.instagram.com/")) {
                loadPostData(text.substring(0, (text + "?").indexOf("/?")) + "?__a=1", 1, text);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else {
            mHowTo.setVisibility(View.VISIBLE);
            mPaste.setVisibility(View.GONE);
          }

          Log.d(tag, "initClipboard: " + text);
        }
      }
    }
  }

  private void initProgressDialog() {
    progressDialog = new ProgressDialog(activity);
    progressDialog.setMessage(getString(R.string.dialog_loading_msg));
    // Not cancelable, so it stays up until hideProgress or onDestroy dismisses it.
    progressDialog.setCancelable(false);
  }

  @OnClick(R.id.check_url) void checkUrl() {
    urlChecked = true;
    if (FileUtils.isNetworkAvailable(activity)) {
      String url = edtUrl.getText().toString();
      if (url.startsWith("https://www.instagram.com/") && !TextUtils.isEmpty(url)) {
        try {
          // Same "/?" trimming as checkClipboard, where a link ending in "/" counts as ending in
          // "/?", but here a link without either throws into the catch and shows the invalid-URL
          // toast. Mode 2 shows the progress dialog.
          loadPostData(url.substring(0, (url + "?").indexOf("/?")) + "?__a=1", 2, url);
          mPaste.setVisibility(View.VISIBLE);
          mHowTo.setVisibility(View.GONE);
          Log.d("DBG0999", "checkUrl: " + url);
        } catch (Exception e) {
          Toast.makeText(activity, getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
          mHowTo.setVisibility(View.VISIBLE);
          mPaste.setVisibility(View.GONE);
        }
      } else {
        mHowTo.setVisibility(View.VISIBLE);
        mPaste.setVisibility(View.GONE);
        Toast.makeText(activity, getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(activity, getString(R.string.permission_guide), Toast.LENGTH_SHORT).show();
    }
  }

  @OnClick(R.id.btnPaste) void pasteUrl() {
    urlChecked = true;
    // Only fills the field from the clipboard, leaving it empty when the clip has no text; the
    // user still has to press check_url to load the post.
    edtUrl.setText("");
    if (clipboardManager.getPrimaryClip() != null
        && clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
      String pasteData =
          clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
      edtUrl.setText(pasteData);
    }
  }

  @OnClick(R.id.btnSaveAll) void saveAll() {
    // A stored true permission_key skips the prompt entirely; a denial stores false, so the next
    // tap asks again.
    if (PrefsHelper.getBoolean(activity, "permission_key")) {
      downloadAll();
    } else {
      PermissionManager.with(activity)
          .setListener(new PermissionListener() {
            @Override public void onGranted() {
              PrefsHelper.putBoolean(activity, "permission_key", true);
              downloadAll();
            }

            @Override public void onDenied(List<String> deniedPermissions) {
              PrefsHelper.putBoolean(activity, "permission_key", false);
            }
          })
          .setMessage(getString(R.string.permission_title))
          .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_EXTERNAL_STORAGE)
          .check();
    }
  }

  @OnClick({ R.id.btnSave }) void saveInsta() {
    // Same permission flow as saveAll, ending in downloadCurrent instead.
    if (PrefsHelper.getBoolean(activity, "permission_key")) {
      downloadCurrent();
    } else {
      PermissionManager.with(activity)
          .setListener(new PermissionListener() {
            @Override public void onGranted() {
              PrefsHelper.putBoolean(activity, "permission_key", true);
              downloadCurrent();
            }

            @Override public void onDenied(List<String> deniedPermissions) {
              PrefsHelper.putBoolean(activity, "permission_key", false);
            }
          })
          .setMessage(getString(R.string.permission_title))
          .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_EXTERNAL_STORAGE)
          .check();
    }
  }

  private void downloadCurrent() {
    if (FileUtils.isNetworkAvailable(activity)) {
      if (!mediaItems.isEmpty()) {
        // Needs more than 50 units of free space as FileUtils.getFreeSpace reports them, while
        // downloadAll needs more than 100.
        if (FileUtils.getFreeSpace(activity) > 50) {
          // The name is guessed from the current item's media URL, so the same URL always maps to
          // the same file name.
          String filePath = URLUtil.guessFileName(mediaItems.get(currentPage).getUrl(), null, null);
          File file = new File(PrefsHelper.getDownloadDir(activity), filePath + "downloading");
          File file2 = new File(PrefsHelper.getDownloadDir(activity), filePath);

          Log.d("DBG1233", "download: " + filePath);

          // A download starts only if neither the final file nor its name plus "downloading"
          // exists in the download directory, so a file still being written also counts as
          // present.
          if (!file.exists() && !file2.exists()) {
            DownloadService.startDownload(getContext(),
                new VideoItem(mediaItems.get(currentPage).getUrl(),
                    mediaItems.get(currentPage).getPostUrl(),
                    mediaItems.get(currentPage).isVideo()));
            activity.mViewPager.setCurrentItem(1);
            // The stored name drops the last four characters; for example, clip.mp4 becomes clip.
            videoListModel.addVideo(
                new VideoInfo(filePath.substring(0, filePath.length() - 4),
                    mediaItems.get(currentPage).getCaption(),
                    mediaItems.get(currentPage).getPostUrl()));
          } else {
            Toast.makeText(activity, getString(R.string.file_exist), Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(activity, getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(activity, getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(activity, getString(R.string.permission_guide), Toast.LENGTH_SHORT).show();
    }
  }

  private void downloadAll() {
    if (FileUtils.isNetworkAvailable(activity)) {
      if (!mediaItems.isEmpty()) {
        if (FileUtils.getFreeSpace(activity) > 100) {
          // Each item is checked on its own. An existing file raises one toast for that item while
          // the rest still start, and the activity pager is set to page 1 after each start.
          for (int i = 0; i < mediaItems.size(); i++) {
            String filePath = URLUtil.guessFileName(mediaItems.get(i).getUrl(), null, null);
            File file = new File(PrefsHelper.getDownloadDir(activity), filePath + "downloading");
            File file1 = new File(PrefsHelper.getDownloadDir(activity), filePath);
            if (!file.exists() && !file1.exists()) {
              DownloadService.startDownload(getContext(),
                  new VideoItem(mediaItems.get(i).getUrl(), mediaItems.get(i).getPostUrl(),
                      mediaItems.get(i).isVideo()));
              activity.mViewPager.setCurrentItem(1);
              videoListModel.addVideo(new VideoInfo(filePath.substring(0, filePath.length() - 4),
                  mediaItems.get(i).getCaption(), mediaItems.get(i).getPostUrl()));
            } else {
              Toast.makeText(activity, getString(R.string.file_exist), Toast.LENGTH_SHORT).show();
            }
          }
        } else {
          Toast.makeText(activity, getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(activity, getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(activity, getString(R.string.permission_guide), Toast.LENGTH_SHORT).show();
    }
  }

  @OnClick({ R.id.shareMulti, R.id.btnShare }) void shareLink() {
    urlChecked = true;
    // Shares the current page's media URL as plain text, not the post link.
    if (!mediaItems.isEmpty()) {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_TEXT, mediaItems.get(currentPage).getUrl());
      startActivity(Intent.createChooser(shareIntent, getString(R.string.menu_share)));
    } else {
      Toast.makeText(activity, getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
    }
  }

  private void loadPostData(String url, int showDialog, String oldUrl) {
    Log.d(tag, "parseUrl: " + url);

    // Any other mode loads without a dialog; both callbacks end in hideProgress, and dismissing a
    // dialog that is not showing does nothing.
    if (showDialog == 2) {
      showProgress();
    }

    // The request goes on the app-wide Volley queue, which delivers success and error on the main
    // thread, so the callbacks may touch views.
    JsonObjectRequest jsObject = new JsonObjectRequest(Request.Method.GET, url, "",
        response -> parseResponse(oldUrl, response),
        error -> onRequestError(error));
    AppController.getInstance().addToRequestQueue(jsObject);
  }

  private void parseResponse(String oldUrl, JSONObject response) {

    try {
      mPaste.setVisibility(View.VISIBLE);
      mHowTo.setVisibility(View.GONE);

      // A response without graphql.shortcode_media or edge_media_to_caption.edges jumps to the
      // outer catch, which shows the how-to and hides the paste area.
      JSONObject json = response.getJSONObject("graphql").getJSONObject("shortcode_media");
      Log.d("AAA2", "parseUrl: " + json.toString());

      final String text;
      JSONArray textObject = json.getJSONObject("edge_media_to_caption").getJSONArray("edges");
      // The caption is the text of the first caption edge's node, or null when there is no edge or
      // no node.
      text = (textObject.length() > 0 && textObject.getJSONObject(0).has("node")) ? textObject
          .getJSONObject(0)
          .getJSONObject("node")
          .getString("text") : null;

      mediaItems.clear();

      try {
        // handle multiple post
        JSONArray arr = json.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");

        btnSaveAll.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.GONE);
        shareMulti.setVisibility(View.VISIBLE);

        for (int i = 0, max = arr.length(); i < max; i++) {
          JSONObject object = arr.getJSONObject(i).getJSONObject("node");
          addMediaItem(object, text, oldUrl);
        }
      } catch (JSONException jse) {
        // Clearing again drops any children added before a JSONException part-way through the
        // loop.
        mediaItems.clear();
        shareMulti.setVisibility(View.GONE);
        btnSaveAll.setVisibility(View.GONE);
        btnShare.setVisibility(View.VISIBLE);
        // handle one post
        addMediaItem(json, text, oldUrl);
      }

      hideProgress();
    } catch (JSONException jse) {
      mPaste.setVisibility(View.GONE);
      mHowTo.setVisibility(View.VISIBLE);
      hideProgress();
      jse.printStackTrace();
      Log.e(tag, "parseUrl: " + jse.getMessage());
    }
  }

  private void onRequestError(VolleyError error) {

    mHowTo.setVisibility(View.VISIBLE);
    mPaste.setVisibility(View.GONE);
    hideProgress();
  }

  private void addMediaItem(JSONObject object, String text, String oldUrl) {
    final String url, videoUrl;
    boolean isVideo;

    try {
      // A missing is_video, URL or display_resources entry skips only this item, because the
      // exception is caught in this method and never reaches parseResponse.
      isVideo = object.getBoolean("is_video");
      if (!isVideo) {
        // Images use display_url and videos use video_url as the media URL; the second value is
        // the first display_resources src in both cases.
        url = object.getString("display_url");
        videoUrl = object.getJSONArray("display_resources").getJSONObject(0).getString("src");
      } else {
        url = object.getString("video_url");
        videoUrl = object.getJSONArray("display_resources").getJSONObject(0).getString("src");
      }
      mediaItems.add(new MediaItem(isVideo, url, videoUrl, text, oldUrl));
      Log.d(tag, "handleJson: " + mediaItems.get(0).getUrl());
      // Next shows and works only once a second item is in the list, so for a sidecar it appears
      // while the children are being added.
      if (mediaItems.size() > 1) {
        ivNext.setVisibility(View.VISIBLE);
        nextEnabled = true;
      } else {
        ivNext.setVisibility(View.GONE);
        ivPrev.setVisibility(View.GONE);
      }

      // Runs after every addition, so for a post with children the adapter is refreshed and
      // reinstalled once per child.
      pagerAdapter.setItems(mediaItems);
      pagerAdapter.notifyDataSetChanged();
      mViewPager.setAdapter(pagerAdapter);
    } catch (JSONException jse1) {
      jse1.printStackTrace();
    }
    Log.d(tag, "handleJson: " + "text:");
  }

  public void showProgress() {
    if (!progressDialog.isShowing()) progressDialog.show();
  }

  public void hideProgress() {
    // onDestroy sets the dialog to null, so a callback arriving afterwards must not touch it.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    urlChecked = false;
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }
}
