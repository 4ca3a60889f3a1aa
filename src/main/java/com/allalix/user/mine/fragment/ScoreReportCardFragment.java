/*
 * Shows one exam-report right card passed as an argument. Status 1 hides the activation row and
 * shows the end date, and any other status shows the day count and a clickable activation row. A
 * click opens a bind-student dialog or, when common access is enabled, a confirmation dialog whose
 * OK button works only after the student box is ticked. OK sends the card id to the presenter, and
 * onScoreCardLoaded asks a hosting WalletActivity to refresh its coupons.
 */
package com.allalix.user.mine.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.allalix.hfs.AbstractIntentHelp;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import butterknife.internal.Utils;
import com.allalix.user.R;
import com.allalix.user.mine.activity.WalletActivity;
import com.allalix.user.mine.presenter.PaymentContract;
import com.allalix.user.mine.presenter.ScoreCardPresenter;
import com.allalix.utils.DateUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxrequest.userCenter.entity.ExamReportRightCard;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ScoreReportCardFragment extends BaseFragment implements PaymentContract.ScoreCardView {
    public View rootView;
    public ExamReportRightCard reportCard;
    public RelativeLayout activeRl;
    public TextView periodTv;
    public String cardId = "";
    public PaymentContract.ScoreCardPresenter presenter;
    public int quantity;

    public static ScoreReportCardFragment newInstance(ExamReportRightCard reportCard) {
        ScoreReportCardFragment fragment = new ScoreReportCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("scoreReportCard", reportCard);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The presenter is recreated on every onCreateView call, even when the cached view is
        // returned, so the dialog's OK uses the latest one.
        presenter = new ScoreCardPresenter(this);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_score_report_card, container, false);
            Bundle bundle = getArguments();
            // Runs before the card is read because the code below writes to periodTv and activeRl.
            bindViews(this, rootView);
            reportCard = (ExamReportRightCard) bundle.getSerializable("scoreReportCard");
            // With no card the views keep their layout defaults, cardId stays "" and quantity
            // stays 0.
            if (reportCard != null) {
                // An empty or null id becomes "", so queryScoreCard is never handed null from
                // here.
                cardId = TextUtils.isEmpty(reportCard.getId()) ? "" : reportCard.getId();
                // Kept for the day count shown in the activation dialog.
                quantity = reportCard.getQuantity();
                int status = reportCard.getActivationStatus();
                // Only status 1 takes this branch, and every other value shows the activation row.
                if (status == 1) {
                    activeRl.setVisibility(View.GONE);
                    periodTv.setText("有效期至：" + DateUtils.formatWithPattern(reportCard.getEndTime(),
                            "yyyy.MM.dd"));
                    periodTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.r16));
                    periodTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    activeRl.setVisibility(View.VISIBLE);
                    periodTv.setText("有效期：" + reportCard.getQuantity() + "天");
                    periodTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.r22));
                    periodTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
        }
        return rootView;
    }

    @UiThread
    public void bindViews(ScoreReportCardFragment target, View source) {
        target.periodTv = Utils.findRequiredViewAsType(source, R.id.scoreCardPeriodTv, "field 'mScoreCardPeriodTv'",
                TextView.class);
        View view;
        view = Utils.findRequiredViewAsType(source, R.id.scoreCardRecordRl, "field 'mActivieRl'",
                RelativeLayout.class);
        target.activeRl = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                target.onActiveClick();
            }
        });
    }

    public void onActiveClick() {
        if (HfsCommonPref.isCommonEnabled()) {
            showActivateDialog();
        } else {
            showAuthorizeDialog();
        }

    }

    private void showAuthorizeDialog() {
        AfdDialogsKt.showSimpleDialogFromFragment(this, dialogView -> {
            dialogView.setDialogTitle("权益确认");
            dialogView.setContent("绑定考生才能激活权益卡~");

            dialogView.setOkButton("去绑定", true, new Function1<Dialog, Unit>() {
                @Override
                public Unit invoke(Dialog dialog) {
                    Intent intent = AbstractIntentHelp.createBindStudentIntent(getActivity());
                    // Starts the bind-student screen with request code 10000.
                    startActivityForResult(intent, 10000);
                    return null;
                }
            });
            return null;
        }).show();
    }

    public final void showActivateDialog() {
        AfdDialogsKt.showSimpleDialogFromFragment(this, dialogView -> {
            LayoutInflater utilInflater = LayoutInflater.from(requireContext());
            View view = utilInflater.inflate(R.layout.layout_score_card_active, null);
            TextView studentName = view.findViewById(R.id.studentName);
            studentName.setText(HfsCommonPref.getActiveStudentName());
            TextView textView = view.findViewById(R.id.bottomTipTv);
            // The day count comes from quantity, so a card with quantity 30 reads "激活后30天".
            textView.setText("1.享有激活后" + quantity + "天学情分析免费查询权益\n2.权益只能1名学生使用，一旦使用将不可转移");

            ImageView checkIv = view.findViewById(R.id.checkIv);
            if (HfsApp.getInstance().isParentClient()) {
                checkIv.setImageResource(R.drawable.selector_check_child_jz);
            } else {
                checkIv.setImageResource(R.drawable.selector_check_child_xs);
            }
            // The box starts unticked, and each tap on its row flips it and turns OK on or off to
            // match.
            checkIv.setSelected(false);
            view.findViewById(R.id.checkStudentLl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkIv.setSelected(!checkIv.isSelected());
                    dialogView.getOkButton().setEnabled(checkIv.isSelected());
                }
            });

            TextView studentNumDesc = view.findViewById(R.id.studentNumDes);
            TextView studentNumTv = view.findViewById(R.id.studentNum);
            // Prefers the student number, falls back to the exam number, and blanks both fields
            // when neither is stored.
            String stuNum = HfsCommonPref.getJigouStudentNumber();
            if (!TextUtils.isEmpty(stuNum)) {
                studentNumDesc.setText("学号：");
                studentNumTv.setText(stuNum);
            } else {
                String examNum = HfsCommonPref.getJigouExamNumber();
                if (!TextUtils.isEmpty(examNum)) {
                    studentNumDesc.setText("考号：");
                    studentNumTv.setText(examNum);
                } else {
                    studentNumDesc.setText("");
                    studentNumTv.setText("");
                }
            }

            dialogView.setDialogTitle("权益确认");
            dialogView.setContentView(view);
            // Not cancelable, so only the two buttons close the dialog.
            dialogView.setCancelable(false);
            dialogView.setCancelButton("暂不使用", true, new Function1<Dialog, Unit>() {
                @Override
                public Unit invoke(Dialog dialog) {
                    return null;
                }
            });

            dialogView.setOkButton("使用", true, new Function1<Dialog, Unit>() {
                @Override
                public Unit invoke(Dialog dialog) {
                    // cardId is "" when the card had no id.
                    presenter.queryScoreCard(cardId);
                    return null;
                }
            });
            // OK starts disabled and is enabled only by ticking the student box.
            dialogView.getOkButton().setEnabled(false);
            return null;
        }).show();

    }

    @Override
    public void onScoreCardLoaded() {
        // Hosts other than WalletActivity get no refresh; requireActivity throws if the fragment
        // is no longer attached.
        if (requireActivity() instanceof WalletActivity) {
            ((WalletActivity) requireActivity()).refreshCoupons();
        }
    }
}
