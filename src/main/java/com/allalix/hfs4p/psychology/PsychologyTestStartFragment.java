/*
 * Start page of the psychology test. It shows how many people have taken the test and one action
 * button whose role depends on the status of the entity passed in its arguments. With status 0 the
 * button sends an invite, but only for members; others get a dialog that can open the recharge
 * page. With status 1 it opens the invite details. Sending an invite goes through the presenter,
 * and showTestStart turns the button into the details button on success.
 */
package com.allalix.hfs4p.psychology;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.contract.PsychoScalesContract;
import com.allalix.hfs4p.mine.presenter.PsychoTestStartPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxButton;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.yxrequest.psychoScales.entity.PsyTestEntity;

public class PsychologyTestStartFragment extends BaseFragment implements PsychoScalesContract.PsychologyTestStartView {

    public final static String TAG = "PsychologyTestStartFragment";

    /**
     * Filled by the hosting activity. onCreate reads it through getArguments(), so a bundle must
     * be set before the fragment is created.
     */
    public static final String ARG_REPORT_DATA = "report_data";

    public View rootView;

    public YxTitleContainer titleBar;

    public YxButton actionButton;

    public TextView numberText;

    public PsychologyInviteSuccessFragment inviteFragment;

    public PsychoTestStartPresenter presenter;


    public PsyTestEntity testEntity;

    public PsychologyTestStartFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PsychoTestStartPresenter(this);
        // The entity may be null, and then onCreateView leaves the count text and the button
        // untouched.
        testEntity = (PsyTestEntity) getArguments().getSerializable(ARG_REPORT_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The built view is cached and returned again on later calls, keeping the button's current
        // text and listener.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.psy_start_fragment_layout, container, false);
            titleBar = rootView.findViewById(R.id.title);
            titleBar.setTitle("心理测评");
            titleBar.setOnTitleBarClickListener(new TitleBarClickListener() {
                @Override
                public void onBackClick() {
                    // Back closes the whole activity instead of popping a fragment.
                    getActivity().finish();
                }
            });
            numberText = rootView.findViewById(R.id.test_number);
            if (testEntity != null) {
                // For example, an attend count of 120 shows "120人测过".
                numberText.setText(testEntity.getAttendNum() + "人测过");
            }
            actionButton = rootView.findViewById(R.id.btn);
            // Statuses other than 0 and 1 set neither text nor a click listener here.
            if (testEntity != null) {
                if (testEntity.getStatus() == 0) {
                    actionButton.setText("邀请孩子开始测评");
                    actionButton.setOnClickListener(v -> {
                        // Only members may send the invite. Everyone else gets a dialog whose
                        // confirm button routes to "/user/activity/RechargeActivity" with
                        // extra_page 0.
                        if (HfsCommonPref.isStudentPrivate()) {
                            presenter.startTest();
                        } else {
                            DialogUtil.createMessageOnlyBuilder(PsychologyTestStartFragment.this.getActivity(), "抱歉,您还不是优课会员,无法使用该功能")
                                    .setNegativeButton(R.string.cancle, null)
                                    .setPositiveButton(R.string.confirm, (dialog, which) -> ARouter.getInstance().build("/user/activity/RechargeActivity").withInt("extra_page", 0).navigation())
                                    .create()
                                    .show();
                        }
                    });
                } else if (testEntity.getStatus() == 1) {
                    showInviteDetailButton();
                }
            }
        }
        return rootView;
    }

    /**
     * Called for status 1 and after a successful invite. setOnClickListener replaces the invite
     * listener, so the button stops sending invites. Each tap reuses one invite fragment, passes
     * it the entity's number under "no_key", hides this page and adds the step to the back stack.
     */
    public final void showInviteDetailButton() {
        actionButton.setText("查看已邀请详情");
        actionButton.setOnClickListener(v -> {
            if (inviteFragment == null) {
                inviteFragment = new PsychologyInviteSuccessFragment();
            }
            Bundle bundle = new Bundle();
            // testEntity is non-null here: this method is only reached from branches that already
            // checked it.
            bundle.putString("no_key", testEntity.getNo());
            inviteFragment.setArguments(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Inside the lambda, this is the fragment itself, so the start page is hidden, not
            // removed, and comes back on back press.
            transaction.hide(this);
            transaction.add(R.id.id_content, inviteFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        });
    }

    @Override
    public void showTestStart(YxHttpResult result) {
        // A null or unsuccessful result only shows the failure toast. The button keeps its invite
        // listener, so the user can try again.
        if (result != null && result.isSuccess()) {
            Toast.makeText(getActivity(), "邀请成功", Toast.LENGTH_SHORT).show();
            showInviteDetailButton();
        } else {
            Toast.makeText(getActivity(), "邀请失败", Toast.LENGTH_SHORT).show();
        }
    }
}
