/*
 * Runs the flow that starts a practice session and opens it in a web page. startPractice shows a
 * loading dialog and posts MSG_REQUEST_PRACTICE to the main-thread handler, and the handler calls
 * requestPractice. On success, requestPractice posts MSG_LOADING_COUNT to put the question count
 * in the dialog, then MSG_OPEN_PRACTICE half a second later dismisses it and opens the page. When
 * the server instead returns an existing practice id, fetchPracticeRecord opens it at once if
 * stored locally, or first fetches the record behind a toast dialog. The dialogs and handler are
 * state shared across these steps.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.allalix.exam.R;
import com.allalix.exam.paperAnalysis.task.PracticeTask;
import com.allalix.hfs.Constants;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.view.GifLoadingDialog;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxToastDialog;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.question.Specific;

public class PracticeHelper {

    /**
     * Codes that chain the handler steps; MSG_SHOW_LOADING is only used by the short-lived handler
     * in startPractice.
     */
    public static final int MSG_REQUEST_PRACTICE = 1001;
    public static final int MSG_LOADING_COUNT = 1002;
    public static final int MSG_OPEN_PRACTICE = 1003;

    public static final int MSG_SHOW_LOADING = 1004;

    public static final String EXAM_ID_KEY = "examId";
    public static final String PAPER_ID_KEY = "paperId";

    public BaseActivity activity;

    public PracticeTask practiceTask;
    public GifLoadingDialog loadingDialog;
    public YxToastDialog toastDialog;

    /**
     * Runs on the main looper, so dialog updates and the delayed steps happen on the UI thread
     * whichever thread posted them.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @SuppressWarnings("ConstantConditions")
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_REQUEST_PRACTICE:
                            int type = msg.arg1;
                            // A message without a Bundle cannot carry the ids, so it only closes
                            // the loading dialog.
                            if (msg.obj != null && msg.obj instanceof Bundle) {
                                Bundle bundle = (Bundle) msg.obj;
                                String examId = bundle.getString(PracticeHelper.EXAM_ID_KEY);
                                String paperId = bundle.getString(PracticeHelper.PAPER_ID_KEY);
                                requestPractice(type, examId, paperId);
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismissDialog();
                                }
                            }
                            break;
                        // obj must be a Specific here; the count stays visible for 500 ms before
                        // MSG_OPEN_PRACTICE closes the dialog and opens the page.
                        case MSG_LOADING_COUNT:
                            Specific specific = (Specific) msg.obj;
                            if (loadingDialog != null) {
                                loadingDialog.setMessage(activity.getString(R.string.intelligent_practice_start_loading_msg_second, specific.getTotalCount()));
                            }
                            Message mMsg = Message.obtain();
                            mMsg.what = MSG_OPEN_PRACTICE;
                            mMsg.obj = specific;
                            handler.sendMessageDelayed(mMsg, 500);
                            break;
                        case MSG_OPEN_PRACTICE:
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog();
                            }
                            specific = (Specific) msg.obj;
                            openPracticeRecord(specific.getPracticeId());
                            break;
                    }
                }
            };


    public PracticeHelper(BaseActivity activity) {
        this.activity = activity;
        practiceTask = new PracticeTask();
    }

    /**
     * The event is logged before the empty check, so it is recorded even when practiceId is empty
     * and nothing opens.
     */
    public final void fetchPracticeRecord(final String practiceId, final String examId) {
        UmengEvent.onEvent(activity, "kb_znlx_Bjxlx");
        if (TextUtils.isEmpty(practiceId)) {
            return;
        }
        PractiseRecord practiseRecord = PractiseRecordDbIml.instance.findRecordByPracticeId(practiceId);
        // Only a missing local record triggers the request. The toast dialog closes after it
        // terminates either way; code 0 opens the page, another code shows the server message, and
        // a null result does nothing.
        if (practiseRecord == null) {
            showToastDialog();
            activity.addDisposable(practiceTask.fetchPractiseRecord(practiceId, examId)
                    .doAfterTerminate(() -> dismissToastDialog())
                    .subscribeWith(new YxSubscriber<YxHttpResult<PractiseRecord>>() {
                        @Override
                        public void onValue(YxHttpResult<PractiseRecord> value) {
                            if (value != null) {
                                if (value.getCode() == 0) {
                                    openPracticeRecord(practiceId);
                                } else {
                                    value.showMessage(activity);
                                }
                            }
                        }
                    }));
        } else {
            openPracticeRecord(practiceId);
        }
    }

    /**
     * The loading dialog must be created on the main thread, so a caller on another thread has it
     * shown through a one-off main-looper handler. The request itself is posted 500 ms later with
     * type in arg1 and the ids in a Bundle. For example, startPractice(3, "e1", "p1") reaches
     * requestPractice(3, "e1", "p1").
     */
    public void startPractice(int type, String examId, String paperId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            //主线程
            showLoadingDialog();
        } else {
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    showLoadingDialog();
                }
            };
            Message message = handler.obtainMessage();
            message.what = MSG_SHOW_LOADING;
            handler.sendMessage(message);
        }
        Message msg = Message.obtain();
        msg.arg1 = type;
        Bundle bundle = new Bundle();
        bundle.putString(EXAM_ID_KEY, examId);
        bundle.putString(PAPER_ID_KEY, paperId);
        msg.obj = bundle;
        msg.what = MSG_REQUEST_PRACTICE;
        handler.sendMessageDelayed(msg, 500);
    }

    public final void openPracticeRecord(String practiceId) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The page URL comes from Constants.smartPracticeUrl with practiceId and a fixed second
        // argument of 1.
        intent.putExtra("url", Constants.smartPracticeUrl(practiceId, 1));
        activity.startActivity(intent);
    }

    /**
     * goal is passed as the second argument of fetchSpecificPractise after a fixed 2. A null
     * result, or code 0 with no data, closes the dialog, and code 0 with data posts
     * MSG_LOADING_COUNT. Any other code closes the dialog first: an existing practice id in the
     * data then goes to fetchPracticeRecord, code 1 without one shows a fixed short toast, and
     * anything else shows the server message.
     */
    public final void requestPractice(int goal, String examId, String paperId) {
        activity.addDisposable(practiceTask.fetchSpecificPractise(2, goal, examId, paperId)
                .subscribeWith(new YxSubscriber<YxHttpResult<Specific>>() {
                    @Override
                    public void onValue(YxHttpResult<Specific> value) {
                        if (value == null) {
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog();
                            }
                        } else if (value.getCode() == 0) {
                            Specific specific = value.getData();
                            if (specific != null) {
                                Message message = Message.obtain();
                                message.what = MSG_LOADING_COUNT;
                                message.obj = specific;
                                handler.sendMessage(message);
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismissDialog();
                                }
                            }
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog();
                            }
                            if (value.getData() != null && !TextUtils.isEmpty(value.getData().getPracticeId())) {
                                fetchPracticeRecord(value.getData().getPracticeId(), examId);
                            } else {
                                if (value.getCode() == 1) {
                                    ToastUtils.showShortText(activity, "已无题目可推荐");
                                } else {
                                    value.showMessage(activity);
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Each call makes a new non-cancelable dialog and replaces the stored reference, so only the
     * latest one can be dismissed by the handler branches.
     */
    public final void showLoadingDialog() {
        loadingDialog = new GifLoadingDialog(activity, handler);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Created once with an empty message and reused for later requests.
     */
    public final void showToastDialog() {
        if (toastDialog == null) {
            toastDialog = DialogUtil.showToast(activity, "");
        }
        toastDialog.show();
    }

    /**
     * Dismisses only while showing, so a repeated call after the request ends does nothing.
     */
    public final void dismissToastDialog() {
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismissIfAlive();
        }
    }

}
