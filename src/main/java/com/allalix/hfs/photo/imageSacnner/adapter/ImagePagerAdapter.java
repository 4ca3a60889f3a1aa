/*
 * Pager adapter for answer and marking images that chooses how to load each page from ImageInfo.
 * When getIsMore() is true, loading goes through ShowImageHelp with a Bitmap listener: for subject
 * type 1, page 0 shows the pictures, page 1 shows myAnswer with any remark overlay, and page 2
 * shows the selected xbAnswer entry; other types fill only page 0. Otherwise each page is an entry
 * of the images array, drawn with a paper-answer transform when from is 1003 and a paper answer
 * exists, else decoded as base64 or loaded as a path. Page state saving is turned off.
 */
package com.allalix.hfs.photo.imageSacnner.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.ProgressBar;

import com.github.chrisbanes.photoview.PhotoView;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.photo.imageSacnner.ImageInfo;
import com.allalix.hfs.utils.MarkPaperUtils;
import com.allalix.hfs.utils.ShowImageHelp;
import com.allalix.hfs.view.GlidePaperAnswerTransform;
import com.allalix.utils.GlideUtil;

public class ImagePagerAdapter extends BaseImageScannerAdapter {

    public ImageInfo.SubjectInfo subjectInfo;
    public ImageInfo.YueJuanAnswer yueJuanAnswer;
    public String[] images;

    public ImagePagerAdapter(ImageInfo imageInfo, BaseActivity activity) {
        super(imageInfo, activity);
        // The three fields are cached from imageInfo at construction; images is read only in the
        // branch where getIsMore() is false.
        this.images = imageInfo.getYueJuanAnswer().getImages();
        this.subjectInfo = imageInfo.getSubjectInfo();
        this.yueJuanAnswer = imageInfo.getYueJuanAnswer();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null together with the empty restoreState means no page state is kept across
        // recreation.
        return null;
    }

    @Override
    public void loadImage(int position, PhotoView imageView, ProgressBar loading) {
        // The spinner is shown before any load starts; the listener hides it when the load
        // finishes or fails.
        loading.setVisibility(View.VISIBLE);
        if (imageInfo.getIsMore()) {
            OnLoadBitmapListener<Bitmap> listener = new OnLoadBitmapListener<>(loading, imageView);
            if (subjectInfo.getType() == 1) {
                if (position == 0) {
                    activity.addDisposable(ShowImageHelp.loadMarkInfoNewImage(activity, imageView, subjectInfo.getPictures(), null, listener, false, subjectInfo.isPaperMarkShield()));
                } else if (position == 1) {
                    // remark2 takes priority: a non-empty remark2 is drawn over the whole myAnswer
                    // list by loadMarkInfoNewImage, while a non-empty remark alone uses
                    // loadMarkInfoImage on only the first myAnswer entry.
                    if (subjectInfo.getRemark2() != null && subjectInfo.getRemark2().size() > 0) {
                        activity.addDisposable(ShowImageHelp.loadMarkInfoNewImage(activity, imageView, subjectInfo.getMyAnswer(), subjectInfo.getRemark2(), listener, false, subjectInfo.isPaperMarkShield()));
                    } else if (subjectInfo.getRemark() != null && subjectInfo.getRemark().size() > 0) {
                        if (subjectInfo.getMyAnswer() != null && subjectInfo.getMyAnswer().size() > 0) {
                            activity.addDisposable(ShowImageHelp.loadMarkInfoImage(activity, subjectInfo.getRemark(), subjectInfo.getMyAnswer().get(0), imageView, listener, false, subjectInfo.isPaperMarkShield()));
                        } else {
                            // With no answer to draw the remark on, no load starts and no listener
                            // would hide the spinner, so it is hidden here.
                            loading.setVisibility(View.GONE);
                        }

                    } else {
                        activity.addDisposable(ShowImageHelp.loadMarkInfoNewImage(activity, imageView, subjectInfo.getMyAnswer(), null, listener, false, subjectInfo.isPaperMarkShield()));
                    }
                } else if (position == 2) {
                    if (subjectInfo.getXbAnswer() != null && subjectInfo.getXbAnswer().size() > 0) {
                        // getXbAnswerIndex chooses which xbAnswer entry is drawn and must lie
                        // within that list's bounds.
                        activity.addDisposable(ShowImageHelp.loadMarkInfoNewImage(activity, imageView, subjectInfo.getXbAnswer().get(subjectInfo.getXbAnswerIndex()), null, listener, false, subjectInfo.isPaperMarkShield()));
                    }
                }
            } else {
                if (position == 0) {
                    activity.addDisposable(ShowImageHelp.loadMarkInfoNewImage(activity, imageView, subjectInfo.getPictures(), null, listener, false, subjectInfo.isPaperMarkShield()));
                }
            }
        } else {
            OnLoadBitmapListener<Drawable> listener = new OnLoadBitmapListener<>(loading, imageView);
            if (imageInfo.getFrom() == 1003 && yueJuanAnswer.getPaperAnswer() != null) {
                // The transform is built per page from the paper answer and position, and the
                // return skips the plain loaders below.
                MarkPaperUtils.loadPaperImage(activity, images[position], GlidePaperAnswerTransform.create(activity, yueJuanAnswer.getPaperAnswer(), position, null), R.drawable.placeholder_score, imageView, listener);
                return;
            }

            // Calling equals on the literal also covers a null type, which falls to the ordinary
            // loader like any other value.
            if ("base64Images".equals(imageInfo.getType())) {
                GlideUtil.loadBase64Image(activity, images[position], imageView, listener);
            } else {
                GlideUtil.loadImageWithListener(activity, images[position], imageView, listener);
            }
        }
    }

}
