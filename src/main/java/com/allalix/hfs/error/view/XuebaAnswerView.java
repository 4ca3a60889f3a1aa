/*
 * Shows an answer image with an overlay that, when access is restricted, offers a button toward
 * membership or an exchange. Every constructor ends in the three-argument one, which inflates the
 * layout and caches the child views, so the public view fields are set once construction returns.
 * Callers then use bindAccessState to choose the overlay text and button behaviour, and may attach
 * their own click listeners to the image or the button.
 */
package com.allalix.hfs.error.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.R;
import com.allalix.hfs.utils.BuyPathHelp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class XuebaAnswerView extends RelativeLayout {
    /**
     * Format string with one %d placeholder for a viewer count, meant to be filled with
     * String.format.
     */
    public static final String CHECKED_COUNT_TEXT = "已有%d人查看, 成为会员可查看全部";

    public ImageView answerImage;
    public TextView checkedNumberView;
    public ViewGroup joinMemberLayout;
    public TextView joinMemberButton;

    public XuebaAnswerView(@NonNull Context context) {
        this(context, null);
    }

    public XuebaAnswerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XuebaAnswerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // Inflated without attaching so the child views can be looked up on the returned root
        // before addView makes that root the single child of this layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_xueba_answer, this, false);
        answerImage = view.findViewById(R.id.iv_xueba_answer);
        checkedNumberView = view.findViewById(R.id.tv_checked_number);
        joinMemberLayout = view.findViewById(R.id.layout_join_member);
        joinMemberButton = view.findViewById(R.id.btn_join_member);
        addView(view);
    }

    /***
     * 成为会员的跳转
     */
    public void openRechargePage() {
        // Records a fixed purchase path code before the route opens, then navigates by the ARouter
        // path string.
        BuyPathHelp.trackAndSetCurrent(getContext(), "hy008");
        ARouter.getInstance().build("/user/activity/RechargeActivity").navigation();
    }

    /***
     *
     * @param accessByMember 是否因非会员而无查看权限
     * @param callback 点击后的会员跳转，单独自定义跳转链接
     */
    public void bindAccessState(boolean accessByMember, boolean supportMemberByNumber, final Function0<Unit> callback) {
        // The overlay is shown and clickable only when access is restricted; otherwise it is gone
        // and takes no clicks.
        joinMemberLayout.setVisibility(accessByMember ? VISIBLE : GONE);
        joinMemberLayout.setClickable(accessByMember);
        if (supportMemberByNumber) {
            if(HfsApp.getInstance().isStudentClient()) {
                joinMemberButton.setText("去查看");
                checkedNumberView.setText("学霸答案请前往家长端查看");
            } else {
                joinMemberButton.setText(getResources().getString(R.string.become_member));
                checkedNumberView.setText(getResources().getString(R.string.become_member_can_access_all));
            }
            // A non-null callback replaces the default recharge navigation entirely.
            setBtnOnClickListener(v -> {
                if (callback != null) {
                    callback.invoke();
                } else {
                    openRechargePage();
                }
            });
        } else {
            // No listener is set on this path, so the button keeps whatever setBtnOnClickListener
            // last installed, and callback is not used.
            joinMemberButton.setText("查看学霸答案");
            if (HfsApp.getInstance().isParentClient()) {
                checkedNumberView.setText("学币可兑换本考试此学科所有学霸答案");
            } else {
                checkedNumberView.setText("积分可兑换本考试此学科所有学霸答案");
            }
        }
    }


    public ImageView getAnswerImage() {
        return answerImage;
    }

    public void setBtnOnClickListener(OnClickListener onClickListener) {
        joinMemberButton.setOnClickListener(onClickListener);
    }

    public void setIvOnClickListener(OnClickListener onClickListener) {
        answerImage.setOnClickListener(onClickListener);
    }

}
