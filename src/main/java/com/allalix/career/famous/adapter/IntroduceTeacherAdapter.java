/*
 * Binds Teacher items into item_introduce_teacher rows of a BaseQuickAdapter list. convert loads
 * the avatar through GlideUtil, sets the name and introduction, and rebuilds the label strip
 * through fillLabels. fillLabels inflates one layout_teacher_label view per string into a
 * FlexboxLayout.
 */
package com.allalix.career.famous.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.allalix.career.R;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.career.famous.entity.Teacher;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class IntroduceTeacherAdapter extends BaseQuickAdapter<Teacher, BaseViewHolder> {
    public IntroduceTeacherAdapter() {
        super(R.layout.item_introduce_teacher);
    }

    private final void fillLabels(FlexboxLayout boxLayout, ArrayList<String> labels) {
        // Rows are recycled, so old labels are cleared first; otherwise each rebind would append
        // to the labels of the previous item.
        boxLayout.removeAllViews();
        for (String label : labels) {
            View child = LayoutInflater.from(mContext).inflate(R.layout.layout_teacher_label, null, false);
            TextView textView = child.findViewById(R.id.tvLable);
            textView.setText(label);
            boxLayout.addView(child);
        }
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull Teacher item) {
        GlideUtil.loadImage(mContext, item.getTeacher_imgurl(), (ImageView) helper.getView(R.id.avatarIv));
        helper.setText(R.id.teacherNameTv, item.getTeacher_name());
        FlexboxLayout labelFbl = helper.getView(R.id.labelFbl);
        // Only teacher_desc becomes a label, so each row shows exactly one label chip.
        fillLabels(labelFbl, CollectionsKt.arrayListOf(new String[]{item.getTeacher_desc()}));

        helper.setText(R.id.descriptionTv, item.getTeacher_intro());
    }
}
