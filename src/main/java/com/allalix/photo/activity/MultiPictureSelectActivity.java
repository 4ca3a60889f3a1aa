/*
 * Lists the device's image albums, with a combined "all images" album first, and forwards the
 * user's picks to the caller. Tapping an album opens ImageGridActivity with that position, the
 * selection limit and the compress flag. Any successful result with data is passed straight back
 * and this activity finishes. AlbumHelper is initialised in onCreate and destroyed in onDestroy.
 */
package com.allalix.photo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.allalix.photo.PhotoPick;
import com.allalix.photo.R;
import com.allalix.photo.adapter.ImageBucketAdapter;
import com.allalix.photo.other.AlbumHelper;
import com.allalix.photo.other.ImageBucket;
import com.allalix.photo.other.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class MultiPictureSelectActivity extends FragmentActivity {
    public ListView listView;
    public ImageBucketAdapter bucketAdapter;
    public List<ImageBucket> buckets;
    public int maxSelect = 0;
    public boolean compress = true;

    public AlbumHelper albumHelper;

    private void initData() {
        // Unlike ImageGridActivity, this list comes from the return value of getImagesBucketList.
        // The combined album is then inserted at its front.
        buckets = albumHelper.getImagesBucketList(true);
        //添加全部系统相册
        ImageBucket imageBucket = new ImageBucket();
        imageBucket.bucketName = "所有图片";
        imageBucket.imageList = new ArrayList<>();
        //不限制相册添加到全部中
        for (ImageBucket bucket : buckets) {
            imageBucket.count += bucket.count;
            // Clears selection flags on the shared ImageItem objects, so every album starts with
            // nothing chosen.
            for (ImageItem item : bucket.imageList) {
                item.isSelected = false;
            }
            imageBucket.imageList.addAll(bucket.imageList);
        }
        // The combined album becomes position 0, which is the position ImageGridActivity treats as
        // the combined album.
        buckets.add(0, imageBucket);
        // Both values are read only to pass them on to ImageGridActivity.
        maxSelect = getIntent().getIntExtra("com.allalix.classes.imagelist_max", 0);
        compress = getIntent().getBooleanExtra("com.allalix.classes.compress", true);
    }

    private void initView() {
        initTitle();
        listView = (ListView) findViewById(R.id.listview);
        bucketAdapter = new ImageBucketAdapter(MultiPictureSelectActivity.this, buckets);
        listView.setAdapter(bucketAdapter);
        // The tapped list position is sent as the album index. ImageGridActivity rebuilds its own
        // album list and uses this position to pick from it.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent(MultiPictureSelectActivity.this, ImageGridActivity.class);
            data.putExtra("com.allalix.classes.imagelist", position);
            data.putExtra("com.allalix.classes.imagelist_max", maxSelect);
            data.putExtra("com.allalix.classes.compress", compress);
            startActivityForResult(data, 10003);
        });
    }

    private void initTitle() {
        FrameLayout flTitleContainer = findViewById(R.id.title_container);
        PhotoPick instance = PhotoPick.getInstance();
        if (instance.getBindInterface() != null && instance.createPickView(this) != null) {
            flTitleContainer.addView(instance.createPickView(this));
        } else {
            View titleView = LayoutInflater.from(this).inflate(R.layout.layout_photo_title,
                    null);
            // The default title bar shows a close label on the right instead of a back arrow;
            // tapping it finishes without a result.
            titleView.setBackgroundResource(R.color.color_r01);
            TextView titleTv = titleView.findViewById(R.id.title_tv);
            TextView rightTv = titleView.findViewById(R.id.right_tv);
            rightTv.setVisibility(View.VISIBLE);
            titleTv.setText("选择相册");
            titleTv.setTextColor(ContextCompat.getColor(this,R.color.color_c01));
            rightTv.setOnClickListener(v -> MultiPictureSelectActivity.this.finish());
            flTitleContainer.addView(titleView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result with data is forwarded unchanged. A
        // cancelled grid leaves this list open.
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            MultiPictureSelectActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket);
        albumHelper = AlbumHelper.getInstance();
        albumHelper.init(getApplicationContext());
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases AlbumHelper when this activity is destroyed.
        albumHelper.destroy();
    }

}
