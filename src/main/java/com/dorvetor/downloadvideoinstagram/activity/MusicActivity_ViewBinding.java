/*
 * Binds MusicActivity's four annotated views. The constructor finds each required id in the source
 * view and casts it to the field's type, failing if one is missing, and unbind clears the fields.
 * adView is not bound here, so the activity looks it up itself. A second unbind throws because
 * target has already been set to null.
 */
package com.dorvetor.downloadvideoinstagram.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorvetor.downloadvideoinstagram.R;

import butterknife.internal.Utils;

public class MusicActivity_ViewBinding implements Unbinder {

    private MusicActivity target;

    public MusicActivity_ViewBinding(MusicActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
        target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", ImageView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        MusicActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.btn_back = null;
        target.tvEmpty = null;
        target.progressBar = null;
    }
}
