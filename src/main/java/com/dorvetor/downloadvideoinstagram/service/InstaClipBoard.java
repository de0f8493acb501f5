/*
 * Registers one clipboard listener in onCreate and removes that same object in onDestroy. Each
 * clipboard change looks only at the text of the first clip item and may launch MainActivity in a
 * new task.
 */
package com.dorvetor.downloadvideoinstagram.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;

import com.dorvetor.downloadvideoinstagram.activity.MainActivity;

import unnamed.PrefsHelper;

/**
 * Listens to the clipboard while it runs: an Instagram link copied while the app is in the
 * background ("Call_app" true) opens MainActivity, whose Instagram tab reads the clipboard.
 */
public class InstaClipBoard extends Service {

    private ClipboardManager clipboard;
    /**
     * Kept in a field because removePrimaryClipChangedListener needs the same instance that was
     * added; a new method reference would not match it.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener listener = this::onClipChanged;

    @Override
    public void onCreate() {
        super.onCreate();
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(listener);
    }

    private void onClipChanged() {
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemAt(0).getText() != null
                && clip.getItemAt(0).getText().toString().startsWith("https://www.instagram.com/")
                && PrefsHelper.getBoolean(this, "Call_app")) {
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onDestroy() {
        clipboard.removePrimaryClipChangedListener(listener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
