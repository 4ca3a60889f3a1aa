/*
 * Shows the user's own joined city exams in one unpaged list that reloads on pull-to-refresh or
 * when the host activity receives a finished-practice result. Each row offers either a start
 * button or a report button, depending on whether the exam has been submitted. Start opens
 * CityExamPracticeActivity for result through the host activity, which is how CityExamActivity's
 * result handler comes to reload this list.
 */
package com.allalix.exam.cityexam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.allalix.exam.R;
import com.allalix.exam.cityexam.constract.CityExamContract;
import com.allalix.exam.cityexam.present.CityExamPresenter;
import com.allalix.yxrequest.v3.exam.entity.SelfCityExams;

import java.util.List;

import kotlin.Unit;

public class CityExamFragment1 extends BaseCityExamFragment<SelfCityExams> implements CityExamContract.SelfExamView {

    /**
     * Public so CityExamActivity can call loadSelfExams on it; null until onActivityCreated runs.
     */
    public CityExamContract.SelfCityExamPresent presenter;

    public static CityExamFragment1 newInstance(){
        return new CityExamFragment1();
    }

    @Override
    public int getItemLayoutRes() {
        return R.layout.city_item_1;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter == null) {
            presenter = new CityExamPresenter(this);
        }
        // If rows bind before itemBinder is assigned below, the base adapter's null check leaves
        // them unbound.
        presenter.loadSelfExams();
        // The whole list comes in one request, so load-more is switched off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> {
                        presenter.loadSelfExams();
                    });
        itemBinder = (item, helper) ->{
            helper.setText(R.id.tv_name_exam, item.getName());
            helper.setText(R.id.tv_exam_time, "参与时间：" + item.getClaimTime());
            helper.setText(R.id.tv_start_time,"开始时间：" + (TextUtils.isEmpty(item.getStartTime()) ? "不限" : item.getStartTime()));
            helper.setText(R.id.tv_end_time,"结束时间：" + (TextUtils.isEmpty(item.getEndTime()) ? "不限" : item.getEndTime()));

            // A non-empty submit time means submitted: the report button shows and the start
            // button hides, and the reverse otherwise.
            helper.getView(R.id.btnReport).setVisibility(TextUtils.isEmpty(item.getSubmitTime()) ? View.GONE : View.VISIBLE);
            helper.getView(R.id.btn).setVisibility(TextUtils.isEmpty(item.getSubmitTime()) ? View.VISIBLE : View.GONE);
            // The start button stays visible but disabled unless can is 1.
            helper.setEnabled(R.id.btn, item.getCan() == 1);

            helper.getView(R.id.btn).setOnClickListener(view->
                    {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), CityExamPracticeActivity.class);
                            intent.putExtra("paperId", item.getPaperId());
                            intent.putExtra("answer_type", 0);
                            intent.putExtra("examName", item.getName());
                            // Started from the activity rather than the fragment, so the result
                            // goes to CityExamActivity.onActivityResult with request code 0.
                            getActivity().startActivityForResult(intent, 0);
                        }
                    }
            );
            helper.getView(R.id.btnReport).setOnClickListener(view -> {
                if (getActivity() != null) {
                    CityExamReportActivity.Companion.start(getActivity(), item.getPaperId());
                }
            });
            return Unit.INSTANCE;
        };
    }

    @Override
    public void showSelfExams(List<SelfCityExams> list) {

        // Each load replaces the whole list.
        itemAdapter.setNewData(list);
        refreshLayout.finishRefresh();
    }

    @Override
    public void showSelfExamsEmpty() {
        // Keeps the current rows in place and only stops the refresh animation.
        refreshLayout.finishRefresh();
    }
}
