/*
 * Fetches elective results and a test report side by side, zips the two responses, and merges them
 * into one ElectiveMergeResult for the view. mergeResults picks one year's entry from the results
 * list and gathers the report's papers together with its extended papers. It then copies the
 * creation time, report id and rank from each result onto every paper with a matching paper type.
 * The number of results for that year and the combined paper list form the merged value, which the
 * subscriber hands to showMergeResult.
 */
package com.allalix.career.elective.presenter;

import com.allalix.career.elective.contract.IntelligentElectiveContentPresent;
import com.allalix.career.elective.contract.IntelligentElectiveContentView;
import com.allalix.career.elective.task.ElectiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.elective.entity.Data;
import com.allalix.yxrequest.career.elective.entity.ElectiveMergeResult;
import com.allalix.yxrequest.career.elective.entity.ElectiveResultEntity;
import com.allalix.yxrequest.career.elective.entity.Paper;
import com.allalix.yxrequest.career.elective.entity.Result;
import com.allalix.yxrequest.career.elective.entity.TestReportEntity;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntelligentElectiveContentPresenter
        implements IntelligentElectiveContentPresent {
    @NotNull
    public final IntelligentElectiveContentView view;
    @NotNull
    public final ElectiveTask task;

    /**
     * The presenter owns one ElectiveTask, and loadMergedResults uses it for both requests.
     */
    public IntelligentElectiveContentPresenter(@NotNull IntelligentElectiveContentView view) {
        this.view = view;
        this.task = new ElectiveTask();
    }

    @NotNull
    public final IntelligentElectiveContentView getView() {
        return view;
    }

    @NotNull
    public final ElectiveTask getTask() {
        return task;
    }

    //选科结果数据是一个List，需要根据year_index取出对应数据
    @NotNull
    public static ElectiveMergeResult mergeResults(int year_index, @NotNull YxHttpResult<List<ElectiveResultEntity>> electiveResultHttpResult,
                                                   @NotNull YxHttpResult<TestReportEntity> testReport) {
        // Both lists start empty, so a response without data, or a year_index beyond the list,
        // still yields a result with count zero and whatever papers the report supplies.
        ArrayList<Result> resultList = new ArrayList<Result>();
        ArrayList<Paper> allPapers = new ArrayList<Paper>();
        if (electiveResultHttpResult.haveData()) {
            //获取对应位置的result
            List<ElectiveResultEntity> data = electiveResultHttpResult.getData();
            // year_index must be non-negative, since only the upper bound is checked here.
            // Example: with two entries, index 1 selects the second entry, while index 2 leaves
            // resultList empty.
            if (data != null && !(data.isEmpty()) && year_index < data.size()) {
                ElectiveResultEntity electiveResultEntity = data.get(year_index);
                resultList = electiveResultEntity.getResult();
            }
        }
        // Both blocks read the same getData value. The first gathers papers and the second appends
        // extend_papers after them, so ordinary papers come first in allPapers.
        if (testReport.getData() != null) {
            TestReportEntity reportData = testReport.getData();
            if (reportData != null) {
                ArrayList<Paper> papers = reportData.getPapers();
                if (papers != null) {
                    allPapers.addAll(papers);
                }
            }
            //扩展数据需要合并
            TestReportEntity reportExtendData = testReport.getData();
            if (reportExtendData != null) {
                ArrayList<Paper> extend_papers = reportExtendData.getExtend_papers();
                if (extend_papers != null) {
                    allPapers.addAll(extend_papers);
                }
            }
        }
        // Each paper's Data must be non-null and is updated in place. Results are scanned in
        // order, so when several share a paper type the last match wins. Example: with results of
        // types 1 and 2, a paper of type 2 takes the type-2 result's create time, report id and
        // rank, and a paper of type 3 keeps its own values.
        for (Paper paper : allPapers) {
            Data data = paper.getData();
            int paperType = data.getPaper_type();
            for (Result result : resultList) {
                if (result.getPaper_type() == paperType) {
                    data.setCreate_time(result.getCreate_time());
                    data.setReport_id(result.getReport_id());
                    data.setRank(result.getRank());
                }
            }
        }
        // The count is the number of results for the chosen year, not the number of papers. For
        // example, two results and five papers give a count of 2.
        return new ElectiveMergeResult(resultList.size(), allPapers);
    }

    @Override
    public void loadMergedResults(int year_index) {
        view.hideLoading();
        // Flowable.zip pairs one emission from each request, and an error in either stream fails
        // the combined stream, so no merge happens. No scheduler is composed here, so threading
        // follows the ElectiveTask flowables.
        view.addDisposable(
                Flowable.zip(task.getElectiveResults(), task.getTestReport(),
                        new BiFunction<YxHttpResult<List<ElectiveResultEntity>>, YxHttpResult<TestReportEntity>,
                                ElectiveMergeResult>() {
                            @Override
                            public ElectiveMergeResult apply(@NotNull YxHttpResult<List<ElectiveResultEntity>> t1,
                                                             @NotNull YxHttpResult<TestReportEntity> t2) {
                                // year_index is captured from the argument of loadMergedResults,
                                // so each call merges for the year it was given.
                                return IntelligentElectiveContentPresenter.mergeResults(year_index, t1, t2);
                            }
                        })
                        .subscribeWith(new YxSubscriber<ElectiveMergeResult>() {
                            @Override
                            public void onValue(@Nullable ElectiveMergeResult result) {
                                view.hideProgress();
                                // mergeResults never returns null, although onValue is declared to
                                // accept null.
                                view.showMergeResult(result);
                            }
                        }));
    }
}
