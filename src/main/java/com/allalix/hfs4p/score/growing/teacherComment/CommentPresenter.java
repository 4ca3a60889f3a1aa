/*
 * Handles teacher-comment actions for any CommentContract.View: it loads the full list, and for a
 * single comment it thanks, sends a flower or opens the teacher page. Flower sending has two
 * steps. sendFlower checks the locally stored coin balance and opens either a confirm dialog or a
 * recharge dialog, and only the confirm button calls doSendFlower. A successful thank or flower
 * request marks the passed comment object in place, then asks the view to refresh its row by the
 * position given at click time.
 */
package com.allalix.hfs4p.score.growing.teacherComment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.allalix.exam.report.TeacherCenterActivity;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.score.ScoreTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.user.recharge.activity.RechargeActivity;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.exam.entity.TeacherComment;

import java.util.List;

public class CommentPresenter implements CommentContract.Presenter {

    private CommentContract.View view;
    private ScoreTask scoreTask;

    public CommentPresenter(CommentContract.View view) {
        this.view = view;

        scoreTask = new ScoreTask();
    }

    /**
     * Sends the flower request for this exam and comment id pair while showing progress text. On
     * success it sets flower to 1 on the same object the row was bound with, so the rebind from
     * updateFlowered shows the sent state.
     */
    private void doSendFlower(final TeacherComment dataBean, final int layoutPosition) {
        view.showProgressWithText("送花中...");
        view.addDisposable(scoreTask.getCoinFloat(dataBean.getExamId(), dataBean.getCommentId())
                .a(YxSchedulers.ioToMain())
                .a(YxResultChecker.checkResult())
                .a(view::dismissProgress)
                .e(new YxSubscriber<YxHttpResult<Float>>() {

                    @Override
                    public void onResult(YxHttpResult<Float> floatYxBaseResult) {
                        dataBean.setFlower(1);
                        view.updateFlowered(layoutPosition);
                        ToastUtils.showToast(view.getViewContext(), "送花成功");
                    }
                }));
    }

    /**
     * Follows the same flow as doSendFlower but goes through getExamData, setting thank to 1
     * before asking the view to refresh the row at layoutPosition.
     */
    private void doThank(final TeacherComment dataBean, final int layoutPosition) {
        view.showProgressWithText("感谢中...");
        view.addDisposable(scoreTask.getExamData(dataBean.getExamId(), dataBean.getCommentId())
                .a(YxSchedulers.ioToMain())
                .a(YxResultChecker.checkResult())
                .a(view::dismissProgress)
                .e(new YxSubscriber<YxHttpResult>() {

                    @Override
                    public void onResult(YxHttpResult result) {
                        dataBean.setThank(1);
                        view.updateThanked(layoutPosition);
                        ToastUtils.showToast(view.getViewContext(), "感谢成功");
                    }
                }));
    }

    @Override
    public void thankComment(TeacherComment dataBean, int layoutPosition) {
        doThank(dataBean, layoutPosition);
    }

    @Override
    public void loadTeacherComments() {
        view.showProgress();
        // The list page loads with arguments -1 and 0, while GrowingPresenter asks for its single
        // latest comment with 0 and 1.
        view.addDisposable((scoreTask.getTeacherComments(-1, 0)
                .a(YxSchedulers.ioToMain())
                .a(YxResultChecker.checkResult())
                .a(() -> view.dismissProgress())
                .e(new YxSubscriber<YxHttpResult<List<TeacherComment>>>() {
                    @Override
                    public void onResult(YxHttpResult<List<TeacherComment>> result) {
                        view.showTeacherComments(result.getData());
                    }
                })));
    }

    private void showInsufficientCoinsDialog() {
        // Re-reads the stored balance and shows it, formatted by CommonUtils.formatFloat, together
        // with the price. The positive button opens RechargeActivity from the view's context with
        // extra_page set to 1.
        float coins = HfsCommonPref.getCoinBalance();
        YxAlertDialog.Builder builder = new YxAlertDialog
                .Builder(view.getViewContext());

        View dialogView = LayoutInflater.from(view.getViewContext()).
                inflate(R.layout.alert_dialog_text, null);

        builder.setTitle("购买学币")
                .setView(dialogView)
                .setPositiveButton("去充值",
                        (dialogInterface, i) -> {

                            Intent intent = new Intent(view.getViewContext(),
                                    RechargeActivity.class);
                            intent.putExtra("extra_page", 1);
                            view.getViewContext().startActivity(intent);
                        })
                .setNegativeButton("关闭窗口", null);

        TextView message = dialogView.findViewById(R.id.message);
        message.setText("您的学币余额为：" + CommonUtils.formatFloat(coins) +
                "\n园丁花5学币一朵，您的学币余额不足，请先到会员中心充值学币。");
        message.setGravity(Gravity.LEFT);
        message.setMovementMethod(ScrollingMovementMethod.getInstance());

        builder.create().show();
    }

    @Override
    public void sendFlower(TeacherComment dataBean, int layoutPosition) {
        // Compares against the stored value, with no server call. A balance of 4.5 opens the
        // recharge dialog; 5.0 passes and opens the confirm dialog showing that balance.
        float coins = HfsCommonPref.getCoinBalance();
        // a flower costs 5 coins
        if (coins >= 5) {
            showFlowerConfirmDialog(dataBean, layoutPosition, coins);
        } else {
            showInsufficientCoinsDialog();
        }
    }

    @Override
    public void openTeacherCenter(TeacherComment teacherCommentsBean) {

        Intent intent = new Intent(view.getViewContext(), TeacherCenterActivity.class);
        // The whole comment goes in as an extra, so TeacherComment must be Serializable or
        // Parcelable for this putExtra call to compile.
        intent.putExtra("teacher_comment", teacherCommentsBean);
        view.getViewContext().startActivity(intent);
    }


    private void showFlowerConfirmDialog(final TeacherComment dataBean,
                                         final int layoutPosition, float coins) {

        // Shows the balance read in sendFlower. The request is sent only when the confirm button
        // is pressed; the negative button has no listener.
        YxAlertDialog.Builder builder = new YxAlertDialog
                .Builder(view.getViewContext());

        View dialogView = LayoutInflater.from(view.getViewContext()).
                inflate(R.layout.alert_dialog_text, null);

        builder.setTitle("送花")
                .setView(dialogView)
                .setPositiveButtonRes(R.string.confirm,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doSendFlower(dataBean, layoutPosition);
                            }
                        })
                .setNegativeButtonRes(R.string.nobuy, null);

        TextView message = dialogView.findViewById(R.id.message);
        message.setText("您的学币余额为：" + CommonUtils.formatFloat(coins) +
                "\n您将要使用5学币购买一朵花送给老师，确认吗？");
        message.setGravity(Gravity.LEFT);
        message.setMovementMethod(ScrollingMovementMethod.getInstance());

        builder.create().show();
    }
}
