/*
 * Grid adapter for answer photos that draws the last cell as the add-image button and every
 * earlier cell as a rounded, center-cropped image with an overlay. The overlays depend on two
 * inputs set from outside. In delete mode each photo shows a selection icon, checked when its
 * position is in selectedIndexes. Otherwise the photo's upload status, read from answerImages at
 * the same position, picks one of three covers.
 */
package com.allalix.exam.line.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.exam.R;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.glide.GlideCustomCircleTransform;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : Subject answer recyclerview adapter
 */
public class SubjectAnswerItemAdapter1 extends BaseQuickAdapter<String, BaseViewHolder> {

    public boolean deleteMode = false; //delete mode
    public List<String> selectedIndexes = new ArrayList<>();
    public List<QuestionsAndOriginal.AnswerImage> answerImages = new ArrayList<>();

    public SubjectAnswerItemAdapter1(@Nullable List<String> data, int layoutResId) {
		super(layoutResId, data);
	}

	@Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        int posotion=helper.getAdapterPosition();
        // Status 0 is the default, so a position beyond answerImages is drawn as status 0; e.g.
        // with two answer images, position 2 reads no status.
        int uploadStatus=0;
        if(posotion <= answerImages.size() - 1){
        	uploadStatus = answerImages.get(posotion).getUploadStatus();
        }

        View imageCover = helper.getView(R.id.imageCover);
        View uploadCover = helper.getView(R.id.uploadCover);
        View imageSelectedCover = helper.getView(R.id.imageSelectedCover);
        View flUploadFailure = helper.getView(R.id.flUploadFailure);
        View flUploading = helper.getView(R.id.flUploading);
        ImageView ivSelectIcon=helper.getView(R.id.ivSelectIcon);
        View llUpload=helper.getView(R.id.llUpload);
        ImageView ivAndwer=helper.getView(R.id.ivAndwer);

        // Every overlay starts hidden because recycled holders keep whatever the previous cell
        // showed.
        ivAndwer.setVisibility(View.GONE);
        llUpload.setVisibility(View.GONE);
        ivSelectIcon.setVisibility(View.GONE);
        flUploadFailure.setVisibility(View.GONE);
        flUploading.setVisibility(View.GONE);
        imageCover.setVisibility(View.GONE);
        imageSelectedCover.setVisibility(View.GONE);
        uploadCover.setVisibility(View.GONE);

        // The add cell is chosen by position, not by text: with three entries, positions 0 and 1
        // show images and position 2 the upload button, whatever string it holds.
        if (posotion == mData.size() - 1) { //最后一项是添加图标
        	if (deleteMode) {
        		helper.itemView.setVisibility(View.GONE);
        	} else {
        		helper.itemView.setVisibility(View.VISIBLE);
        	}
        	llUpload.setVisibility(View.VISIBLE);
        } else {
        	// Center-crop runs before the rounding transform, and the disk cache keeps the
        	// transformed result rather than the source.
        	RequestOptions options = new RequestOptions().transforms(new CenterCrop(),
        			new GlideCustomCircleTransform(mContext, 4.0F, 15)).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        	// An empty path skips loading, but the image view is still made visible below.
        	if (!TextUtils.isEmpty(item)) {
        		GlideUtil.loadImage(mContext, (item), ivAndwer, options);
        	}
        	ivAndwer.setVisibility(View.VISIBLE);
        	helper.itemView.setVisibility(View.VISIBLE);
        	if (deleteMode) {
        		imageSelectedCover.setVisibility(View.VISIBLE);
        		ivSelectIcon.setVisibility(View.VISIBLE);
        		if (selectedIndexes.contains(posotion + "")) {
        			ivSelectIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.zxdtk_icon_xz));
        		} else {
        			ivSelectIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.zxdtk_icon_xz_default));
        		}
        	} else {
        		// Status 0 shows the plain image cover, 2 the uploading cover and 1 the tappable
        		// failure cover; any other value leaves the photo uncovered.
        		if (uploadStatus == 0) {
        			imageCover.setVisibility(View.VISIBLE);
        		}
        		if (uploadStatus == 2) {
        			uploadCover.setVisibility(View.VISIBLE);
        			flUploading.setVisibility(View.VISIBLE);
        		}
        		if (uploadStatus == 1) {
        			uploadCover.setVisibility(View.VISIBLE);
        			flUploadFailure.setVisibility(View.VISIBLE);
        		}
        	}
        }
        // flUploadFailure is registered here so the parent provider can turn a tap on it into a
        // retry.
        helper.addOnClickListener(R.id.llUpload,R.id.ivAndwer,R.id.ivSelectIcon,R.id.flUploadFailure);
    }

    public void setAnswerImages(List<QuestionsAndOriginal.AnswerImage> answerImages) {
        this.answerImages = answerImages;
    }

	public void setSelectedIndexes(List<String> selectedIndexes) {
		this.selectedIndexes = selectedIndexes;
	}
}
