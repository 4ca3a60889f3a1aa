/*
 * Draws rows of view type 2, the subjective answer rows, using the base photo grid with item_imag
 * cells, then sets the question heading to the item's name.
 */
package com.allalix.exam.line.adapter.provider;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.exam.R;
import com.allalix.exam.line.adapter.Interface.ManagePhotoInterface;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;

public class SubjectAnswerProvider extends BaseImageProvider<QuestionsAndOriginal.ZhuguantiBean> {

    public SubjectAnswerProvider(ManagePhotoInterface pClickListener) {
        super(pClickListener);
    }

    @Override
    public int layout() {
        return R.layout.item_online_answer_subject;
    }

    @Override
    public int viewType() {
        // Must equal the view type AnswerAdapter returns for question type 2, so that those rows
        // reach this provider.
        return 2;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_imag;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, QuestionsAndOriginal.ZhuguantiBean zhuguantiBean, int position) {
        super.convert(baseViewHolder, zhuguantiBean, position);
        baseViewHolder.setText(R.id.tvQuestionNum, zhuguantiBean.getName());
    }
}
