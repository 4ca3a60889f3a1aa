/*
 * Lets a private-student member rate a function point, write a review and leave a phone number,
 * then submits them through ActivityService. actionStart only lets members in and passes the
 * function point as an Intent extra. The submit handler checks membership again, then validates
 * the rating, length and phone before it sends. A text watcher counts down toward the same
 * 10-character minimum that submit enforces. On success a result toast appears and a short timer
 * closes the screen.
 */
package com.allalix.user.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.user.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.activities.ActivityService;
import com.allalix.yxrequest.activities.request.ReviewSubmitDetailReq;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class MemberWriteActivity extends BaseActivity{
    public EditText reviewEdit;
    public Button submitBtn;
    public RatingBar ratingBar;
    public TextView scoreTv;
    public TextView wordCountTv;
    public ActivityService activityService;
    public EditText telEdit;

    /**
     * Static accessor that the inner text watcher uses to reach the counter view.
     */
    public static TextView getWordCountTv(MemberWriteActivity activity) {
        return activity.wordCountTv;
    }

    /**
     * Non-members get a long toast instead of the screen; the Intent is built either way but is
     * started only for members.
     */
    public static void actionStart(Context context, int buyType) {
        Intent intent = new Intent(context, MemberWriteActivity.class);
        intent.putExtra("functionPoint", buyType);
        if (HfsCommonPref.isStudentPrivate()) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "请绑定会员", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_write);

        reviewEdit = findViewById(R.id.edit_member_write_review);
        telEdit = findViewById(R.id.edit_member_write_telphone);
        ratingBar = findViewById(R.id.rb);
        submitBtn = findViewById(R.id.btn_member_write);
        scoreTv = findViewById(R.id.tv_member_write_score);
        wordCountTv = findViewById(R.id.tv_write_left);
        // The rating is truncated for display, so 3.5 shows as "3分"; the label becomes visible on
        // the first change.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            scoreTv.setText(((int) rating) + "分");
            scoreTv.setVisibility(View.VISIBLE);
        });

        reviewEdit.addTextChangedListener(new MyEditTextChangeListener());
        // Created before the click listener is set, so it is ready when the submit handler runs.
        activityService = ServiceCreator.create(ActivityService.class);
        submitBtn.setOnClickListener(v -> {
            // The checks run in order and stop at the first failure, so at most one toast shows:
            // membership, then a non-zero rating, then at least 10 characters, then a phone number
            // passing CommonUtils.isPhoneNumber.
            if (!HfsCommonPref.isStudentPrivate()) {
                ToastUtils.showShortText(MemberWriteActivity.this, "会员才可以评价哦");
                return;
            }
            if (ratingBar.getRating() == 0f) {
                ToastUtils.showShortText(MemberWriteActivity.this, "请先打分");
                return;
            }
            if (reviewEdit.getText().length() < 10) {
                ToastUtils.showShortText(MemberWriteActivity.this, "请输足10个字");
                return;
            }
            if (!CommonUtils.isPhoneNumber(telEdit.getText().toString())) {
                ToastUtils.showShortText(MemberWriteActivity.this, "请输入11位手机号");
                return;
            }
            // If the "functionPoint" extra is missing, 9 is used instead. The rating is sent
            // truncated to an int, so 4.5 is submitted as 4. The subscription is registered
            // through addDisposable.
            addDisposable(activityService.submitFunctionComment(new ReviewSubmitDetailReq
                    (getIntent().getIntExtra("functionPoint", 9),
                            (int) (ratingBar.getRating()),
                            reviewEdit.getText().toString(),
                            telEdit.getText().toString()))
                    .compose(YxSchedulers.switchSchedulers()).subscribeWith(new YxSubscriber<YxHttpResult>() {
                        @Override
                        public void onValue(YxHttpResult t) {
                            boolean success = t.isSuccess();
                            if (success) {
                                DialogUtil.showIconResultToast(MemberWriteActivity.this,
                                        com.allalix.user.R.drawable.vip_popover, "", 2000L);
                                // interval(0, 500) emits 0 at once and 1 after 500 ms, and take(2)
                                // stops there. finish runs on tick 1, so the screen closes about
                                // half a second after the result toast is requested with 2000L.
                                Flowable.interval(0L, 500L, TimeUnit.MILLISECONDS).take(2L)
                                        .compose(YxSchedulers.switchSchedulers())
                                        .subscribe(new YxSubscriber<Long>() {
                                            @Override
                                            public void onValue(Long aLong) {
                                                if (aLong.intValue() == 1) {
                                                    finish();
                                                }
                                            }
                                        });
                            } else {
                                // A non-success result shows a generic network toast and leaves
                                // the screen open, so the user can submit again.
                                ToastUtils.showShortText(MemberWriteActivity.this, "网络问题,请稍后再试");
                            }
                        }
                    }));
        });
    }

    /**
     * Only onTextChanged acts; it turns the current length into the number of characters still
     * needed.
     */
    public class MyEditTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int wordCount = s.length();
            // The remaining count is 10 minus the length, with zero as the floor: 7 characters
            // show 3, 10 show 0, and 15 also show 0.
            if (wordCount <= 10) {
                getWordCountTv(MemberWriteActivity.this).setText("加油，还差" + (10 - wordCount) + "个字");
            } else {
                getWordCountTv(MemberWriteActivity.this).setText("加油，还差0个字");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
