/*
 * Fetches all question filters for a period and narrows them to the single subject filter matching
 * both the period and the subject, then reports it to the view. The map step reshapes the list
 * reply into a single-filter reply before the scheduler transform, keeping the server's code. The
 * subscriber then routes code 0 to onFilterLoaded and other codes to onFilterError. setView must
 * be called first, otherwise nothing is requested. Progress is dismissed after the stream
 * completes or fails.
 */
package com.allalix.hfs.knowledge.examquestion.presenter;

import android.text.TextUtils;

import com.allalix.hfs.knowledge.examquestion.contract.ExamQuestionListContract;
import com.allalix.hfs.knowledge.task.ExamQuestionTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionFilter;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.util.List;

public class ExamQuestionListFilterPresenter implements ExamQuestionListContract.ExamQuestionListFilterBasePresenter {
    private ExamQuestionTask task = new ExamQuestionTask();
    private ExamQuestionListContract.ExamQuestionListFilterView view;

    public void setView(ExamQuestionListContract.ExamQuestionListFilterView view) {
        this.view = view;
    }

    @Override
    public void loadSubjectFilter(final String period, final String subject) {
        if(view!=null) {
            view.showProgress();
            view.addDisposable(task.getQuestionFilters(period)
                    .map(new Function<YxHttpResult<List<ExamQuestionFilter>>,
                            YxHttpResult<ExamQuestionFilter.SubjectFilter>>() {
                        // Picks the subject filter matching the requested period and subject
                        @Override
                        public YxHttpResult<ExamQuestionFilter.SubjectFilter> apply(YxHttpResult<List<ExamQuestionFilter>> listYxHttpResult)
                                throws Exception {
                            // Stays null unless a match is found, so a code-0 reply with no
                            // matching period or subject yields success with null data.
                            ExamQuestionFilter.SubjectFilter result = null;
                            if(listYxHttpResult!=null) {
                                if(listYxHttpResult.getCode()==0) {
                                    List<ExamQuestionFilter> list = listYxHttpResult.getData();
                                    if(list!=null&&list.size()>0) {
                                        for(int i = 0, iMax = list.size();i<iMax;i++) {
                                            ExamQuestionFilter filter = list.get(i);
                                            // TextUtils.equals treats two nulls as equal, so a
                                            // null period matches entries whose period is also
                                            // null.
                                            if(TextUtils.equals(filter.getPeriod(), period)) {
                                                List<ExamQuestionFilter.SubjectFilter> filters = filter.getSubjects();
                                                if(filters!=null&&filters.size()>0) {
                                                    for(int j = 0, jMax = filters.size(); j<jMax;j++) {
                                                        ExamQuestionFilter.SubjectFilter subjectFilter = filters.get(j);
                                                        if(TextUtils.equals(subjectFilter.getSubject(), subject)) {
                                                            result = subjectFilter;
                                                            // This break only leaves the subject loop. The outer
                                                            // loop keeps scanning, so a later entry with the
                                                            // same period and a matching subject replaces an
                                                            // earlier match.
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                YxHttpResult<ExamQuestionFilter.SubjectFilter> rst = new YxHttpResult<>();
                                // The server's code is carried over unchanged. For example, a code
                                // 2 reply becomes code 2 with null data, because matching only
                                // runs on code 0.
                                rst.setCode(listYxHttpResult.getCode());
                                rst.setData(result);
                                return rst;
                            } else {
                                YxHttpResult<ExamQuestionFilter.SubjectFilter> rst = new YxHttpResult<>();
                                // A null list reply becomes code -1, so the subscriber reports it
                                // through onFilterError.
                                rst.setCode(-1);
                                rst.setData(null);
                                return rst;
                            }
                        }
                    })
                    .compose(YxSchedulers.<YxHttpResult<ExamQuestionFilter.SubjectFilter>>applySchedulers())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.dismissProgress();
                        }
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult<ExamQuestionFilter.SubjectFilter>>() {
                        @Override
                        public void onValue(YxHttpResult<ExamQuestionFilter.SubjectFilter> subjectFilterYxHttpResult) {
                            if(subjectFilterYxHttpResult!=null) {
                                // Code 0 can still carry null data when no filter matched, so
                                // onFilterLoaded has to accept null.
                                if(subjectFilterYxHttpResult.getCode()==0) {
                                    view.onFilterLoaded(subjectFilterYxHttpResult.getData());
                                } else {
                                    view.onFilterError(subjectFilterYxHttpResult);
                                }
                            }
                        }
                    }));
        }
    }
}
