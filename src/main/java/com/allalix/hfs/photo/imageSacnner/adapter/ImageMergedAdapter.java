/*
 * Pager adapter whose pages each show one combined image from the exam-paper image list in
 * ImageInfo, loaded as a Bitmap with the base class's listener for spinner hiding and long-press
 * saving.
 */
package com.allalix.hfs.photo.imageSacnner.adapter;

import android.graphics.Bitmap;
import android.widget.ProgressBar;

import com.github.chrisbanes.photoview.PhotoView;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.photo.imageSacnner.ImageInfo;
import com.allalix.hfs.utils.ShowImageHelp;

public class ImageMergedAdapter extends BaseImageScannerAdapter {

    public ImageMergedAdapter(BaseActivity activity, ImageInfo imageInfo) {
        super(imageInfo, activity);

    }

    @Override
    public void loadImage(int position, PhotoView imageView, ProgressBar loading) {
        OnLoadBitmapListener<Bitmap> listener = new OnLoadBitmapListener<>(loading, imageView);
        // The returned disposable is passed to activity.addDisposable; position indexes the image
        // list directly, so that list needs an entry for every page that getCount reports.
        activity.addDisposable(ShowImageHelp.loadCombinedImage(activity, imageView, imageInfo.getExamPapers().getImageList().get(position), listener, false));
    }
}
