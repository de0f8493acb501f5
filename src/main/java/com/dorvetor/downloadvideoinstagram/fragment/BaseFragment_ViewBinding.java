/*
 * Looks up the eleven views of fragment_base that BaseFragment declares with @BindView and assigns
 * them to its fields; unbind() sets them back to null. No click listeners are attached. Every
 * lookup is required, so a layout missing any of these ids makes binding throw an exception naming
 * the field. Subclasses without a binding class of their own fall back to this one when
 * ButterKnife binds them.
 */
package com.dorvetor.downloadvideoinstagram.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.dorvetor.downloadvideoinstagram.R;

public class BaseFragment_ViewBinding implements Unbinder {
    private BaseFragment target;

    /**
     * mEmptyView is fetched as a plain View, so unlike the other fields no type check is made on
     * it.
     */
    public BaseFragment_ViewBinding(BaseFragment baseFragment, View view) {
        this.target = baseFragment;
        baseFragment.group_download = Utils.findRequiredViewAsType(view, R.id.group_download, "field 'group_download'", LinearLayout.class);
        baseFragment.mEmptyView = Utils.findRequiredView(view, R.id.no_items, "field 'mEmptyView'");
        baseFragment.txt_load = Utils.findRequiredViewAsType(view, R.id.txt_load, "field 'txt_load'", TextView.class);
        baseFragment.fl_load = Utils.findRequiredViewAsType(view, R.id.fl_load, "field 'fl_load'", FrameLayout.class);
        baseFragment.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        baseFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        baseFragment.nativeAds = Utils.findRequiredViewAsType(view, R.id.native_ads, "field 'nativeAds'", FrameLayout.class);
        baseFragment.adView = Utils.findRequiredViewAsType(view, R.id.adView, "field 'adView'", AdView.class);
        baseFragment.rl_ads = Utils.findRequiredViewAsType(view, R.id.rl_ads, "field 'rl_ads'", RelativeLayout.class);
        baseFragment.rvMyStudioList = Utils.findRequiredViewAsType(view, R.id.rvMyStudioList, "field 'rvMyStudioList'", RecyclerView.class);
        baseFragment.native_ads2 = Utils.findRequiredViewAsType(view, R.id.native_ads2, "field 'native_ads2'", FrameLayout.class);
    }

    /**
     * Drops the fragment's references to the old views. target is the once-only guard: it is
     * cleared first, so a second call throws IllegalStateException.
     */
    @Override
    public void unbind() {
        BaseFragment baseFragment = this.target;
        if (baseFragment != null) {
            this.target = null;
            baseFragment.group_download = null;
            baseFragment.mEmptyView = null;
            baseFragment.txt_load = null;
            baseFragment.fl_load = null;
            baseFragment.progressBar = null;
            baseFragment.mRecyclerView = null;
            baseFragment.nativeAds = null;
            baseFragment.adView = null;
            baseFragment.rl_ads = null;
            baseFragment.rvMyStudioList = null;
            baseFragment.native_ads2 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
