/*
 * Drives the teacher-comment screen: it fetches the comment list, opens a teacher's page, and runs
 * the flower and thanks actions. Each network call comes from ScoreTask and passes through the
 * io2main and YxResultChecker transforms into a YxSubscriber whose onValue updates the view. The
 * subscription is handed to view.addDisposable, and the loading indicator is dismissed after the
 * stream terminates. Sending a flower first checks the locally stored coin balance and shows
 * either a confirmation dialog or a recharge dialog; thanks is sent with no dialog. After a
 * successful action the presenter marks the TeacherComment model and asks the view to redraw only
 * that row.
 */
package com.allalix.exam.score.growing.teacherComment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.exam.R;
import com.allalix.exam.report.TeacherCenterActivity;
import com.allalix.exam.score.ScoreTask;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.exam.entity.TeacherComment;

import java.util.List;

public class CommentPresenter implements CommentContract.Presenter {
    /**
     * Supplies the Context for intents, dialogs and toasts, and receives every subscription
     * through addDisposable.
     */
    public CommentContract.View view;
    /**
     * Each presenter builds its own ScoreTask, which supplies the request streams for comments,
     * flowers and thanks.
     */
    public ScoreTask scoreTask;

    public CommentPresenter(CommentContract.View view) {
        this.view = view;
        scoreTask = new ScoreTask();
    }

    /**
     * Requests the list with the arguments -1 and 0 and passes the result's data to showComments.
     * doAfterTerminate hides the loading view after both success and error.
     */
    @Override
    public void loadComments() {
        view.showLoading2();
        view.addDisposable(scoreTask.getTeacherComments(-1, 0)
                .compose(YxSchedulers.<YxHttpResult<List<TeacherComment>>>io2main())
                .compose(YxResultChecker.check())
                .doAfterTerminate(() -> view.dismissLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<TeacherComment>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<TeacherComment>> value) {
                        view.showComments(value.getData());
                    }
                }));
    }

    /**
     * Starts TeacherCenterActivity with the whole comment attached under the extra key
     * teacher_comment, which requires TeacherComment to be a Parcelable or Serializable extra.
     */
    @Override
    public void openTeacherCenter(TeacherComment teacherComment) {
        Intent intent = new Intent(view.getContext(), TeacherCenterActivity.class);
        intent.putExtra("teacher_comment", teacherComment);
        view.getContext().startActivity(intent);
    }

    @Override
    public void sendFlower(TeacherComment teacherComment, int position) {
        // The balance comes from local preferences, not from a request, and 5 matches the price
        // quoted in both dialogs. For example, a balance of 4.5 opens the recharge dialog, while
        // exactly 5 opens the confirmation.
        float coin = HfsCommonPref.getStudentFloatValue();
        if (coin >= 5) {
            showFlowerConfirmDialog(teacherComment, position, coin);
        } else {
            showInsufficientCoinDialog();
        }
    }

    /**
     * Called from the confirmation button. The request is keyed by the comment's exam id and
     * comment id, and the Float in the response is not read.
     */
    public final void doSendFlower(TeacherComment teacherComment, int position) {
        view.showLoadingMessage("送花中...");
        view.addDisposable(scoreTask.getCoinFloat(teacherComment.getExamId(), teacherComment.getCommentId())
                .compose(YxSchedulers.<YxHttpResult<Float>>io2main())
                .compose(YxResultChecker.check())
                .doAfterTerminate(view::dismissLoading)
                .subscribeWith(new YxSubscriber<YxHttpResult<Float>>() {
                    @Override
                    public void onValue(YxHttpResult<Float> value) {
                        // The model is marked before the row is notified, so the adapter rebinds
                        // it in the sent state with the flower button disabled.
                        teacherComment.setFlower(1);
                        view.refreshFlower(position);
                        ToastUtils.showShortText(view.getContext(), "送花成功");
                    }
                }));
    }

    public final void showInsufficientCoinDialog() {
        // The balance is read again rather than passed in, so the message shows the stored value
        // at the moment the dialog opens.
        float coin = HfsCommonPref.getStudentFloatValue();
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(view.getContext());
        View contentView = LayoutInflater.from(view.getContext()).inflate(R.layout.alert_dialog_text, null);
        // The positive button routes to the recharge screen through ARouter by path. The negative
        // button has no listener of its own.
        builder.setTitle("购买学币")
                .setCustomView(contentView)
                .setPositiveButton("去充值", (dialog, which) -> {
                    // Go to purchase coin page
                    ARouter.getInstance().build("/user/activity/XueBiRechargeActivity").navigation();
                })
                .setNegativeButton("关闭窗口", null);

        TextView msgTextView = contentView.findViewById(R.id.message);
        msgTextView.setText("您的学币余额为：" + CommonUtils.formatFloat(coin) + "\n" +
                "园丁花5学币一朵，您的学币余额不足，请先到会员中心充值学币。");
        // The message is left aligned and given a scrolling movement method, so long text can
        // scroll inside the dialog's view.
        msgTextView.setGravity(Gravity.LEFT);
        msgTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        builder.create().show();
    }

    /**
     * Uses the same layout and message styling as the insufficient-coin dialog. Confirming calls
     * doSendFlower with the row's comment and position, and the balance shown is the value
     * sendFlower passed in.
     */
    public final void showFlowerConfirmDialog(TeacherComment teacherComment, int position, float coin) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(view.getContext());
        View contentView = LayoutInflater.from(view.getContext()).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle("送花")
                .setCustomView(contentView)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doSendFlower(teacherComment, position);
                    }
                })
                .setNegativeButton(R.string.nobuy, null);
        TextView msgTextView = contentView.findViewById(R.id.message);
        msgTextView.setText("您的学币余额为：" + CommonUtils.formatFloat(coin) + "\n" +
                "您将要使用5学币购买一朵花送给老师，确认吗？");
        msgTextView.setGravity(Gravity.LEFT);
        msgTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        builder.create().show();
    }

    @Override
    public void sendThank(TeacherComment teacherComment, int position) {
        // Thanks costs no coins and is sent at once, without a confirmation dialog.
        doThank(teacherComment, position);
    }

    public final void doThank(TeacherComment teacherComment, int position) {
        view.showLoadingMessage("感谢中...");
        // Uses the same exam id and comment id pair as the flower request. The raw YxHttpResult
        // type means the response body is ignored, and reaching onValue alone triggers the update.
        view.addDisposable(scoreTask.acknowledge(teacherComment.getExamId(), teacherComment.getCommentId())
                .compose(YxSchedulers.<YxHttpResult>io2main())
                .compose(YxResultChecker.check())
                .doAfterTerminate(view::dismissLoading)
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult value) {
                        // Follows the same pattern as the flower path: the flag is set first so
                        // the rebind shows the disabled thanked state.
                        teacherComment.setThank(1);
                        view.refreshThank(position);
                        ToastUtils.showShortText(view.getContext(), "感谢成功");
                    }
                }));
    }
}
