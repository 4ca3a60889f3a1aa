/*
 * Grid adapter for answer photos whose list ends in an add-image cell, with a delete mode that
 * shows a selection icon on each photo. The constructor appends the add-image text (添加图片) to both
 * data and imagePaths when data lacks it. convert then draws that entry as an upload button and
 * every other entry as a rounded image loaded from its path or URL.
 */
package com.allalix.exam.line.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.exam.R;
import com.allalix.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : Subject answer recyclerview adapter
 */
public class SubjectAnswerItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public List<String> imagePaths = new ArrayList<>();
    public boolean deleteMode = false; //delete mode
    /**
     * Selected cells are stored as their adapter positions written as decimal strings, e.g. "2"
     * for the third cell.
     */
    public List<String> selectedIndexes = new ArrayList<>();
    public SubjectAnswerItemAdapter(@Nullable List<String> data, @Nullable List<String> imagepaths) {
        super(R.layout.item_imag, data);
        imagePaths = imagepaths;
        if(!mData.contains("添加图片")){
            mData.add("添加图片");
            imagePaths.add("添加图片");
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        int posotion=helper.getAdapterPosition();
        ImageView ivSelectIcon=helper.getView(R.id.ivSelectIcon);
        LinearLayout llUpload=helper.getView(R.id.llUpload);
        ImageView ivAndwer=helper.getView(R.id.ivAndwer);
        // All three views start hidden because recycled holders keep the visibility of the cell
        // they showed before.
        ivAndwer.setVisibility(View.GONE);
        llUpload.setVisibility(View.GONE);
        ivSelectIcon.setVisibility(View.GONE);
        if (selectedIndexes.contains(posotion+"")) {
            ivSelectIcon.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.zxdtk_icon_xz));
        } else {
            ivSelectIcon.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.zxdtk_icon_xz_default));
        }
        if (deleteMode) {
            ivSelectIcon.setVisibility(View.VISIBLE);
        }
        helper.itemView.setVisibility(View.VISIBLE);
        // Any item whose text contains the add-image text counts as the add cell; in delete mode
        // the whole cell is hidden, leaving only photos on screen.
        if(item.contains("添加图片")){
            if (deleteMode) {
                helper.itemView.setVisibility(View.GONE);
            }
            llUpload.setVisibility(View.VISIBLE);
        }else{
            ivAndwer.setVisibility(View.VISIBLE);
            GlideUtil.loadRoundImage(mContext,item,4.0F,15,R.drawable.default_logo_ad,ivAndwer);
        }
        helper.addOnClickListener(R.id.llUpload,R.id.ivAndwer,R.id.ivSelectIcon);
    }

    /**
     * Both setters only swap the list reference; the grid is not redrawn until the caller notifies
     * it.
     */
    public void setSelectedIndexes(List<String> selectedIndexes) {
        this.selectedIndexes = selectedIndexes;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }
}
