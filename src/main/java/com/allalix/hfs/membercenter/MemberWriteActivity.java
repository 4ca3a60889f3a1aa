/*
 * Review form for members with a star rating, a text of at least ten characters and a phone
 * number. Submit checks membership, rating, length and phone in that order and toasts the first
 * failure. If all pass, it posts a ReviewSubmitDetailReq carrying the intent's function point.
 * Success shows an image dialog and closes the page after a short timer; any other result toasts a
 * network message. A TextWatcher keeps a countdown of characters still needed, and start opens the
 * page only for members.
 */
package com.allalix.hfs.membercenter;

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

import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.HttpResultCallback;
import com.allalix.networkmodule.rx.RxSchedulers;
import com.allalix.ui.dialog.DialogUtils;
import com.allalix.utils.MoneyFormatter;
import com.allalix.yxrequest.ServiceFactory;
import com.allalix.yxrequest.activities.ActivitiesService;
import com.allalix.yxrequest.activities.request.ReviewSubmitDetailReq;

import java.util.concurrent.TimeUnit;

public class MemberWriteActivity extends BaseActivity {
    EditText contentEdit;
    EditText phoneEdit;
    RatingBar ratingBar;
    TextView scoreText;
    private TextView leftCountText;
    private Button submitButton;
    /**
     * Created once in onCreate and used by every submit.
     */
    ActivitiesService reviewApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_write);
        contentEdit = (EditText) findViewById(R.id.edit_member_write_review);
        phoneEdit = (EditText) findViewById(R.id.edit_member_write_telphone);
        ratingBar = (RatingBar) findViewById(R.id.rb);
        submitButton = (Button) findViewById(R.id.btn_member_write);
        scoreText = (TextView) findViewById(R.id.tv_member_write_score);
        leftCountText = (TextView) findViewById(R.id.tv_write_left);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The (int) cast truncates, so a rating of 3.5 shows "3分".
                scoreText.setText(String.valueOf((int) rating + "分"));
                scoreText.setVisibility(View.VISIBLE);
            }
        });
        contentEdit.addTextChangedListener(new WordCountWatcher());
        reviewApi = ServiceFactory.create(ActivitiesService.class);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure, so a non-member never sees
                // the rating or length messages.
                if (!MembershipHelper.isMember()) {
                    Toast.makeText(MemberWriteActivity.this, "会员才可以评价哦", Toast.LENGTH_LONG).show();
                } else if (ratingBar.getRating() == 0.0f) {
                    Toast.makeText(MemberWriteActivity.this, "请先打分", Toast.LENGTH_LONG).show();
                } else if (contentEdit.getText().length() < 10) {
                    Toast.makeText(MemberWriteActivity.this, "请输足10个字", Toast.LENGTH_LONG).show();
                } else if (!MoneyFormatter.isPhoneNumber(phoneEdit.getText().toString())) {
                    Toast.makeText(MemberWriteActivity.this, "请输入11位手机号", Toast.LENGTH_LONG).show();
                } else {
                    // functionPoint defaults to 9 when the extra is missing, which
                    // FunctionCommentPoint maps to its fallback name. The rating is truncated to
                    // int, and the subscription is registered through addDisposable.
                    addDisposable(reviewApi.submitReview(new ReviewSubmitDetailReq(getIntent().getIntExtra("functionPoint", 9), (int) ratingBar.getRating(), contentEdit.getText().toString(), phoneEdit.getText().toString()))
                            .a(RxSchedulers.applySchedulers())
                            .e(new HttpResultCallback<YxHttpResult>() {
                                @Override
                                public void onResult(YxHttpResult result) {
                                    // Any result that is not a success, including a server-side
                                    // rejection, gets the network toast and the page stays open.
                                    if (result.isSuccess()) {
                                        // The image dialog gets a duration argument of 2000 ms.
                                        DialogUtils.showImageDialog(MemberWriteActivity.this, R.drawable.vip_popover, "", 2000L);
                                        // two ticks 500ms apart; close the page on the second one
                                        io.reactivex.j.a(0L, 500L, TimeUnit.MILLISECONDS).g(2L).a(RxSchedulers.applySchedulers())
                                                .a(new HttpResultCallback<Long>() {
                                                    @Override
                                                    public void onResult(Long integer) {
                                                        // Only value 1 closes the page; value 0 is ignored.
                                                        if (integer == 1) {
                                                            MemberWriteActivity.this.finish();
                                                        }
                                                    }
                                                });
                                    } else {
                                        Toast.makeText(MemberWriteActivity.this, "网络问题,请稍后再试", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }));
                }
            }
        });
    }

    /**
     * The extra key must match what onCreate reads. For non-members the intent is discarded and
     * only a toast is shown.
     */
    public static void start(Context activity, int functionPoint) {
        Intent intent = new Intent(activity, MemberWriteActivity.class);
        intent.putExtra("functionPoint", functionPoint);
        if (MembershipHelper.isMember()) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "请绑定会员", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows how many characters remain before the ten-character minimum; for example, seven typed
     * characters show 3.
     */
    class WordCountWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.length();
            // At exactly 10 characters this branch already shows 0, so past ten the else branch
            // keeps showing 0.
            if (length <= 10) {
                leftCountText.setText("加油，还差" + (10 - length) + "个字");
            } else {
                leftCountText.setText("加油，还差0个字");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
