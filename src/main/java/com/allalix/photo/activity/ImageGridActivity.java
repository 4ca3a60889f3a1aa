/*
 * Shows a grid of device images from one album and returns the paths the user picks. onCreate asks
 * AlbumHelper for every album, builds a combined "all images" album at position 0, and uses the
 * index passed in the Intent to choose the list shown. The adapter, two preview dialogs and the
 * confirm button share that list, its isSelected flags and selectedCount. The confirm button
 * starts ImageProcessTask. It reads the adapter's selected paths, compresses them if asked, sets
 * them as the activity result and finishes.
 */
package com.allalix.photo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.allalix.photo.ImageHelper;
import com.allalix.photo.ImagePreviewDialog;
import com.allalix.photo.PhotoPick;
import com.allalix.photo.R;
import com.allalix.photo.adapter.ImageGridAdapter;
import com.allalix.photo.other.AlbumHelper;
import com.allalix.photo.other.ImageBucket;
import com.allalix.photo.other.ImageItem;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageGridActivity extends FragmentActivity {

    public GridView gridView;
    public ImageGridAdapter adapter;
    public List<ImageItem> images;

    /**
     * Read from the Intent with a default of 0. It is passed to the adapter and both preview
     * dialogs, which apply any limit.
     */
    public int maxSelect = 0;
    public AlbumHelper albumHelper;
    /**
     * Tracks the count last reported by the adapter callback or a preview dialog. It is handed to
     * each new dialog as the starting count and shown on the confirm button.
     */
    public int selectedCount = 0;
    public TextView previewView;
    public Button confirmButton;
    public FrameLayout loadingView;
    /**
     * Decides both whether selected images are compressed and whether the loading overlay appears
     * while ImageProcessTask runs.
     */
    public boolean compress = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        albumHelper = AlbumHelper.getInstance();
        albumHelper.init(getApplicationContext());
        // Index 0 picks the combined album built below; index i picks the (i-1)th non-null album
        // in the bucket map's iteration order.
        int index = getIntent().getIntExtra("com.allalix.classes.imagelist", 0);
        // The return value is ignored; the call is made so that the bucket map read next is
        // filled.
        albumHelper.getImagesBucketList(true);
        List<ImageBucket> list = new ArrayList<>();
        Map<String, ImageBucket> map = albumHelper.getBucketMap();
        for (Map.Entry entry : map.entrySet()) {
            if (entry.getValue() != null) {
                list.add((ImageBucket) entry.getValue());
            }
        }

        // With no albums this returns before initView, so no views, listeners or list are set up.
        if (list.size() == 0) {
            // 未找到图片
            return;
        }
        ImageBucket imageBucket = new ImageBucket();
        imageBucket.bucketName = "所有图片";
        imageBucket.imageList = new ArrayList<>();
        //不限制相册添加到全部中
        for (ImageBucket bucket : list) {
            imageBucket.count += bucket.count;
            for (ImageItem item : bucket.imageList) {
                item.isSelected = false;
            }
            imageBucket.imageList.addAll(bucket.imageList);
        }
        list.add(0, imageBucket);
        // An index past the end leaves images null. For example, two albums of 3 and 5 images give
        // a list of size 3 (combined count 8), so index 2 picks the second album and index 3 picks
        // nothing.
        if (list.size() > index) {
            images = list.get(index).imageList;
        }

        maxSelect = getIntent().getIntExtra("com.allalix.classes.imagelist_max", 0);
        compress = getIntent().getBooleanExtra("com.allalix.classes.compress", true);
        initView();


    }

    private void initView() {
        initTitle();
        loadingView = findViewById(R.id.photo_loading);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ImageGridAdapter(ImageGridActivity.this, images, maxSelect);
        gridView.setAdapter(adapter);
        // The adapter reports the new selected count after each toggle; only the counter and the
        // button label change here.
        adapter.setCallback(num -> {
            selectedCount = num;
            confirmButton.setText("确定(" + num + ")");
        });
        // Tapping a cell previews the whole current list from that position. The dialog hands back
        // a list that replaces images before the grid refreshes.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            ImagePreviewDialog dialog = new ImagePreviewDialog(ImageGridActivity.this,
                    images, position, maxSelect, selectedCount, (images, selectCount) -> {
                ImageGridActivity.this.images = images;
                adapter.notifyDataSetChanged();
                selectedCount = selectCount;
                confirmButton.setText("确定(" + selectedCount + ")");
            });
            dialog.show();
        });

        previewView.setOnClickListener(v -> {
            if (images != null && images.size() > 0) {
                // Only items currently flagged as selected are collected, so the preview shows
                // just the chosen images.
                List<ImageItem> someImage = new ArrayList<>();
                //有多少张选择多少张
                for (ImageItem item : images) {
                    if (item.isSelected) {
                        someImage.add(item);
                    }
                }
                if (someImage.size() > 0) {
                    ImagePreviewDialog dialog = new ImagePreviewDialog(ImageGridActivity.this,
                            someImage, 0, maxSelect, selectedCount, (images, selectCount) -> {
                        // Each grid item whose imageId is in the returned list takes the
                        // isSelected flag of the someImage entry at the same position as that id.
                        List<String> ids = new ArrayList<>();
                        for (ImageItem item : images) {
                            ids.add(item.imageId);
                        }
                        for (ImageItem item : ImageGridActivity.this.images) {
                            if (ids.contains(item.imageId)) {
                                item.isSelected = someImage.get(ids.indexOf(item.imageId)).isSelected;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        selectedCount = selectCount;
                        confirmButton.setText("确定(" + selectedCount + ")");
                    });
                    dialog.show();
                } else {
                    // Reached when the list has images but none is selected; the branch below
                    // covers an empty or null list.
                    Toast.makeText(ImageGridActivity.this, "请先选择照片", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ImageGridActivity.this, "请先选择照片", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Each part uses a PhotoPick customisation only when a bind interface is set and the hook
     * returns a non-null value. Otherwise it falls back to the built-in title bar with a back
     * arrow, the default button background and the default text colour.
     */
    public final void initTitle() {
        FrameLayout flTitleContainer = findViewById(R.id.title_container);
        PhotoPick instance = PhotoPick.getInstance();
        if (instance.getBindInterface() != null && instance.createPreviewView(this) != null) {
            flTitleContainer.addView(instance.createPreviewView(this));
        } else {
            View titleView = LayoutInflater.from(this).inflate(R.layout.layout_photo_title,
                    null);
            TextView titleTv = titleView.findViewById(R.id.title_tv);
            titleTv.setText("选择照片");
            ImageView backIv = titleView.findViewById(R.id.back_iv);
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(v -> ImageGridActivity.this.finish());
            flTitleContainer.addView(titleView);
        }

        confirmButton = findViewById(R.id.bt);
        // Each tap creates and runs a new ImageProcessTask.
        confirmButton.setOnClickListener(v -> new ImageProcessTask().execute());
        if (instance.getBindInterface() != null && instance.getCheckedBackground(this) != null) {
            confirmButton.setBackground(instance.getCheckedBackground(this));
        } else {
            confirmButton.setBackground(ContextCompat.getDrawable(this,R.drawable.yx_affirm_selector));
        }
        previewView = findViewById(R.id.preview);
        if (instance.getBindInterface() != null && instance.getMaxCount() != 0) {
            previewView.setTextColor(instance.getMaxCount());
        } else {
            previewView.setTextColor(ContextCompat.getColor(this,R.color.color_r01));
        }
    }

    /**
     * onPreExecute and onPostExecute toggle the loading overlay only when compress is set.
     * doInBackground builds the result Intent, and onPostExecute always finishes the activity
     * afterwards.
     */
    public class ImageProcessTask extends AsyncTask<String, Void, Boolean> {

        private ImageProcessTask() {
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (isCompress(ImageGridActivity.this)) {
                getLoadingView(ImageGridActivity.this).setVisibility(View.GONE);
            }
            ImageGridActivity.this.finish();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (isCompress(ImageGridActivity.this)) {
                getLoadingView(ImageGridActivity.this).setVisibility(View.VISIBLE);
            }

        }

        @Override
        public Boolean doInBackground(String... strings) {
            List<String> result = new ArrayList<>();
            // The values of the adapter's selected map are the image paths to return.
            Iterator<String> iterator = getGridAdapter(ImageGridActivity.this).getSelectedMap().values().iterator();
            while (iterator.hasNext()) {
                String path = null;
                try {
                    // With compress set, each path goes through ImageHelper.compressImage with 80,
                    // and the returned path is used instead. Null or empty paths from either
                    // branch are dropped below.
                    path = isCompress(ImageGridActivity.this) ? ImageHelper.compressImage(iterator.next(), 80,
                            ImageGridActivity.this) : iterator.next();
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(path)) {
                    result.add(path);
                }
            }

            // When no path survives, a null array is stored under the same key used for the album
            // index extra.
            String[] imgs = result.size() > 0 ? result.toArray(new String[0]) : null;
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArray("com.allalix.classes.imagelist", imgs);
            data.putExtras(bundle);
            // The result is set here, so it is already in place when onPostExecute calls finish.
            ImageGridActivity.this.setResult(RESULT_OK, data);
            return true;
        }
    }

    /**
     * These static accessors give ImageProcessTask the activity's compress flag, overlay and
     * adapter.
     */
    public static boolean isCompress(ImageGridActivity activity) {
        return activity.compress;
    }

    public static FrameLayout getLoadingView(ImageGridActivity activity) {
        return activity.loadingView;
    }

    public static ImageGridAdapter getGridAdapter(ImageGridActivity activity) {
        return activity.adapter;
    }
}
