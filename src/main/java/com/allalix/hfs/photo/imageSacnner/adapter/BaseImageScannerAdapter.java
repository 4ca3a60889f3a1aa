/*
 * Base ViewPager adapter for a full-screen image browser: each page inflates an item layout
 * holding a zoomable PhotoView and a progress bar, and hands the fetch to the subclass's
 * loadImage. The page count comes from the shared ImageInfo. OnLoadBitmapListener is the Glide
 * callback that subclasses pass in. It hides the spinner on success or failure, and on success it
 * installs a long-press that confirms, logs an event, asks for storage permissions and then saves
 * the loaded image through saveImage. destroyItem clears the Glide request on the page's image
 * before removing the view.
 */
package com.allalix.hfs.photo.imageSacnner.adapter;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.photo.imageSacnner.ImageInfo;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.SaveUtils;
import com.allalix.hfs.utils.UmengEventParamsUtil;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.utils.GlideApp;
import com.allalix.utils.ImageUtils;
import com.allalix.utils.ToastUtils;

import kotlin.Unit;

public abstract class BaseImageScannerAdapter extends PagerAdapter {

    public ImageInfo imageInfo;
    public LayoutInflater inflater;
    public BaseActivity activity;

    public BaseImageScannerAdapter(ImageInfo imageInfo, BaseActivity activity) {
        this.imageInfo = imageInfo;
        this.activity = activity;
        // The field has no initializer, so this check always passes here and the inflater is built
        // once from the activity.
        if (inflater == null) {
            inflater = LayoutInflater.from(activity);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        PhotoView imageView = view.findViewById(R.id.image);
        // Clearing cancels any in-flight Glide request for this page's PhotoView and releases its
        // resource before the view leaves the container.
        GlideApp.with(activity).clear(imageView);
        container.removeView(view);
    }

    /**
     * Called from instantiateItem with the freshly inflated page's PhotoView and spinner;
     * implementations pass an OnLoadBitmapListener so the spinner is hidden when loading ends.
     */
    public abstract void loadImage(int position, PhotoView imageView, ProgressBar loading);

    @Override
    public int getCount() {
        return imageInfo.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below; the
        // returned view is also the page key compared in isViewFromObject.
        View itemView = inflater.inflate(R.layout.item_pager_image, container, false);
        loadImage(position, itemView.findViewById(R.id.image),
                itemView.findViewById(R.id.loading));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    public final void saveImage(Bitmap bitmap) {
        // The save runs asynchronously; the Kotlin callback must return Unit.INSTANCE, and its
        // boolean picks the success or failure toast.
        SaveUtils.saveBitmapAsync(activity, bitmap, isSuccess -> {
            ToastUtils.showShortText(activity, isSuccess ? "保存成功" : "保存失败");
            return Unit.INSTANCE;
        });
    }

    /**
     * Asks for write and read external storage and runs listener only once they are granted;
     * PermissionFunctions adapts the Java listener to the function type checkPermissions takes.
     */
    public void requestStoragePermission(OnGrantedListener listener) {
        PermissionUtil.Companion.create(activity)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .checkPermissions(PermissionFunctions.asFunction(listener));
    }

    /**
     * 扫描加载图片回调
     */
    public class OnLoadBitmapListener<T> implements RequestListener<T> {

        public ProgressBar progressBar;
        public View view;

        public OnLoadBitmapListener(ProgressBar progressBar, View view) {
            this.progressBar = progressBar;
            this.view = view;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target,
                                    boolean isFirstResource) {
            // Returning false lets Glide continue its default failure handling.
            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onResourceReady(T resource,
                                       Object model,
                                       Target<T> target,
                                       DataSource dataSource,
                                       boolean isFirstResource) {
            progressBar.setVisibility(View.GONE);
            // The long-press is only installed after a successful load, so the captured resource
            // is always a loaded image when saving starts.
            view.setOnLongClickListener(v -> {
                DialogUtil.createMessageOnlyBuilder(activity, "保存图片到图库")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确认", (dialog, which) -> {
                            if (which == DialogInterface.BUTTON_POSITIVE) {/*保存图片到图库*/
                                UmengEventParamsUtil.INSTANCE.logEvent(activity, "ks_dtk_Bbctp", null);

                                // Drawables are converted to a bitmap first; a resource of any
                                // other type matches neither branch and nothing is saved.
                                if (resource instanceof Drawable) {
                                    requestStoragePermission(() -> {
                                        saveImage(ImageUtils.drawableToBitmap((Drawable) resource));
                                    });
                                } else if (resource instanceof Bitmap) {
                                    requestStoragePermission(() -> {
                                        saveImage((Bitmap) resource);
                                    });
                                }
                            }
                        })
                        .setCancelable(true)
                        .create()
                        .show();
                // Returning false leaves the long-click reported as not consumed.
                return false;
            });
            // Returning false lets Glide still deliver the resource to the target, so the image is
            // displayed.
            return false;
        }
    }
}
