/*
 * Screen shown after an invite is created. It reads the scale number from its arguments under
 * NO_KEY and lets the user re-send the invite. Tapping the underlined action text calls
 * onInviteClick. When HfsCommonPref.isStudentPrivate is true and a number is present, that goes to
 * PsychoInviteSuccessPresenter.sendInvite. Otherwise it shows a dialog whose confirm button routes
 * through ARouter to the recharge activity. The presenter reports back through showInviteSuccess
 * with a toast. The inflated view is cached in rootView, so listeners and texts are set up only on
 * the first onCreateView.
 */
package com.allalix.hfs4p.psychology;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.contract.PsychoScalesContract;
import com.allalix.hfs4p.mine.presenter.PsychoInviteSuccessPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxTextView;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

public class PsychologyInviteSuccessFragment extends BaseFragment implements PsychoScalesContract.PsychologyInviteSuccessView {

    public static final String TAG = "PsychologyInviteSuccessFragment";
    /**
     * Argument key for the scale number; PsychologyReportFragment fills it from
     * PsyInviteEntity.getNo before adding this fragment.
     */
    public static final String NO_KEY = "no_key";
    public TextView actionTextView;
    public YxTitleContainer titleContainer;
    public View rootView;
    public YxTextView reportTextView;
    public String scaleNo;
    public PsychoInviteSuccessPresenter presenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle set before onCreate; a missing key leaves scaleNo null, which
        // onInviteClick then skips.
        scaleNo = getArguments().getString(NO_KEY);
        presenter = new PsychoInviteSuccessPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view means later calls, such as coming back from the back stack,
        // return the same view without re-inflating.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.psy_invite_succ_layout, container, false);
            titleContainer = rootView.findViewById(R.id.title);
            titleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
                @Override
                public void onLeftClick() {
                    getActivity().onBackPressed();
                }
            });
            actionTextView = (TextView) rootView.findViewById(R.id.tv4);
            reportTextView = (YxTextView) rootView.findViewById(R.id.ytv_text);

            // setFlags replaces the whole paint flag set with only the underline flag, rather than
            // adding it to the existing flags.
            actionTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            actionTextView.setOnClickListener(v -> onInviteClick());
            // Chooses between two report labels: when ShieldUtil hides parent payments, the reward
            // note is left off.
            boolean shieldParentPay = ShieldUtil.isParentPayHiddenForClient();
            if (shieldParentPay) {
                reportTextView.setText("家庭关系与活动评估报告");
            } else {
                reportTextView.setText("家庭关系与活动评估报告\n(孩子答题完成可得10学币)");
            }
        }

        return rootView;
    }

    public final void onInviteClick() {
        if (HfsCommonPref.isStudentPrivate()) {
            // For members an empty scale number does nothing silently; no request and no message.
            if (!TextUtils.isEmpty(scaleNo)) {
                presenter.sendInvite(scaleNo);
            }
        } else {
            // Non-members get a cancel/confirm dialog; confirm opens the recharge activity with
            // extra_page 0.
            DialogUtil.createMessageOnlyBuilder(getActivity(), "抱歉,您还不是好分数会员,无法使用该功能")
                    .setNegativeButton(R.string.cancle, null)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        ARouter.getInstance()
                                .build("/user/activity/RechargeActivity")
                                .withInt("extra_page", 0)
                                .navigation();
                    })
                    .create()
                    .show();

        }
    }

    @Override
    public void showInviteSuccess(YxHttpResult yxHttpResult) {
        // Shows the same toast whatever the result contains; the argument is not inspected.
        Toast.makeText(getActivity(), "重复邀请成功", Toast.LENGTH_SHORT).show();
    }
}
