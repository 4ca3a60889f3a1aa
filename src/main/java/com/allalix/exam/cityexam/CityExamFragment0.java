/*
 * Shows the paged browse list of city exams and lets the user join one after a confirm dialog. The
 * presenter loads pages by pageIndex; showExams fills or appends rows and advances the index,
 * while showExamsEmpty only ends the refresh or load-more animation. Joining goes through the
 * presenter with the row's adapter position, onJoinSuccess flips that row to the joined state in
 * place, and showJoinResult reports the server message as a dialog when ret is 0 and as a toast
 * otherwise.
 */
package com.allalix.exam.cityexam;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.allalix.exam.R;
import com.allalix.exam.cityexam.constract.CityExamContract;
import com.allalix.exam.cityexam.present.CityExamPresenter;
import com.allalix.utils.CommonUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxrequest.v3.exam.entity.CityExams;
import com.allalix.yxrequest.v3.exam.req.JoinCityExamReq;

import kotlin.Unit;

public class CityExamFragment0 extends BaseCityExamFragment<CityExams.ExamsBean> implements CityExamContract.CityExamView {
    public CityExamContract.CityExamPresent presenter;

    /**
     * Next page to request, starting at 1; pull-to-refresh resets it and showExams advances it.
     */
    public int pageIndex = 1;

    public static BaseCityExamFragment newInstance(){
        return new CityExamFragment0();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned after super.onActivityCreated, which is fine because the base adapter reads
        // itemBinder only when a row binds.
        itemBinder = (item, holder) -> {
            String name = TextUtils.isEmpty(item.getName()) ? "" : item.getName();
            holder.setText(R.id.tv_name_exam,name);
            // An empty time shows a fallback label instead of a blank.
            holder.setText(R.id.tv_exam_time, "考试时间：" + (TextUtils.isEmpty(item.getTime()) ? "不限" : item.getTime()));
            holder.setText(R.id.tvExamMan, "参与人数：" + CommonUtils.formatCount(item.getKsCount())
                    + (item.getHot() == 1 ? "🔥":"" ));
            // A can value of 2 marks an exam already joined, so the button is disabled and its
            // label changed.
            holder.setEnabled(R.id.btnJoin, item.getCan() != 2  );
            holder.setText(R.id.btnJoin, (item.getCan() == 2 ?"已参与":"参与"));
            holder.getView(R.id.btnJoinFl).setOnClickListener((v)->{
                // The listener checks can again, and also skips when the fragment has no context,
                // since the dialog needs one.
                if ( item.getCan() != 2  && getContext() != null){
                    AfdDialogsKt.showSimpleDialogFromView(v, (dialog) -> {
                        dialog.setDialogTitle("温馨提示");
                        dialog.setContent("确认是否参与？");
                        dialog.setCancelButton("取消", true, (v1) ->  Unit.INSTANCE);
                        dialog.setOkButtonWithView("参与",true, ((dialogView1a, view) -> {
                            JoinCityExamReq req = new JoinCityExamReq(item.getPaperId(), item.getName(), item.getType());
                            // getAdapterPosition is read when OK is tapped, so it gives the row's
                            // current position rather than the one at bind time.
                            presenter.joinExam(req, holder.getAdapterPosition());
                            return Unit.INSTANCE;
                        }));
                        return Unit.INSTANCE;
                    }).show();
                }
            });
            // setGone's flag is visibility, so the description and its divider show only when a
            // description exists.
            boolean hasDes = !TextUtils.isEmpty(item.getDescription());
            holder.setGone(R.id.tvDes, hasDes);
            holder.setGone(R.id.line, hasDes);
            holder.setText(R.id.tvDes, hasDes ? item.getDescription() : "");
            return Unit.INSTANCE;
        };
        // Created once, so a repeated onActivityCreated reuses the existing presenter.
        if (presenter == null) {
            presenter = new CityExamPresenter(this);
        }
        presenter.loadExams(pageIndex);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Requests the current pageIndex, which showExams already moved past the last
                // loaded page.
                presenter.loadExams(pageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Refresh goes back to page 1 and clears the no-more-data flag so load-more works
                // again.
                pageIndex = 1;
                refreshLayout.setNoMoreData(false);
                presenter.loadExams(pageIndex);
            }
        });
        // The adapter's own load-more is off; paging is driven only by the refresh layout's
        // listener.
        itemAdapter.setEnableLoadMore(false);
    }

    @Override
    public int getItemLayoutRes() {
        return R.layout.city_item_0;
    }

    @Override
    public void showJoinResult(String msg, int ret) {
        if (ret == 0) {//以对话框提示信息
            // The dialog is skipped when the fragment is detached or the message is empty.
            if (getActivity() != null && !TextUtils.isEmpty(msg)) {
                AfdDialogsKt.showSimpleDialogFromFragment(this, (dialog) -> {
                    dialog.setDialogTitle("温馨提示");
                    dialog.setContent(msg);
                    dialog.getCancelButton().setVisibility(View.GONE);
                    dialog.setOkButtonWithView("知道了", true, ((dialogView1a, view) -> {
                        return Unit.INSTANCE;
                    }));
                    return Unit.INSTANCE;
                }).show();
            }
        } else {
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onJoinSuccess(int position) {
        // getItem returns null for an out-of-range position, for example if a refresh shortened
        // the list before the join finished.
        CityExams.ExamsBean item = itemAdapter.getItem(position);
        if (item != null) {
            item.setCan(2);
            itemAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onJoinFailure() {
    }

    @Override
    public void showExams(CityExams data) {
        // Page 1 replaces the list and later pages append. pageIndex advances only when isNext is
        // true. For example, page 1 with next=true moves it to 2; with next=false it stays at 1,
        // and load-more is marked as having no more data.
        if (pageIndex == 1){
            itemAdapter.setNewData(data.getExams());
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(!data.isNext());
        }else{
            itemAdapter.addData(data.getExams());
            if(data.isNext()){
                refreshLayout.finishLoadMore();
            }else{
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        if (data.isNext()){
            pageIndex++;
        }
    }

    @Override
    public void showExamsEmpty() {
        // pageIndex is left unchanged, so the next load-more asks for the same page again.
        if (pageIndex == 1){
            refreshLayout.finishRefresh();
        }else{
            refreshLayout.finishLoadMore();
        }
    }
}
