/*
 * Lists the recycle-bin questions with their name, exam and exam day, and each row can send a
 * request to restore its question. When the server reports success the row is removed locally;
 * otherwise the server's message is shown as a toast. The context must be a BaseActivity, because
 * the request is handed to its addDisposable.
 */
package com.allalix.exam.error.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.exam.error.task.ErrorTask;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.wrongItems.entity.WrongDetail;

/**
 * 错题回收站：已掌握的错题，“移出”取消掌握，错题回到错题列表
 */
public class ErrorGarbageAdapter extends BaseRecyclerAdapter<WrongDetail, ErrorGarbageAdapter.GarbageHolder> {

    private final String subjectName;
    private final ErrorTask errorTask = new ErrorTask();

    public ErrorGarbageAdapter(Context context, String subjectName) {
        super(context);
        this.subjectName = subjectName;
    }

    @Override
    public GarbageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GarbageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_error_garbage, parent, false));
    }

    @Override
    public void onBindViewHolder(GarbageHolder holder, int position) {
        WrongDetail detail = mDataList.get(position);
        holder.nameView.setText(detail.getName());
        holder.examView.setText(detail.getExamName() + "  " + DateUtils.formatDay(detail.getExamTime()));
        // The listener captures the WrongDetail, not the position, because earlier rows may be
        // removed before this click's response arrives.
        holder.restoreView.setOnClickListener(v -> restore(detail));
    }

    /**
     * Sends ErrorTask.markWrongItem with the subject name, the question id and 0. onValue then
     * updates the list or shows the failure message.
     */
    private void restore(WrongDetail detail) {
        ((BaseActivity) mContext).addDisposable(errorTask.markWrongItem(subjectName, detail.getQuestionId(), 0)
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        if (result.isSuccess()) {
                            // The index is looked up only when the response arrives, since
                            // removing other rows in the meantime shifts positions.
                            removeItem(mDataList.indexOf(detail));
                        } else {
                            ToastUtils.showShortText(mContext, result.getMsg());
                        }
                    }
                }));
    }

    static class GarbageHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView examView;
        TextView restoreView;

        GarbageHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_question_name);
            examView = itemView.findViewById(R.id.tv_exam_name);
            restoreView = itemView.findViewById(R.id.tv_restore);
        }
    }
}
