/*
 * Displays one member review passed in as a serializable extra: commenter name, school, comment
 * text, star rating and formatted time, and logs a page event. The title bar's right button opens
 * MemberWriteActivity for the same function point, and the left button closes the page. The bottom
 * button opens the recharge route, unless no student is bound, in which case a dialog explains
 * why. start packs the review under the extra key that onCreate reads.
 */
package com.allalix.hfs.membercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.router.ArouterNavigator;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.UrlHelper;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.Analytics;
import com.allalix.log.EventLogger;
import com.allalix.ui.dialog.alert.AlertDialogBuilder;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.activities.entity.MemberReview;

public class DetailedReviewActivity extends BaseActivity {
    @BindView(R.id.title)
    YxTitleContainer mTitle;
    @BindView(R.id.tv_user_name)
    TextView mTvItemUserReviewName;
    @BindView(R.id.item_rb)
    RatingBar mItemRb;
    @BindView(R.id.tv_user_school)
    TextView mTvItemUserReviewSchool;
    @BindView(R.id.tv_review_time)
    TextView mTvReviewTime;
    @BindView(R.id.tv_comment)
    TextView mCommentContentTv;
    @BindView(R.id.bottom_text_view)
    TextView mBottomTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_review);
        // Must follow setContentView, since binding looks the views up in the window's decor view.
        ButterKnife.bind(this);

        trackPageEvent("wd_pjxq_self_in");

        // The key must match the one used in start. If the extra is missing, getSerializableExtra
        // returns null and the next line throws NullPointerException.
        final MemberReview.CommentsBean commentsBean = (MemberReview.CommentsBean) getIntent().getSerializableExtra("commentsBean");

        mCommentContentTv.setText(commentsBean.getComment());
        mTvItemUserReviewName.setText(commentsBean.getName());
        mTvItemUserReviewSchool.setText(commentsBean.getSchoolName());
        mTitle.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onRightClick() {

                EventLogger.logEvent("wd_pjxq_xpj_click");
                // MemberWriteActivity.start only opens the form for members; others get a toast
                // instead.
                MemberWriteActivity.start(DetailedReviewActivity.this, commentsBean.getFunctionPoint());
            }

            @Override
            public void onLeftClick() {
                DetailedReviewActivity.this.finish();
            }
        });

        // Members see a renew label; everyone else keeps the layout's own text.
        if (MembershipHelper.isMember()) {
            mBottomTextView.setText("续费会员");
        }
        mBottomTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent("wd_pjxq_ljkthy_click");

                // A bound student is required before the recharge route is opened; otherwise only
                // the message dialog appears.
                if (!MembershipHelper.isStudentBound()) {
                    showMessageDialog(DetailedReviewActivity.this, "需要先绑定学生才能使用会员功能");
                } else {
                    Analytics.trackEvent(DetailedReviewActivity.this, "hy013");
                    // Opens the recharge page through the router with extra_page set to 0.
                    ArouterNavigator.getInstance().build(DetailedReviewActivity.this, UrlHelper.getRoutePath("mine/RechargeActivity")).withInt("extra_page", 0).navigate();
                }
            }
        });
        float score = commentsBean.getScore();
        mItemRb.setRating(score);
        // The comment time is formatted by DateUtils before display.
        mTvReviewTime.setText(DateUtils.formatDate(commentsBean.getCommentTime()));

    }

    public static void start(Context activity, MemberReview.CommentsBean commentsBean) {
        Intent intent = new Intent(activity, DetailedReviewActivity.class);
        intent.putExtra("commentsBean", commentsBean);
        activity.startActivity(intent);
    }

    /**
     * Static, so it works with any Context; the OK button has no listener and just dismisses the
     * dialog.
     */
    public static void showMessageDialog(Context context, String message) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setMessage((CharSequence) message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }
}
