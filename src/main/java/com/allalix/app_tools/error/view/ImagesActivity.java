/*
 * Shows one image full screen from either a Uri or a string, and closes on tap. start() writes two
 * extras, "type" and "image". onCreate reads "type" to choose between a parcelable Uri and a
 * string, then loads it into the PhotoView through GlideUtil.
 */
package com.allalix.app_tools.error.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.allalix.app_tools.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.utils.GlideUtil;

public class ImagesActivity extends BaseActivity {

    public PhotoView photoView;

    /**
     * Left at the int default of 0, which is the literal onCreate tests for the Uri path.
     */
    public static int TYPE_URI;
    public static int TYPE_STRING = 1;
    /**
     * A null argument starts nothing. Any value that is not a Uri is cast to String, so other
     * types throw here.
     */
    public static void start(Context context, Object uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(context, ImagesActivity.class);
        if (uri instanceof Uri) {
            intent.putExtra("type", TYPE_URI);
            intent.putExtra("image", (Uri) uri);
        } else {
            intent.putExtra("image", (String) uri);
            intent.putExtra("type", TYPE_STRING);
        }
        context.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        photoView = findViewById(R.id.photoView);
        if (getIntent() != null) {
            // A missing type extra defaults to 1 and takes the string path.
            int intExtra = getIntent().getIntExtra("type", 1);
            if (intExtra == 0) {
                Uri uri = getIntent().getParcelableExtra("image");
                if (uri != null) {
                    GlideUtil.loadUri(this, uri, photoView);
                }
            } else {
                String uri = getIntent().getStringExtra("image");
                GlideUtil.loadUrl(this, uri, photoView);
            }
        }
        // Tapping the image closes the screen.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
