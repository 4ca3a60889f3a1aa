/*
 * Shows one zoomable image whose address arrives in the fragment arguments under imageUrlKey, and
 * lets a long press save it. onViewCreated binds the photo view, progress bar and empty page
 * first, then onActivityCreated reads the address and calls loadImage, so the views exist before
 * any load starts. loadImage shows the progress bar and hands Glide an OnLoadBitmapListener whose
 * two callbacks hide it again and show or hide the empty page, whose refresh click reruns
 * loadImage. A long press goes through requestSaveImage, which asks for storage permissions and
 * only on grant calls saveImage to fetch the full-size bitmap and write it out.
 */
package com.allalix.exam.line.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.SaveUtils;
import com.allalix.page.YxPage2A;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class ImageFragment extends BaseFragment {
    /**
     * Argument key under which BaseImageScannerAdapter1.createFragment stores the address and
     * onActivityCreated reads it back.
     */
    public static final String imageUrlKey = "image_url";
    public PhotoView photoView;
    public ProgressBar progressBar;
    /**
     * Shown when a load fails and hidden when one succeeds; its refresh click reloads imageUrl.
     */
    public YxPage2A emptyPage;
    public String imageUrl;

    /**
     * Returns at once when detached, since Glide is started with the activity as context. Both
     * callbacks check getActivity and the views again because the result can arrive after the
     * fragment has left its activity.
     */
    public void loadImage(final String url) {
        if (getActivity() == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The first lambda is the failure callback and the second the success callback, matching
        // OnLoadBitmapListener's constructor order; success hides the empty page, so a retry that
        // works clears an earlier error.
        GlideUtil.loadImage(getActivity(), url, photoView, new OnLoadBitmapListener<Drawable>(() -> {
            if (getActivity() != null) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (emptyPage != null) {
                    emptyPage.setVisibility(View.VISIBLE);
                }
            }
            return Unit.INSTANCE;
        }, resource -> {
            if (getActivity() != null) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (emptyPage != null) {
                    emptyPage.setVisibility(View.GONE);
                }
            }
            return Unit.INSTANCE;
        }));
    }

    /**
     * The permission result arrives later; saveImage runs only inside onGranted, so a denial saves
     * nothing and shows no toast from this code.
     */
    public void requestSaveImage(final String url) {
        if (getActivity() != null) {
            PermissionUtil.Companion.with(getActivity())
                    .permissions(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .onGranted(() -> {
                        saveImage(url);
                        return Unit.INSTANCE;
                    });
        }
    }

    /**
     * Does nothing unless hosted by a BaseActivity, because SaveUtils.saveBitmapAsync takes that
     * type. Target.SIZE_ORIGINAL asks Glide for the image at its full resolution rather than the
     * view's size.
     */
    public final void saveImage(String url) {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            try {
                Bitmap bitmap = GlideUtil.loadBitmap(getActivity(), url, Target.SIZE_ORIGINAL);
                // A null bitmap is turned into an exception so it reaches the same catch block and
                // failure toast as a load error.
                if (bitmap == null) throw new NullPointerException();
                // The callback's boolean picks between two toast texts; the false branch uses the
                // same text the catch block shows.
                SaveUtils.saveBitmapAsync(activity, bitmap, aBoolean -> {
                    ToastUtils.showShortText(getActivity(), aBoolean ? "保存成功" : "保存失败");
                    return Unit.INSTANCE;
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortText(getActivity(), "保存失败");
            }

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here, after onViewCreated has bound the views, so loadImage finds them; an empty or
        // missing address skips the load.
        imageUrl = getArguments().getString(imageUrlKey);
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage(imageUrl);
        }
        // The listener reads imageUrl at press time and ignores presses with no address; returning
        // false leaves the long press unconsumed.
        photoView.setOnLongClickListener(v -> {
            if (!TextUtils.isEmpty(imageUrl)) {
                requestSaveImage(imageUrl);
            }
            return false;
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.allalix.hfs.R.layout.item_pager_image, container ,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = view.findViewById(com.allalix.hfs.R.id.image);
        progressBar = view.findViewById(com.allalix.hfs.R.id.loading);
        emptyPage = view.findViewById(com.allalix.hfs.R.id.pageEmpty);
        // Retry reads the imageUrl field when clicked, not when registered, so it uses the address
        // set later in onActivityCreated.
        emptyPage.setOnRefreshClickListener(v -> loadImage(imageUrl));
    }

    /**
     * Adapts Glide's RequestListener to two Kotlin function callbacks, skipping either one when
     * null. Both methods return false, so Glide still hands the drawable or error to the target as
     * usual.
     */
    public static class OnLoadBitmapListener<T> implements RequestListener<T> {

        public Function0<Unit> onFailure;
        public Function1<T, Unit> onSuccess;

        public OnLoadBitmapListener(Function0<Unit> onFailure, Function1<T, Unit> onSuccess) {
            this.onFailure = onFailure;
            this.onSuccess = onSuccess;
        }
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
            if (onFailure != null) {
                onFailure.invoke();
            }
            return false;
        }

        @Override
        public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
            if (onSuccess != null) {
                onSuccess.invoke(resource);
            }
            return false;
        }
    }
}
