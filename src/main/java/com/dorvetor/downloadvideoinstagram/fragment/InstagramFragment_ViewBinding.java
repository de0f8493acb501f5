/*
 * Connects InstagramFragment's views to its fields and click methods. The constructor, reached
 * through ButterKnife.bind, looks up each view by id in the inflated layout and casts it to the
 * field's type. It also installs a debouncing click listener on each clickable view that calls the
 * matching fragment method. Each clickable view is also kept here so unbind can detach its
 * listener, and unbind clears the fragment's fields and may run only once.
 */
package com.dorvetor.downloadvideoinstagram.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvetor.downloadvideoinstagram.R;

public class InstagramFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private InstagramFragment target;

  /**
   * Views holding click listeners, kept only so unbind can remove them.
   */
  private View checkUrlView;
  private View pasteView;
  private View saveView;
  private View prevView;
  private View nextView;
  private View saveAllView;
  private View shareMultiView;
  private View shareView;

  public InstagramFragment_ViewBinding(final InstagramFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw IllegalStateException, using the description string, when an
    // id is missing from the layout, so every listed id must exist; castView likewise fails on a
    // view of the wrong type.
    target.edtUrl = Utils.findRequiredViewAsType(source, R.id.edtUrl, "field 'edtUrl'", EditText.class);
    target.mHowTo = Utils.findRequiredView(source, R.id.howto, "field 'mHowTo'");
    target.mPaste = Utils.findRequiredView(source, R.id.btnPaste, "field 'mPaste'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'saveInsta'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    saveView = view;
    // The debouncing listener ignores further clicks until a runnable posted to the main thread
    // re-enables it, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveInsta();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_prev, "field 'ivPrev' and method 'prevPage'");
    target.ivPrev = Utils.castView(view, R.id.iv_prev, "field 'ivPrev'", ImageView.class);
    prevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.prevPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'ivNext' and method 'nextPage'");
    target.ivNext = Utils.castView(view, R.id.iv_next, "field 'ivNext'", ImageView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSaveAll, "field 'btnSaveAll' and method 'saveAll'");
    target.btnSaveAll = Utils.castView(view, R.id.btnSaveAll, "field 'btnSaveAll'", Button.class);
    saveAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveAll();
      }
    });
    // Both share buttons route to the same shareLink method.
    view = Utils.findRequiredView(source, R.id.shareMulti, "field 'shareMulti' and method 'shareLink'");
    target.shareMulti = Utils.castView(view, R.id.shareMulti, "field 'shareMulti'", Button.class);
    shareMultiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareLink();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShare, "field 'btnShare' and method 'shareLink'");
    target.btnShare = Utils.castView(view, R.id.btnShare, "field 'btnShare'", Button.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareLink();
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mRlinclude = Utils.findRequiredView(source, R.id.rlinclude, "field 'mRlinclude'");
    target.ads_native_main = Utils.findRequiredViewAsType(source, R.id.ads_native_main, "field 'ads_native_main'", FrameLayout.class);
    // check_url has no field, only a click binding to checkUrl.
    view = Utils.findRequiredView(source, R.id.check_url, "method 'checkUrl'");
    checkUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkUrl();
      }
    });
    // btnPaste is looked up a second time because it backs both the mPaste field and the pasteUrl
    // click.
    view = Utils.findRequiredView(source, R.id.btnPaste, "method 'pasteUrl'");
    pasteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pasteUrl();
      }
    });
  }

  @Override public void unbind() {
    InstagramFragment target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtUrl = null;
    target.mHowTo = null;
    target.mPaste = null;
    target.mViewPager = null;
    target.btnSave = null;
    target.ivPrev = null;
    target.ivNext = null;
    target.btnSaveAll = null;
    target.shareMulti = null;
    target.btnShare = null;
    target.mScrollView = null;
    target.mRlinclude = null;
    target.ads_native_main = null;

    // Listeners are removed through the views stored here, since the fragment's fields were nulled
    // just above.
    saveView.setOnClickListener(null);
    saveView = null;
    prevView.setOnClickListener(null);
    prevView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    saveAllView.setOnClickListener(null);
    saveAllView = null;
    shareMultiView.setOnClickListener(null);
    shareMultiView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    checkUrlView.setOnClickListener(null);
    checkUrlView = null;
    pasteView.setOnClickListener(null);
    pasteView = null;
  }
}
