/*
 * Member-center screen that draws the user's membership state from UserSession, lists FAQ entries
 * and routes taps to recharge or privilege pages. onCreate binds the header views, then initViews
 * draws the cached state and asks MinePresenter for fresh payment info. When that reply arrives,
 * onRequestSuccess stores it in UserSession and redraws. A ReChargeEvent from EventBus, posted for
 * example by the pay-success or wallet pages, also redraws. The subscription runs from the end of
 * onCreate to onDestroy.
 */
package com.allalix.hfs4p.membercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.event.ReChargeEvent;
import com.allalix.hfs4p.mine.entity_v2.RePaymentInfo;
import com.allalix.hfs4p.mine.presenter.MinePresenter;
import com.allalix.hfs4p.utils.ImageLoader;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员中心
 * <p>
 */
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener {

    private YxTitleBar titleBar;
    private TextView vipText;
    private TextView timeText;
    private TextView rechargeButton;
    private ImageView memberStateIcon;//会员状态图标
    private RelativeLayout topContainer;
    private RelativeLayout topLayout;
    private String[] questions;
    private String[] answers;

    private ImageView userHeadView;
    private ImageView vipIconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the layout is inflated with the student style.
        setTheme(R.style.student);
        setContentView(R.layout.activity_member_center);

        // These header views must be bound before initViews, because refreshMemberView, called
        // from there, uses them.
        titleBar = (YxTitleBar) findViewById(R.id.title);
        userHeadView = (ImageView) findViewById(R.id.iv_member_center_userhead);
        vipIconView = (ImageView) findViewById(R.id.iv_member_center_vip_icon);
        topContainer = (RelativeLayout) findViewById(R.id.rl_top_container);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);

        titleBar.setBottomLine(false);

        titleBar.setOnLeftButtonClickListener(new MemberCenterBackListener(this));

        initViews();

        // Registered only after the views exist, so an incoming event cannot redraw views that are
        // still null.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching a destroyed activity and lets it be released.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery keeps the view updates on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        refreshMemberView();
    }

    private void initViews() {

        vipText = (TextView) findViewById(R.id.tv_member_vip);
        timeText = (TextView) findViewById(R.id.tv_member_time);
        rechargeButton = (TextView) findViewById(R.id.tv_member_recharge_btn);
        memberStateIcon = (ImageView) findViewById(R.id.iv_mine_member_state);
        rechargeButton.setOnClickListener(this);

        findViewById(R.id.ll_znlx).setOnClickListener(this);
        findViewById(R.id.ll_tfjh).setOnClickListener(this);
        findViewById(R.id.ll_fxbg).setOnClickListener(this);
        findViewById(R.id.ll_ctb).setOnClickListener(this);
        findViewById(R.id.ll_hlxxzy).setOnClickListener(this);
        findViewById(R.id.ll_yxhxx).setOnClickListener(this);

        questions = getResources().getStringArray(R.array.member_questions);
        // Answers are read by the question index, so the answers array must have at least as many
        // entries as the questions array.
        answers = getResources().getStringArray(R.array.member_answers);
        ViewGroup group = (ViewGroup) findViewById(R.id.ly_member_question);
        for (int i = 0; i < questions.length; i++) {
            // Inflating against the group but with attachToRoot false keeps the group's layout
            // params; the row is added explicitly below.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_common_question,
                    group, false);
            View viewLine = view.findViewById(R.id.view_common_line);
            // The first row hides its divider, so lines appear only between entries; with three
            // questions, rows two and three show one.
            if (i == 0) {
                viewLine.setVisibility(View.GONE);
            }
            TextView questionView = (TextView) view.findViewById(R.id.tv_question);
            TextView answerView = (TextView) view.findViewById(R.id.tv_answer);
            questionView.setText(questions[i]);
            answerView.setText(answers[i]);
            group.addView(view);
        }
        // The cached state is drawn at once, and the network reply redraws it later.
        refreshMemberView();
        MinePresenter presenter = new MinePresenter(this);
        presenter.loadPaymentInfo();
    }

    @Override
    public <T> void onRequestSuccess(String requestUrl, YxHttpResult<T> result) {
        super.onRequestSuccess(requestUrl, result);
        // Payment info is saved before the redraw because refreshMemberView reads only
        // UserSession.
        if (requestUrl.equals(YXServerAPI.USER_CENTER_PAYMENT_INFO_PATH_2)) {
            UserSession.savePaymentInfo((RePaymentInfo) result.getData());
            refreshMemberView();
        }
    }

    /**
     * 返回错误Code 处理
     *
     * @param path       请求方法路径
     * @param yxHttpResult 返回对象
     */
    @Override
    public void onRequestError(String path, YxHttpResult yxHttpResult) {
        super.onRequestError(path, yxHttpResult);
        // Each failed request shows its message to the user.
        yxHttpResult.showMessage(this);
    }

    //刷新界面 状态
    private void refreshMemberView() {

        // Three states, checked in order: a current member; a non-member with a nonzero expire
        // time, meaning membership lapsed; and anyone else, who has never been a member.
        if (UserSession.isMember()) {
            timeText.setVisibility(View.VISIBLE);
            rechargeButton.setText("");
            long date = UserSession.getMemberExpireTime();
            // The expire timestamp from the session is formatted for display as the membership end
            // date.
            timeText.setText("" + Utils.formatDate(date));
            // The bound student's name is shown when present; otherwise a generic member greeting
            // is shown.
            if (!UserSession.getStudentName().isEmpty()) {
                vipText.setText(UserSession.getStudentName());
            } else {
                vipText.setText("欢迎您!尊敬的会员");
            }
            memberStateIcon.setImageResource(R.drawable.mine_icon_member);

            userHeadView.setVisibility(View.GONE);
            vipIconView.setVisibility(View.GONE);

            // The avatar is loaded into userHeadView with bitmap_student as the fallback image.
            ImageLoader.loadImage(this, UserSession
                            .getAvatarUrl(),
                    R.drawable.bitmap_student, userHeadView);

            // Members get the short 140 dp header, converted to pixels for the layout params.
            ViewGroup.LayoutParams layoutParams = topContainer.getLayoutParams();
            layoutParams.height = Utils.dpToPx(this, 140);
            topContainer.setLayoutParams(layoutParams);

            // The top layout is hidden for current and lapsed members; the never-member branch
            // does not change it.
            topLayout.setVisibility(View.GONE);
        } else if (UserSession.getMemberExpireTime() != 0) {
            timeText.setVisibility(View.VISIBLE);
            rechargeButton.setText("");
            timeText.setText("您的会员已过期");
            if (!UserSession.getStudentName().isEmpty()) {
                vipText.setText(UserSession.getStudentName());
            } else {
                vipText.setText("欢迎您!尊敬的会员");
            }
            memberStateIcon.setImageResource(R.drawable.mine_icon_member_none);

            userHeadView.setVisibility(View.GONE);
            vipIconView.setVisibility(View.GONE);

            ImageLoader.loadImage(this, UserSession
                            .getAvatarUrl(),
                    R.drawable.bitmap_student, userHeadView);

            ViewGroup.LayoutParams layoutParams = topContainer.getLayoutParams();
            layoutParams.height = Utils.dpToPx(this, 140);
            topContainer.setLayoutParams(layoutParams);

            topLayout.setVisibility(View.GONE);
        } else {
            // Without a bound student name, recharge is disabled and greyed out; otherwise it is
            // enabled with the login styling.
            if (UserSession.getStudentName().isEmpty()) {
                rechargeButton.setEnabled(false);
                rechargeButton.setBackgroundResource(
                        R.drawable.bg_mine_member_notbindstuent);
                rechargeButton.setTextColor(
                        getResources().getColor(R.color.c01_30));
            } else {
                rechargeButton.setTextColor(
                        getResources().getColor(R.color.r11));
                rechargeButton.setBackgroundResource(
                        R.drawable.bg_mine_login);
                rechargeButton.setEnabled(true);

            }
            memberStateIcon.setImageResource(R.drawable.mine_icon_member_none);

            vipIconView.setVisibility(View.VISIBLE);
            userHeadView.setVisibility(View.VISIBLE);
            userHeadView.setImageResource(R.drawable.icon_vip);

            timeText.setVisibility(View.VISIBLE);
            rechargeButton.setText("");
            vipText.setText("成为会员，快人一步");
            timeText.setText("掌握高效学习方法,每天花费不足1元");

            ViewGroup.LayoutParams layoutParams = topContainer.getLayoutParams();
            // Never-members get a taller 230 dp header to fit the promotional text.
            layoutParams.height =  Utils.dpToPx(this, 230);
            topContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // One Intent serves every case; only the matching case sets its target and starts it.
        Intent intent = new Intent();
        switch (id) {
            case R.id.tv_member_recharge_btn:
                // The analytics event is logged before the binding check, so blocked taps are
                // counted too.
                com.umeng.analytics.c.b(this, "click_addvalue_service_member_recharge");
                // This gate uses App.isStudentBound, while the button styling above uses the
                // session's student name.
                if (!App.isStudentBound()) {
                    Utils.showMessageDialog(this, "需要先绑定学生才能使用会员功能");
                } else {
                    intent.setClass(this, RechargeActivity.class);
                    // RechargeActivity is opened with page index 0.
                    intent.putExtra("extra_page", 0);
                    startActivity(intent);
                }
                break;
            // Each privilege row opens PrivilegeActivity with its own PrivilegeType under
            // "extra_privilege_type"; only the type differs between these cases.
            case R.id.ll_znlx:
                intent.setClass(this, PrivilegeActivity.class);
                intent.putExtra("extra_privilege_type", PrivilegeActivity
                        .PrivilegeType.ZNLX);
                startActivity(intent);
                break;
            case R.id.ll_tfjh:
                intent.setClass(this, PrivilegeActivity.class);
                intent.putExtra("extra_privilege_type", PrivilegeActivity
                        .PrivilegeType.TIFEN);
                startActivity(intent);
                break;
            case R.id.ll_fxbg:
                intent.setClass(this, PrivilegeActivity.class);
                intent.putExtra("extra_privilege_type", PrivilegeActivity
                        .PrivilegeType.QUANKE);
                startActivity(intent);
                break;
            case R.id.ll_ctb:
                intent.setClass(this, PrivilegeActivity.class);
                intent.putExtra("extra_privilege_type", PrivilegeActivity
                        .PrivilegeType.CUOTIBEN);
                startActivity(intent);
                break;
            case R.id.ll_yxhxx:
                intent.setClass(this, PrivilegeActivity.class);
                intent.putExtra("extra_privilege_type", PrivilegeActivity
                        .PrivilegeType.YXHXX);
                startActivity(intent);
                break;
            case R.id.ll_hlxxzy:
                intent.setClass(this, PrivilegeActivity.class);
                intent.putExtra("extra_privilege_type", PrivilegeActivity
                        .PrivilegeType.ZIYUAN);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

}
