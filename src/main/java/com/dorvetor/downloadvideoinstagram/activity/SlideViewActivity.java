/*
 * Decodes the file at the given path into a bitmap when the screen is created and shows it in
 * iv_slide.
 */
package com.dorvetor.downloadvideoinstagram.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.dorvetor.downloadvideoinstagram.R;

/**
 * Shows the image file at the "insta_path" extra.
 */
public class SlideViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_view);
        ImageView image = findViewById(R.id.iv_slide);
        // decodeFile returns null for a null path, a missing file or data it cannot decode, so the
        // view is simply left empty.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("insta_path")));
    }
}
