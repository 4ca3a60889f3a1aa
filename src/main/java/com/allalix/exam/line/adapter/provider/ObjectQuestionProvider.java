/*
 * Draws rows of view type 3 as objective questions. The base class binds the name and option grid,
 * then this adds the number heading, shows or hides the name block as identify says, and places a
 * separator view.
 */
package com.allalix.exam.line.adapter.provider;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.exam.R;
import com.allalix.exam.line.adapter.Interface.OnClickKeguanListener;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;

/**
 * Description : 客观题
 */
public class ObjectQuestionProvider extends BaseOptionsProvider<QuestionsAndOriginal.KeguantiBean.QuestionsBean> {

    public ObjectQuestionProvider(OnClickKeguanListener kelistener) {
        super(kelistener);
    }

    @Override
    public int layout() {
        return R.layout.item_online_question_object;
    }

    /**
     * Matches the view type AnswerAdapter returns for question type 3.
     */
    @Override
    public int viewType() {
        return 3;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_object_option;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, QuestionsAndOriginal.KeguantiBean.QuestionsBean questionsBean, int position) {
        // The base binding runs first; the lines below only adjust other views of the same row.
        super.convert(baseViewHolder, questionsBean, position);
        LinearLayout ll_name = baseViewHolder.getView(R.id.llName);
        TextView tv_container = baseViewHolder.getView(R.id.tv_container);

        //按 identify 决定是否显示小标题
        if (questionsBean.getIdentify().isShowName()) {
            ll_name.setVisibility(View.VISIBLE);
        } else {
            ll_name.setVisibility(View.GONE);
        }

        //客观题隔行有分割控件
        if (position == 0) {
            tv_container.setVisibility(View.GONE);
        } else {
            tv_container.setVisibility(View.VISIBLE);
        }
        baseViewHolder.setText(R.id.tvQuestionNum, questionsBean.getIdentify().getKeguanName());
    }
}
