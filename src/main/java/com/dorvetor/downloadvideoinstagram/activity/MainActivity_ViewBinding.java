/*
 * Binds MainActivity's annotated view fields. The constructor looks up each id in the source view
 * and casts the view to the field's type, and unbind sets the fields back to null. Every lookup is
 * required, so a layout missing any of the ids makes construction fail.
 */
package com.dorvetor.downloadvideoinstagram.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorvetor.downloadvideoinstagram.R;
import com.dorvetor.downloadvideoinstagram.view.NonSwipeableViewPager;
import com.rahimlis.badgedtablayout.BadgedTabLayout;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {

    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", BadgedTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", NonSwipeableViewPager.class);
        target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", TextView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // target also serves as the bound flag: it is nulled first, so a second unbind call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBarLayout = null;
        target.mToolbar = null;
        target.mTabs = null;
        target.mViewPager = null;
        target.space = null;
    }
}
