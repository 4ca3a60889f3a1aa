/*
 * Pages through exam paper images without fragments: instantiateItem inflates a page, finds its
 * PhotoView, progress bar and error text, and starts a Glide load whose OnLoadBitmapListener
 * updates them. After a successful load a long press, and after a failure a tap on the error text,
 * lead to showSaveDialog, then requestSavePermission, then downloadImage, which writes the file
 * and reports the result with a toast. Each download's Disposable is handed to the activity.
 * destroyItem clears the page's Glide request before removing its view.
 */
package com.allalix.exam.line.view.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.allalix.hfs.base.BaseActivity;
import kotlin.Unit;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.networkmodule.request.DownloadUtils;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.FileUtil;
import com.allalix.utils.GlideApp;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ToastUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import android.os.Environment;

import java.io.File;
import java.util.List;

public class LinePaperScannerAdapter extends PagerAdapter {
    /**
     * Serves as Glide context, dialog owner, permission host and holder of download subscriptions.
     */
    public BaseActivity activity;
    public List<String> images;
    public LayoutInflater inflater;

    public LinePaperScannerAdapter(BaseActivity activity, List<String> images) {
        this.activity = activity;
        this.images = images;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, which is also what
        // isViewFromObject compares against.
        View view = (View) object;
        PhotoView photoView = view.findViewById(com.allalix.exam.R.id.image);
        // Clearing cancels any load still running for this view before the page is dropped.
        GlideApp.with(activity).clear(photoView);
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return images == null?0:images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(com.allalix.exam.R.layout.item_pager_image_online, container, false);
        PhotoView image = view.findViewById(com.allalix.exam.R.id.image);
        ProgressBar progressBar = view.findViewById(com.allalix.exam.R.id.loading);
        TextView tvError = view.findViewById(com.allalix.exam.R.id.tv_error);
        bindImage(position, image, progressBar, tvError);
        container.addView(view);
        return view;
    }

    public final void bindImage(int position, PhotoView imageView, final ProgressBar progressBar, final TextView errorView) {
        progressBar.setVisibility(View.VISIBLE);
        // A null list or a position at or past its size returns before any listener or load is
        // created.
        if (images == null || position >= images.size())
            return;
        // One listener per page carries that page's own views and address.
        OnLoadBitmapListener<Drawable> listener = new OnLoadBitmapListener<>(progressBar, imageView, errorView, images.get(position));
        GlideUtil.loadImage(activity, images.get(position), imageView, listener);

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public class OnLoadBitmapListener<T> implements RequestListener<T> {
        public String imageUrl;
        public View imageView;
        public View errorView;
        public ProgressBar progressBar;

        public OnLoadBitmapListener(ProgressBar progressBar, View imageView, View errorView, String imageUrl) {
            this.progressBar = progressBar;
            this.errorView = errorView;
            this.imageView = imageView;
            this.imageUrl = imageUrl;
            // Non-network addresses hide the progress bar at once.
            if (!GlideUtil.isNetworkUrl(imageUrl)) {
                this.progressBar.setVisibility(View.GONE);
            }

        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
            // On failure the error text becomes a button that opens the save dialog for the same
            // address.
            progressBar.setVisibility(View.GONE);
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setOnClickListener(v -> showSaveDialog(imageUrl));
            }
            return false;
        }

        @Override
        public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource,
                                       boolean isFirstResource) {
            progressBar.setVisibility(View.GONE);
            // The long-press save is only set up once the image has loaded; returning false leaves
            // the long press unconsumed.
            imageView.setOnLongClickListener(v -> {
                showSaveDialog(imageUrl);
                return false;
            });
            return false;
        }
    }

    public final void showSaveDialog(final String imageUrl) {
        // Local addresses only get a toast and never reach the dialog.
        if (!GlideUtil.isNetworkUrl(imageUrl)) {
            ToastUtils.showShortText(activity.getApplicationContext(), "本地图片不支持下载");
            return;
        }
        // No dialog is shown for a null or finishing activity, since it needs a live window.
        if (activity != null && !activity.isFinishing()) {
            new YxAlertDialog.Builder(activity).setMessage("下载原图到本地")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认", (dialog, which) -> {
                        // Only the positive button leads on to the permission request; the
                        // negative one has no listener.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            requestSavePermission(imageUrl);
                        }
                    })
                    .setCancelable(true)
                    .create()
                    .show();
        }
    }

    /**
     * The download starts only inside onGranted; a denial does nothing here.
     */
    public void requestSavePermission(final String imageUrl) {
        PermissionUtil.Companion.with(activity)
                .permissions(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .onGranted(() -> {
                    downloadImage(imageUrl);
                    return Unit.INSTANCE;
                });
    }

    public final void downloadImage(final String imageUrl) {
        Disposable disposable = Flowable.<String>create(e -> {
            // The file name carries System.currentTimeMillis(), so saving the same image twice
            // gives two separate files.
            String path = FileUtil.getExternalSubDirPath(activity, Environment.DIRECTORY_DOWNLOADS) + File.separator + "haofenshu" + System.currentTimeMillis() + ".png";
            File file = new File(path);
            String outputFile;
            // Emits the path on success and an empty string on failure, so onValue has one value
            // to branch on; onComplete follows in both cases.
            if (DownloadUtils.downloadToFile(imageUrl,file)) {
                outputFile = file.getPath();
                e.onNext(outputFile);
            } else {
                e.onNext("");
            }
            e.onComplete();
        }, BackpressureStrategy.BUFFER).compose(YxSchedulers.ioToMain()).subscribeWith(new YxSubscriber<String>() {
            @Override
            public void onValue(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // The media scanner broadcast with a file URI asks the system to index the new
                    // file so it shows up in galleries.
                    activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + s)));
                    ToastUtils.showShortText(activity.getApplicationContext(), "保存成功：" + s);
                } else {
                    ToastUtils.showShortText(activity.getApplicationContext(), "下载失败");
                }
            }
        });
        // The subscription is kept by the activity rather than by this adapter.
        activity.addDisposable(disposable);
    }
}
