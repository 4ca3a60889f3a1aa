/*
 * Shows a three-column grid of share targets and shares the image named by the string passed to
 * start. A tap loads that image as a Bitmap off the main thread, shares it to the tapped target,
 * and then closes the activity.
 */
package com.allalix.uni;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.share.ShareAdapter;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.GlideUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;

public class UniShareActivity extends BaseActivity {

    /**
     * Intent key written by start and read in onCreate.
     */
    public static final String EXTRA_SHARE_DATA = "share_data";

    public static void start(Context context, String data) {
        Intent intent = new Intent(context, UniShareActivity.class);
        intent.putExtra(EXTRA_SHARE_DATA, data);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_share);
        String data = getIntent().getStringExtra(EXTRA_SHARE_DATA);

        RecyclerView recyclerView = findViewById(R.id.grid_dialog_bottom);
        // Tapping the outer layout closes the screen without sharing.
        findViewById(R.id.layout).setOnClickListener(v -> finish());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        ShareAdapter adapter = new ShareAdapter(this);
        adapter.setData(new YxShareUtils(this).allShareMedia());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((v, position) -> {
            SHARE_MEDIA item = adapter.getItem(position);
            // Each tap starts its own load, and the target captured in item is the one that tap
            // chose.
            addDisposable(Flowable.create((FlowableOnSubscribe<Bitmap>) e -> {
                // This fetch runs synchronously inside the emitter, and ioToMain keeps it on an IO
                // thread.
                Bitmap query =
                        GlideUtil.getBitmap(this,
                                data, Integer.MIN_VALUE);
                // A null bitmap completes without emitting, so onValue never runs and the
                // activity stays open.
                if (query != null) {
                    e.onNext(query);
                } else {
                    e.onComplete();
                }
            }, BackpressureStrategy.BUFFER)
                    .compose(YxSchedulers.<Bitmap>ioToMain())
                    .subscribeWith(new YxSubscriber<Bitmap>() {
                        @Override
                        public void onValue(Bitmap bitmap) {
                            // Title, text and link are passed empty, so only the bitmap is shared;
                            // the activity finishes right after the share call.
                            new YxShareUtils(UniShareActivity.this).shareWithMedia("", "", bitmap, "", item);
                            finish();
                        }
                    }));
        });
    }
}
