/*
 * Drives the phone-binding screen. Each public method checks its input, shows progress on the view
 * and starts one request from ScoreReportTask. It hands the subscription to the view through
 * addDisposable and reports back through the View callbacks or a short toast. checkYltStatus
 * merges two requests into one status number, while sendVerifyCode and bindPhone each run one
 * request and treat result code 0 as success. The presenter keeps no state besides the view it was
 * built with and one task object.
 */
package com.allalix.exam.report.contract;

import android.text.TextUtils;

import com.allalix.exam.report.ScoreReportTask;
import com.allalix.hfs.HfsApp;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.ylt.entity.YltPhoneStatus;

import io.reactivex.Flowable;

import java.util.List;

public class YltPresenter implements YltContract.YltViewPresenter {
    private ScoreReportTask reportTask = new ScoreReportTask();
    private YltContract.View view;

    public YltPresenter(YltContract.View view) {
        this.view = view;
    }

    @Override
    public void checkYltStatus(String examId) {
        view.showProgress();
        // zip waits for one item from each source and pairs them, so the status is worked out only
        // after both the publish status and the phone status have arrived.
        view.addDisposable(Flowable.zip(reportTask.getExamPublishStatus(examId), reportTask.getYltPhoneStatus(),
                (examPublishStatusResult, yltPhoneStatusesResult) -> {
                    boolean isPublish = examPublishStatusResult.getData() != null && examPublishStatusResult.getData().getStatus() == 1;
                    // Results: 3 when the exam is not published (no data, or a status other than
                    // 1), 1 when a matching verified phone exists, otherwise 2; e.g. a published
                    // exam with an empty phone list gives 2.
                    if (!isPublish) {
                        return 3;
                    }
                    if (yltPhoneStatusesResult.getData() != null && isPhoneVerified(yltPhoneStatusesResult.getData())) {
                        return 1;
                    }
                    return 2;
                }).subscribeWith(new YxSubscriber<Integer>() {
            @Override
            public void onValue(Integer status) {
                view.dismissProgress();
                view.showYltStatus(status);
            }
        }));
    }

    /**
     * Looks for an entry whose user type matches the current role (1 for a teacher, 2 otherwise)
     * and whose verify status is 1; for a teacher, an entry with user type 2 and verify status 1
     * does not count.
     */
    private boolean isPhoneVerified(List<YltPhoneStatus> data) {
        boolean isTeacher = HfsApp.getInstance().isTeacher();
        int userType = isTeacher ? 1 : 2;
        for (YltPhoneStatus phoneStatus : data) {
            if (userType == phoneStatus.getUserType() && phoneStatus.getVerifyStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void sendVerifyCode(String phone) {
        if (!CommonUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortText(view.getViewContext(), "请输入有效手机号");
            return;
        }
        view.showProgress();
        view.addDisposable(reportTask.sendYltVerifyCode(phone).subscribeWith(new YxSubscriber<YxHttpResult>() {
            @Override
            public void onValue(YxHttpResult result) {
                view.dismissProgress();
                if (result.getCode() == 0) {
                    view.onCodeSent();
                } else {
                    ToastUtils.showShortText(view.getViewContext(), result.getMsg());
                }
            }
        }));
    }

    @Override
    public void bindPhone(String phone, String verifyCode) {
        if (!CommonUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortText(view.getViewContext(), "请输入有效手机号");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showShortText(view.getViewContext(), "请输入正确验证码");
            return;
        }
        view.showProgress();
        view.addDisposable(reportTask.verifyYltPhone(phone, verifyCode).subscribeWith(new YxSubscriber<YxHttpResult>() {
            @Override
            public void onValue(YxHttpResult result) {
                view.dismissProgress();
                if (result.getCode() == 0) {
                    view.onBindSuccess();
                } else {
                    ToastUtils.showShortText(view.getViewContext(), result.getMsg());
                }
            }
        }));
    }
}
