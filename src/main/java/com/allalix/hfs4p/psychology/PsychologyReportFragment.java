/*
 * Shows one finished psychology report: the finish time, two result paragraphs and a collapsible
 * introduction. onCreate picks the data source. With no REPORT_ID_KEY it uses a serialized
 * PsyTestEntity under DATA_KEY. Otherwise it looks up the local row with PsyTestImpl.findByNo and
 * falls back to a network request through PsychoReportPresenter when the row is missing or has no
 * lines. Network reports arrive in showReport, which fills the views and writes the lines back to
 * the local store. The title's right button stacks PsychologyReportListFragment over this one. The
 * invite button leads, through the presenter, to showReportInvite, which swaps in
 * PsychologyInviteSuccessFragment. The share button opens a share dialog.
 */
package com.allalix.hfs4p.psychology;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.room.student.entities.PsychologyTestDb;
import com.allalix.hfs.room.student.impl.PsyTestImpl;
import com.allalix.hfs.room.utils.GreenDaoUtils;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.contract.PsychoScalesContract;
import com.allalix.hfs4p.mine.presenter.PsychoReportPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxButton;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.psychoScales.entity.PsyInviteEntity;
import com.allalix.yxrequest.psychoScales.entity.PsyReportEntity;
import com.allalix.yxrequest.psychoScales.entity.PsyTestEntity;

import java.util.List;

public class PsychologyReportFragment extends BaseFragment implements View.OnClickListener,
        PsychoScalesContract.PsychoReportView {

    public static final String TAG = "PsychologyReportFragment";
    public static final String REPORT_ID_KEY = "report_Id";
    /**
     * Holds a Serializable PsyTestEntity; read only when the report id argument is empty or
     * absent.
     */
    public static final String DATA_KEY = "data";
    public TextView result1Text;
    public RelativeLayout result2Layout;
    public RelativeLayout result1Layout;
    public RelativeLayout introLayout;
    public TextView result2Text;
    public TextView introText;
    public View rootView;
    public TextView timeTextView;
    public YxTitleContainer titleContainer;
    public PsychologyReportListFragment reportListFragment;
    public YxButton shareButton;
    public YxButton inviteButton;
    public PsychologyInviteSuccessFragment inviteSuccessFragment;
    public List<String> reportLines;
    public static final String SHARE_URL = Constants.BASE_WEB_URL + "shareScale.html";
    public YxShareUtils shareUtils;
    /**
     * 0 means no finish time yet; showReport takes the report's time only while it is still 0.
     */
    public long finishTime = 0;
    public ImageView introArrow;
    public ImageView result1Arrow;
    public ImageView result2Arrow;
    public PsychoReportPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PsychoReportPresenter(this);
        // Both are cleared before the source branches, so only the chosen source sets them.
        finishTime = 0;
        reportLines = null;
        String id = getArguments().getString(REPORT_ID_KEY);
        if (TextUtils.isEmpty(id)) {
            // On this path the entity must be present in the arguments; its time and lines are
            // used directly, with no network call.
            PsyTestEntity entity = (PsyTestEntity) getArguments().getSerializable(DATA_KEY);
            finishTime = entity.getFinishTime();
            reportLines = entity.getReport();
        } else {
            // The id is used as the test's number for the local lookup.
            PsychologyTestDb finishPsychologyTestDb = PsyTestImpl.instance.findByNo(id);
            if (finishPsychologyTestDb != null) {
                finishTime = finishPsychologyTestDb.getGenTime();
                reportLines = GreenDaoUtils.fromJson(finishPsychologyTestDb.getData());
                // A local row without stored lines still supplies finishTime, but the lines are
                // requested using the row's own number.
                if (reportLines == null || reportLines.size() == 0) {
                    loadReport(finishPsychologyTestDb.getNo());
                }
            } else {
                // No local row: the report is requested with the raw id, and finishTime stays 0
                // until showReport fills it.
                loadReport(id);
            }
        }
    }

    /**
     * An empty id only hides the progress indicator. Otherwise the progress indicator stays up
     * until showReport hides it.
     */
    public final void loadReport(String id) {
        if (TextUtils.isEmpty(id)) {
            hideProgress();
            return;
        }
        showProgress("...正在获取测评报告详情");
        presenter.requestReport(id);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are set up only on the first call; the text filling below runs on
        // every call, so a re-created view shows the current lines and time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.psy_report_fragment_layout, container, false);
            titleContainer = rootView.findViewById(R.id.title);
            titleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
                @Override
                public void onLeftClick() {
                    getActivity().finish();
                }

                @Override
                public void onRightClick() {
                    // The list fragment is created once and reused. Hiding this fragment instead
                    // of removing it keeps its state, and addToBackStack lets Back pop the list
                    // and show this one again.
                    if (reportListFragment == null) {
                        reportListFragment = new PsychologyReportListFragment();
                    }
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.hide(PsychologyReportFragment.this);
                    transaction.add(R.id.id_content, reportListFragment);
                    transaction.addToBackStack(null);
                    // commitAllowingStateLoss lets the transaction commit even after state has
                    // been saved, at the cost of it possibly not being restored.
                    transaction.commitAllowingStateLoss();
                }
            });

            introLayout = (RelativeLayout) rootView.findViewById(R.id.intro);
            introLayout.setOnClickListener(this);
            result1Layout = (RelativeLayout) rootView.findViewById(R.id.result1);
            result1Layout.setOnClickListener(this);
            result2Layout = (RelativeLayout) rootView.findViewById(R.id.result2);
            result2Layout.setOnClickListener(this);
            introArrow = (ImageView) rootView.findViewById(R.id.intro_img);
            result1Arrow = (ImageView) rootView.findViewById(R.id.result1_img);
            result2Arrow = (ImageView) rootView.findViewById(R.id.result2_img);
            introText = (TextView) rootView.findViewById(R.id.report_txt);
            introText.setText(R.string.psychology_test_intro);
            result1Text = (TextView) rootView.findViewById(R.id.result1_txt);
            result2Text = (TextView) rootView.findViewById(R.id.result2_txt);

            timeTextView = (TextView) rootView.findViewById(R.id.time);
            inviteButton = (YxButton) rootView.findViewById(R.id.invite);
            inviteButton.setOnClickListener(this);
            shareButton = (YxButton) rootView.findViewById(R.id.share);
            shareButton.setOnClickListener(this);
        }
        // Requires more than one line because both indexes 0 and 1 are read; with a single line
        // both paragraphs keep their previous text.
        if (reportLines != null && reportLines.size() > 1) {
            result1Text.setText(reportLines.get(0));
            result2Text.setText(reportLines.get(1));
        }
        timeTextView.setText(DateUtils.formatDateTime(finishTime));
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each of the three sections toggles its own text between VISIBLE and GONE and swaps its
        // arrow between ceping_down and ceping_up.
        if (id == R.id.intro) {
            if (introText.getVisibility() == View.VISIBLE) {
                introText.setVisibility(View.GONE);
                introArrow.setImageResource(R.drawable.ceping_down);
            } else {
                introText.setVisibility(View.VISIBLE);
                introArrow.setImageResource(R.drawable.ceping_up);
            }

        } else if (id == R.id.result1) {
            if (result1Text.getVisibility() == View.VISIBLE) {
                result1Text.setVisibility(View.GONE);
                result1Arrow.setImageResource(R.drawable.ceping_down);
            } else {
                result1Text.setVisibility(View.VISIBLE);
                result1Arrow.setImageResource(R.drawable.ceping_up);
            }

        } else if (id == R.id.result2) {
            if (result2Text.getVisibility() == View.VISIBLE) {
                result2Text.setVisibility(View.GONE);
                result2Arrow.setImageResource(R.drawable.ceping_down);
            } else {
                result2Text.setVisibility(View.VISIBLE);
                result2Arrow.setImageResource(R.drawable.ceping_up);
            }

        } else if (id == R.id.invite) {
            onInviteClick();
        } else if (id == R.id.share) {
            // The share helper is created lazily on the first share tap and reused afterwards.
            if (shareUtils == null) {
                shareUtils = new YxShareUtils(getActivity());
            }

            // The share_media value picked in the dialog is not passed on; shareWithDefaultMedia
            // gets a fixed title, description, logo and SHARE_URL.
            shareUtils.showAllMediaDialog(share_media -> shareUtils.shareWithDefaultMedia ( "助力提升家长支持孩子学习与发展的能力",
                    "仅需三分钟,即可得到全面的家庭教育指导,让孩子学习更有动力",
                    R.drawable.share_logo, SHARE_URL));

        }
    }

    public final void onInviteClick() {

        // Members trigger presenter.loadReport; non-members get the same recharge dialog as
        // PsychologyInviteSuccessFragment.
        if (HfsCommonPref.isStudentPrivate()) {
            presenter.loadReport();
        } else {
            DialogUtil.createMessageOnlyBuilder(getActivity(), "抱歉,您还不是好分数会员,无法使用该功能")
                    .setNegativeButton(R.string.cancle, null)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        ARouter
                                .getInstance()
                                .build("/user/activity/RechargeActivity")
                                .withInt("extra_page", 0)
                                .navigation();
                    })
                    .create()
                    .show();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareUtils != null) {
            shareUtils = null;
        }
    }

    @Override
    public void showReport(PsyReportEntity report,String id) {
        // Progress is hidden before the null check, so even a null report clears the indicator.
        hideProgress();
        if (report == null) {
            return;
        } else {
            // Keeps a finish time already taken from the entity or the local row; only a
            // still-unknown time (0) is replaced and shown.
            if (finishTime == 0) {
                finishTime = report.getFinishTime();
                timeTextView.setText(DateUtils.formatDateTime(finishTime));
            }
            reportLines = report.getReport();
            if (reportLines != null && reportLines.size() > 1) {
                result1Text.setText(reportLines.get(0));
                result2Text.setText(reportLines.get(1));
            }
            // Stores the fetched lines against the id, so the next open finds them through
            // findByNo and skips the network.
            PsyTestImpl.instance.updateData(report.getReport(), id);
        }
    }

    @Override
    public void showReportInvite(YxHttpResult<PsyInviteEntity> result) {
        // A null data payload is treated as failure and only shows the failure toast.
        PsyInviteEntity psyInviteEntity = result.getData();
        if (psyInviteEntity != null) {
            Toast.makeText(getActivity(), "邀请成功", Toast.LENGTH_SHORT).show();
            if (inviteSuccessFragment == null) {
                inviteSuccessFragment = new PsychologyInviteSuccessFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString(PsychologyInviteSuccessFragment.NO_KEY, psyInviteEntity.getNo());
            // The invite number is passed as NO_KEY, which PsychologyInviteSuccessFragment reads
            // in its onCreate.
            inviteSuccessFragment.setArguments(bundle);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // This fragment is removed, not hidden, and the transaction is not put on the back
            // stack, so Back does not return to the report.
            transaction.remove(this);
            transaction.add(R.id.id_content, inviteSuccessFragment);
            transaction.commitAllowingStateLoss();
        } else {
            Toast.makeText(getActivity(), "邀请失败", Toast.LENGTH_SHORT).show();
        }
    }
}
