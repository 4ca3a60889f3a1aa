/*
 * Drives the class-cross screen between its view and ClassCrossTask. loadCrossInfo fetches the
 * info and hands it to the view, and buildRecords merges the info's class names with its existing
 * records. cross then picks one of two paths for the selected record: a class that already has a
 * record is fetched through the task, while any other class goes through ConsumeActivityApi. Every
 * request is registered with view.addDisposable, so the view owns its lifetime.
 */
package com.allalix.exam.classCross;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.ConsumeActivityApi;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.exam.entity.CrossInfo;
import com.allalix.yxrequest.exam.entity.CrossRecord;
import com.allalix.yxrequest.exam.request.CrossInfoReq;
import com.allalix.yxrequest.v3.exam.entity.HistoryExam;

import java.util.ArrayList;
import java.util.List;

public class ClassCrossPresenter implements
    ClassCrossContract.Presenter {

  @Autowired
  ConsumeActivityApi mConsumeActivityApi;
  public ClassCrossContract.View view;
  public ClassCrossTask task;

  public ClassCrossPresenter(ClassCrossContract.View view) {
    // Injection runs before anything else, so mConsumeActivityApi is set before any requestCross
    // call can use it.
    ARouter.getInstance().inject(this);
    this.view = view;
    task = new ClassCrossTask();
  }

  @Override
  public List<CrossRecord> buildRecords(CrossInfo crossInfo) {
    // Builds one record per class name, in the order of getClassNames. A name found in getRecords
    // reuses the first matching record, marked as recorded; otherwise a new unrecorded record is
    // created. For example, names [A, B] with records [B] give [new A, existing B].
    List<String> list = crossInfo.getClassNames();
    List<CrossRecord> records = new ArrayList<>();
    for (String className : list) {
      boolean flag = false;
      for (CrossRecord record : crossInfo.getRecords()) {
        if (TextUtils.equals(className, record.getClassName())) {
          record.setRecord(true);
          records.add(record);
          flag = true;
          break;
        }
      }

      if (!flag) {
        CrossRecord record = new CrossRecord();
        record.setClassName(className);
        record.setRecord(false);
        records.add(record);
      }
    }
    return records;
  }

  @Override
  public void cross(CrossRecord selectedRecord, HistoryExam.ListBean examItem) {
    // The isRecord flag set in buildRecords decides whether the cross reads an existing record or
    // starts a new one.
    if (selectedRecord.isRecord()) {
      crossExisting(selectedRecord.getClassName(), examItem);
    } else {
      requestCross(selectedRecord, examItem);
    }

  }

  @Override
  public void loadCrossInfo(String eaxmId, String className, float score) {
    view.showProgress();
    view.addDisposable(task.getCrossInfo(eaxmId, className, score)
        .compose(YxSchedulers.ioToMain())
        .doAfterTerminate(view::hideProgress)
        .subscribeWith(new YxSubscriber<YxHttpResult<CrossInfo>>() {
          @Override
          public void onValue(YxHttpResult<CrossInfo> result) {
            // A nonzero code shows the result's own message instead of the info.
            if (result.getCode() == 0) {
              view.showCrossInfo(result.getData());
            } else {
              result.showMessage(view.getViewContext());
            }
          }
        }));
  }

  public final void crossExisting(String crossClass, HistoryExam.ListBean examItem) {
    view.showProgress("穿越中~~~");

    view.addDisposable(task.getCrossRecord(examItem.getExamId(), examItem.getClassName(), crossClass)
        .compose(YxResultChecker.checkResult())
        .doAfterTerminate(view::hideProgress)
        .subscribeWith(new YxSubscriber<YxHttpResult<CrossRecord>>() {
          @Override
          public void onValue(YxHttpResult<CrossRecord> result) {
            // Only a zero result code passes the record on to showCrossRecord.
            if (result.getCode() == 0) {
              view.showCrossRecord(result.getData());
            }
          }
        }));
  }

  public final void requestCross(CrossRecord selectedRecord, HistoryExam.ListBean examItem) {
    CrossInfoReq req = new CrossInfoReq(examItem.getExamId(), selectedRecord.getClassName(),
        examItem.getClassName());

    // The cast requires the view to be a BaseActivity. Because the result type is raw, its data
    // reaches the view only when it is a CrossRecord and the result reports success.
    view.addDisposable(mConsumeActivityApi.startCrossExamConsume((BaseActivity) view, req)
        .subscribeWith(new YxSubscriber<YxHttpResult>() {
          @Override
          public void onValue(YxHttpResult result) {
            if (result.isSuccess()) {
              if (result.getData() instanceof CrossRecord) {
                view.showCrossRecord((CrossRecord) result.getData());
              }
            }
          }
        }));
  }
}
