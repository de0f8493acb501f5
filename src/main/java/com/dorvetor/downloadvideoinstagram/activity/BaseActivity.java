/*
 * Fixes the setup order for screens: the layout from getLayoutResId is set, ButterKnife binds its
 * views, AdManager registers the activity, and only then does initViews run, so subclasses can use
 * bound views there.
 */
package com.dorvetor.downloadvideoinstagram.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import unnamed.AdManager;

public abstract class BaseActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        AdManager.getInstance().register(this);
        initViews();
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

}
