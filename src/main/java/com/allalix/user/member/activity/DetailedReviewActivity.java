/*
 * Shows one review that arrives in the launching Intent, with two follow-ups: writing a review for
 * the same function point, and buying membership. actionStart stores the review as a serializable
 * extra under "commentsBean", and onCreate reads it back. bindViews must run first because every
 * field used in onCreate is assigned there. The bottom button checks account state when it is
 * clicked, not when the screen is created.
 */
package com.allalix.user.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.BuyPathHelp;
import butterknife.internal.Utils;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.user.R;
import com.allalix.user.recharge.activity.RechargeActivity;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.activities.entity.MemberReview;

public class DetailedReviewActivity extends BaseActivity {
    public YxTitleContainer titleContainer;
    public TextView userNameTv;
    public RatingBar ratingBar;
    public TextView schoolTv;
    public TextView reviewTimeTv;
    public TextView commentTv;
    public TextView bottomTextView;

    /**
     * The extra key must match the one read in onCreate.
     */
    public static void actionStart(Context context, MemberReview.CommentsBean comment) {
        Intent intent = new Intent(context, DetailedReviewActivity.class);
        intent.putExtra("commentsBean", comment);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_review);
        bindViews(this, getWindow().getDecorView());
        startPageTimer("wd_pjxq_self_in");

        // Cast back to the type actionStart put in; the text, score and time shown below are all
        // read from this object.
        final MemberReview.CommentsBean comment = (MemberReview.CommentsBean) getIntent().getSerializableExtra("commentsBean");
        commentTv.setText(comment.getComment());
        userNameTv.setText(comment.getName());
        schoolTv.setText(comment.getSchoolName());

        titleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            // MemberWriteActivity.actionStart opens its screen only for private students and shows
            // a toast otherwise, so this click may not open anything.
            @Override
            public void onRightClick() {
                MemberWriteActivity.actionStart(DetailedReviewActivity.this, comment.getFunctionPoint());
            }
        });

        // Private students get a renewal label; everyone else keeps the text from the layout.
        if (HfsCommonPref.isStudentPrivate()) {
            bottomTextView.setText("续费会员");
        }
        bottomTextView.setOnClickListener(v -> {
            // Read on each click rather than once in onCreate; when it is disabled, a tip dialog
            // is shown and nothing is tracked or opened.
            if (!HfsCommonPref.isCommonEnabled()) {
                showTipDialog(DetailedReviewActivity.this, "需要先绑定学生才能使用会员功能");
                return;
            }
            // The buy path is recorded with source key hy013 before RechargeActivity starts.
            BuyPathHelp.trackAndSetCurrent(DetailedReviewActivity.this, "hy013");
            startActivity(new Intent(DetailedReviewActivity.this, RechargeActivity.class));
        });

        // The float score goes to the rating bar as is, and the comment time is formatted by
        // DateUtils.formatDay.
        float mScore = comment.getScore();
        ratingBar.setRating(mScore);
        reviewTimeTv.setText(DateUtils.formatDay(comment.getCommentTime()));
    }

    /**
     * Builds a dialog that has a message and a single OK button with no click listener attached.
     */
    public static void showTipDialog(Context context, String msg) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    @UiThread
    public void bindViews(DetailedReviewActivity target, View source) {
        target.titleContainer = Utils.findRequiredViewAsType(source, com.allalix.user.R.id.title, "field 'mTitle'", YxTitleContainer.class);
        target.userNameTv = Utils.findRequiredViewAsType(source, com.allalix.user.R.id.tv_user_name, "field 'mTvItemUserReviewName'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, com.allalix.user.R.id.item_rb, "field 'mItemRb'", RatingBar.class);
        target.schoolTv = Utils.findRequiredViewAsType(source, com.allalix.user.R.id.tv_user_school, "field 'mTvItemUserReviewSchool'", TextView.class);
        target.reviewTimeTv = Utils.findRequiredViewAsType(source, com.allalix.user.R.id.tv_review_time, "field 'mTvReviewTime'", TextView.class);
        target.commentTv = Utils.findRequiredViewAsType(source, com.allalix.user.R.id.tv_comment, "field 'mCommentContentTv'", TextView.class);
        target.bottomTextView = Utils.findRequiredViewAsType(source, com.allalix.user.R.id.bottom_text_view, "field 'mBottomTextView'", TextView.class);
    }
}
