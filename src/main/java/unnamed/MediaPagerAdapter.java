/*
 * Pager adapter whose pages are ImageViews inflated per position. Each page starts a new thread
 * that downloads its item's preview URL, decodes it and posts the bitmap back to the view. The
 * item list is copied in setItems. Each page is its own key object, so isViewFromObject compares
 * by identity and destroyItem removes that same view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvetor.downloadvideoinstagram.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a fetched post: each shows its item's preview image, loaded on a worker thread.
 */
public class MediaPagerAdapter extends PagerAdapter {

    private final Context context;
    private List<MediaItem> items = new ArrayList<>();

    public MediaPagerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<MediaItem> items) {
        // Copied, so later changes to the caller's list do not reach the adapter.
        this.items = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = (ImageView) LayoutInflater.from(context)
                .inflate(R.layout.item_media_page, container, false);
        loadPreview(page, items.get(position).getPreviewUrl());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private static void loadPreview(ImageView page, String previewUrl) {
        new Thread(() -> {
            try (InputStream in = new URL(previewUrl).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // setImageBitmap must run on the UI thread, and post queues it there. A stream
                // that doesn't decode gives a null bitmap, which leaves the page with no image.
                page.post(() -> page.setImageBitmap(bitmap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }
}
