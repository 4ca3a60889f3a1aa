/*
 * Outer list adapter for the answer sheet that routes each question to an item provider by its
 * numeric question type. getViewType turns the question type into a view type, and each registered
 * provider draws the rows whose view type it reports, holding the listener it needs to pass taps
 * back. The listener fields must be set before finishInitialize runs, because the library calls
 * registerItemProvider from it.
 */
package com.allalix.exam.line.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.allalix.exam.line.adapter.Interface.ManagePhotoInterface;
import com.allalix.exam.line.adapter.Interface.OnClickKeguanListener;
import com.allalix.exam.line.adapter.Interface.OnClickXzOptionListener;
import com.allalix.exam.line.adapter.provider.ObjectQuestionProvider;
import com.allalix.exam.line.adapter.provider.SubjectAnswerProvider;
import com.allalix.exam.line.adapter.provider.XzTiProvider;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;

import java.util.List;

/**
 * Description : 多个item类型
 */
public class AnswerAdapter extends MultipleItemRvAdapter<QuestionsAndOriginal.Ti, BaseViewHolder> {
    public OnClickKeguanListener keguanListener;
    public ManagePhotoInterface photoInterface;
    public OnClickXzOptionListener xzOptionListener;

    public AnswerAdapter(@Nullable List<QuestionsAndOriginal.Ti> data,
                         ManagePhotoInterface listener,
                         OnClickKeguanListener kelistener,
                         OnClickXzOptionListener xzOptionListener) {
        super(data);
        this.keguanListener = kelistener;
        this.photoInterface = listener;
        this.xzOptionListener = xzOptionListener;
        // Must stay after the field assignments: the providers built in registerItemProvider
        // capture these listeners when they are created, so calling it earlier would hand them
        // nulls.
        finishInitialize();
    }

    /**
     * @return The viewType of the item in `position`
     */
    @Override
    public int getViewType(QuestionsAndOriginal.Ti bean) {
        int viewType;
        switch (bean.getQuestionType()) {
            case 1:
                viewType = 1;
                break;
            case 2://主观题解答作答
                viewType = 2;
                break;
            case 3:
                viewType = 3;
                break;
            // Any type other than 1, 2 or 3 maps to 0, which is drawn only if a registered
            // provider reports view type 0.
            default:
                viewType = 0;
        }
        return viewType;
    }

    /**
     * Register all item types and corresponding providers
     */
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new ObjectQuestionProvider(keguanListener));
        mProviderDelegate.registerProvider(new SubjectAnswerProvider(photoInterface));
        mProviderDelegate.registerProvider(new XzTiProvider(photoInterface, xzOptionListener));
    }
}
