/*
 * Compound view that inflates an answer image, a hint text and a join-member panel into itself.
 * Callers attach click handling through the setters. They switch the panel and its texts with
 * updateMemberState, whose member branch also routes the button to the recharge page through
 * gotoRecharge. The child views are only bound once initView has run in the constructor, so every
 * setter assumes construction is complete.
 */
package com.allalix.hfs.error;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.router.ArouterNavigator;
import com.allalix.hfs.AppConfig;
import com.allalix.hfs.R;
import com.allalix.hfs.UrlHelper;
import com.allalix.hfs.utils.StatisticsUtils;

/**
 * <pre>
 *     desc   : 学霸答案展示view
 * </pre>
 */
public class XuebaAnswerView extends RelativeLayout {
    ImageView ivAnswer;
    TextView tvCheckedNumber;
    ViewGroup layoutJoinMember;
    TextView btnJoinMember;

    private static final String VIEWER_COUNT_HINT = "已有%d人查看, 成为会员可查看全部";

    public XuebaAnswerView(@NonNull Context context) {
        this(context, null);
    }

    public XuebaAnswerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XuebaAnswerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ImageView getIvAnswer() {
        return ivAnswer;
    }

    //设置会员按钮事件
    public void setBtnOnClickListener(OnClickListener onClickListener) {
        btnJoinMember.setOnClickListener(onClickListener);
    }

    //设置图片控件点击事件
    public void setIvOnClickListener(OnClickListener onClickListener) {
        ivAnswer.setOnClickListener(onClickListener);
    }

    /**
     * isShow controls both visibility and clickability of the panel, so a hidden panel also stops
     * taking clicks. Only the isMember branch installs a click listener; the other branch changes
     * texts only, and any listener set earlier through setBtnOnClickListener stays in place.
     */
    public void updateMemberState(boolean isShow, boolean isMember) {
        layoutJoinMember.setVisibility(isShow ? VISIBLE : GONE);
        layoutJoinMember.setClickable(isShow);
        if (isMember) {
            btnJoinMember.setText(R.string.become_member);
            tvCheckedNumber.setText(R.string.become_member_can_access_all);
            setBtnOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoRecharge();
                }
            });
        } else {
            btnJoinMember.setText("查看学霸答案");
            // The redeem hint names study coins or points, depending on the global app
            // configuration.
            if (AppConfig.getInstance().useStudyCoin()) {
                tvCheckedNumber.setText("学币可兑换本考试此学科所有学霸答案");
            } else {
                tvCheckedNumber.setText("积分可兑换本考试此学科所有学霸答案");
            }
        }
    }

    //跳转充值界面
    public void gotoRecharge() {
        // Logs a statistics event before opening the recharge activity, which is asked to show
        // page 0.
        StatisticsUtils.onEvent(getContext(), "hy008");
        ArouterNavigator.getInstance().build(getContext(), UrlHelper.buildActivityUrl("mine/RechargeActivity")).withInt("extra_page", 0).start();
    }

    private void initView() {
        // The layout is inflated without attaching so that its root can be added explicitly.
        // Passing this as parent still lets the XML layout parameters be applied.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_xueba_answer, this, false);
        ivAnswer = (ImageView) rootView.findViewById(R.id.iv_xueba_answer);
        tvCheckedNumber = (TextView) rootView.findViewById(R.id.tv_checked_number);
        layoutJoinMember = (ViewGroup) rootView.findViewById(R.id.layout_join_member);
        btnJoinMember = (TextView) rootView.findViewById(R.id.btn_join_member);
        addView(rootView);

    }
}
