/*
 * Lists image buckets, with a combined all-images bucket first, and opens ImageGridActivity for
 * the tapped bucket, passing its position, the maximum count and the compress flag. A RESULT_OK
 * result that carries data is passed back to this activity's caller and this screen closes. The
 * shared bucket helper is initialised on create and released on destroy.
 */
package com.allalix.hfs.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allalix.hfs.R;
import com.allalix.hfs.photo.adapter.ImageBucketAdapter;
import com.allalix.hfs.photo.other.ImageBucket;
import com.allalix.hfs.photo.other.ImageBucketHelper;
import com.allalix.ui.YxTitleBar;

import java.util.ArrayList;
import java.util.List;

public class MultiPictureSelectActivity extends Activity {

    private static final String TAG = "MultiPictureSelectActivity";
    /**
     * onActivityResult looks only at the result code, not this request code.
     */
    private static final int REQUEST_IMAGE_GRID = 1;

    private int maxCount = 0;
    private boolean compress = true;

    private List<ImageBucket> buckets;

    private YxTitleBar titleBar;
    private ListView listView;
    private ImageBucketAdapter adapter;

    private ImageBucketHelper imageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket);

        // The helper is a shared instance, and ImageGridActivity initialises it again when it
        // opens.
        imageManager = ImageBucketHelper.getInstance();
        imageManager.init(getApplicationContext());

        loadBuckets();

        setupListView();
    }

    private void loadBuckets() {
        // The combined bucket is built the same way the grid activity builds it, so list positions
        // line up with the grid's index.
        buckets = imageManager.getImageBuckets(true);
        // the first bucket holds the images of all buckets
        ImageBucket allBucket = new ImageBucket();
        allBucket.bucketName = "所有图片";
        allBucket.imageList = new ArrayList<>();
        for (ImageBucket itm : buckets) {
            allBucket.count += itm.count;
            allBucket.imageList.addAll(itm.imageList);
        }
        buckets.add(0, allBucket);

        // These extras are read only to pass them on to the grid activity.
        maxCount = getIntent().getIntExtra(ImageGridActivity.EXTRA_IMAGE_MAX, 0);
        compress = getIntent().getBooleanExtra(ImageGridActivity.EXTRA_COMPRESS, true);
    }

    private void setupListView() {
        listView = (ListView) findViewById(R.id.listview);

        adapter = new ImageBucketAdapter(MultiPictureSelectActivity.this, buckets);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent gridIntent = new Intent(MultiPictureSelectActivity.this, ImageGridActivity.class);
                gridIntent.putExtra(ImageGridActivity.EXTRA_IMAGE_LIST, position);
                gridIntent.putExtra(ImageGridActivity.EXTRA_IMAGE_MAX, maxCount);
                gridIntent.putExtra(ImageGridActivity.EXTRA_COMPRESS, compress);

                // The grid's RESULT_OK result comes back through onActivityResult.
                startActivityForResult(gridIntent, REQUEST_IMAGE_GRID);
            }
        });

        titleBar = (YxTitleBar) findViewById(R.id.title);
        // The right title button closes the screen without setting a result.
        titleBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                if (data != null) {
                    // The grid's intent, holding the path array, is passed on unchanged; any other
                    // result keeps this list open.
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper that was initialised in onCreate.
        imageManager.release();
    }
}
