/*
 * Shows one image bucket as a grid, lets the user select up to a maximum number of images, then
 * returns their paths, compressed or not. The bucket list gets a combined all-images bucket at
 * index 0, and the incoming position picks the bucket from that list. The adapter reports
 * selection changes and posts message 0 to the handler when the limit is hit. Confirming runs
 * CompressImagesTask, which sets the result and finishes.
 */
package com.allalix.hfs.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.photo.adapter.ImageGridAdapter;
import com.allalix.hfs.photo.other.ImageBucket;
import com.allalix.hfs.photo.other.ImageBucketHelper;
import com.allalix.hfs.photo.other.ImageItem;
import com.allalix.ui.YxTitleBar;
import com.allalix.utils.CollectionUtils;
import com.allalix.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片选择.
 */
public class ImageGridActivity extends BaseActivity {
    /**
     * Used both ways: it arrives as an int bucket position and leaves as a string array of paths
     * in the result.
     */
    public static final String EXTRA_IMAGE_LIST = "com.allalix.classes.imagelist";
    public static final String EXTRA_IMAGE_MAX = "com.allalix.classes.imagelist_max";
    public static final String EXTRA_COMPRESS = "com.allalix.classes.compress";

    private YxTitleBar titleBar;
    private ImageBucketHelper imageManager;

    private GridView gridView;
    private ImageGridAdapter imageAdapter;

    private Button confirmButton;
    private List<ImageItem> imageItems;
    /**
     * Stays 0 when the caller gives no maximum.
     */
    private int maxCount = 0;
    private int selectedCount = 0;
    private boolean compress = true;

    private HashMap<String, ImageView> imageViewMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);

        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imageManager = ImageBucketHelper.getInstance();
        imageManager.init(getApplicationContext());

        // Indexes the list after the combined bucket is inserted, so 0 means all images and n
        // means the helper's bucket n-1.
        int imageListPosition = getIntent().getIntExtra(EXTRA_IMAGE_LIST, 0);

        List<ImageBucket> buckets = imageManager.getImageBuckets(false);
        // With no buckets, the screen is left without a grid or a confirm button.
        if (CollectionUtils.isEmpty(buckets)) {
            return;
        }
        // the first bucket holds the images of all buckets
        ImageBucket allBucket = new ImageBucket();
        allBucket.bucketName = "所有图片";
        allBucket.imageList = new ArrayList<>();
        // The combined bucket's count and images are the sums over every bucket.
        for (ImageBucket itm : buckets) {
            allBucket.count += itm.count;
            allBucket.imageList.addAll(itm.imageList);
        }
        buckets.add(0, allBucket);


        imageItems = buckets.get(imageListPosition).imageList;
        maxCount = getIntent().getIntExtra(EXTRA_IMAGE_MAX, 0);
        compress = getIntent().getBooleanExtra(EXTRA_COMPRESS, true);

        setupGridView();

        confirmButton = (Button) findViewById(R.id.bt);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs with an empty argument array; the selection is read from the adapter
                // instead.
                new CompressImagesTask().execute(new String[0]);
            }
        });
    }

    private void setupGridView() {

        gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector hides the grid's default touch highlight.
        gridView.setSelector(new ColorDrawable(0));
        // The handler goes to the adapter so it can post message 0 when the maximum is reached.
        imageAdapter = new ImageGridAdapter(ImageGridActivity.this, imageItems, handler, maxCount);
        gridView.setAdapter(imageAdapter);
        imageAdapter.setOnSelectChangedListener(new ImageGridAdapter.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(int count) {
                selectedCount = count;
                confirmButton.setText("确定(" + selectedCount + ")");
            }
        });

        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageItems != null && imageItems.size() > 0) {
                    // The preview opens at the first image with the current count; its result
                    // replaces the grid data and the count.
                    ImagePreviewDialog dialog = new ImagePreviewDialog(ImageGridActivity.this,imageItems,0,handler,maxCount,selectedCount,new ImagePreviewDialog.OnPreviewResultListener() {
                        @Override
                        public void onResult(List<ImageItem> items, int count) {
                            imageItems=items;
                            imageAdapter.setData(items);
                            selectedCount=count;
                            confirmButton.setText("确定(" + selectedCount + ")");
                        }
                    });
                    dialog.show();
                } else {
                    Toast.makeText(ImageGridActivity.this, "请先选择照片", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Only message 0 does anything: it shows the maximum-selection toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ImageGridActivity.this, "最多选择" + maxCount + "张图片",
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    private class CompressImagesTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast holds because execute is given a String array.
            return compressImages((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onCompressDone((Boolean) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress is shown only when compressing, and onCompressDone dismisses it under the
            // same condition.
            if (compress) {
                showProgress("图片压缩将为您节省流量，请稍后...");
            }
        }

        protected void onCompressDone(Boolean o) {
            super.onPostExecute(o);
            if (compress) {
                dismissProgress();
            }
            // The result was already set in the background step, so finishing delivers it.
            finish();
        }

        /**
         * Runs on the background thread and always returns true.
         */
        protected Boolean compressImages(String... args) {
            //压缩图片
            List<String> ims = new ArrayList<>();
            Map<String, String> maps = imageAdapter.getSelectedMap();
            for (String item : maps.values()) {
                String compressP = "";
                if (compress) {
                    // Each selected path is compressed with quality 70; an empty returned path is
                    // skipped.
                    compressP = ImageUtils.compressImage(item, 70, ImageGridActivity.this);
                } else {
                    compressP = item;
                }
                if (!TextUtils.isEmpty(compressP))
                    ims.add(compressP);
            }
            String[] imPaths = null;
            // If nothing survives, a null array is stored, yet the result is still RESULT_OK.
            if (ims.size() > 0) {
                imPaths = ims.toArray(new String[0]);
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArray(EXTRA_IMAGE_LIST, imPaths);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            return true;
        }
    }
}
