/*
 * Shows who has compared scores with the current user for one exam: members see a list,
 * non-members see a count and a membership button. newInstance stores the member flag and exam id
 * as arguments. onViewCreated reads them, binds the views and starts PkMePresenter, which calls
 * back showRecords or showEmptyRecord. The host must be ScorePkActivity, because clicks and
 * results cast the context to it to report the remaining PK count and to start comparisons. The
 * fragment stays registered with EventBus from onCreate to onDestroy, so a vip recharge event can
 * unlock the list without reloading.
 */
package com.allalix.exam.scorepk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.exam.R;
import com.allalix.exam.scorepk.presenter.PkMePresenter;
import com.allalix.exam.scorepk.presenter.ScorePkContract;
import com.allalix.exam.scorepk.view.adapter.PkMeRecordAdapter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.yxrequest.exam.entity.ComparedRecord;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PkMeFragment extends BaseFragment implements ScorePkContract.PkMeView {

    /**
     * Read from the arguments in onViewCreated with a default of false; every result callback uses
     * it to choose between the list and the upsell.
     */
    public boolean isMember;
    public String examId;

    // set once a member has been shown the empty state
    public boolean memberRecharged;

    public RecyclerView recordRv;
    public LinearLayout emptyLl;
    public LinearLayout noMemberLl;
    public TextView pkSumTv;
    public TextView noPkDataTv;
    public ImageView showStatusIv;
    public Button becomeMemberBtn;

    public LinearLayout pkBtn;
    public View rootView;

    public static PkMeFragment newInstance(boolean isMember, String examId) {
        PkMeFragment pkMeFragment = new PkMeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMember", isMember);
        bundle.putString("examId", examId);
        pkMeFragment.setArguments(bundle);
        return pkMeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again if the fragment's view is recreated, so
        // onViewCreated rebinds the same widgets and reloads the records.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pkme, container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is matched by the unregister in onDestroy rather than in the view
        // callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isMember = this.getArguments().getBoolean("isMember", false);
        examId = this.getArguments().getString("examId");

        recordRv = rootView.findViewById(R.id.pkmeRv);
        emptyLl = rootView.findViewById(R.id.emptyLl);
        noMemberLl = rootView.findViewById(R.id.noMemberLl);
        // Kept hidden until a result decides whether the non-member upsell applies.
        noMemberLl.setVisibility(View.GONE);
        pkSumTv = rootView.findViewById(R.id.pkSumTv);
        noPkDataTv = rootView.findViewById(R.id.noPkDataTv);
        showStatusIv = rootView.findViewById(R.id.showStatusIv);
        becomeMemberBtn = rootView.findViewById(R.id.becomeMemberBtn);

        pkBtn = rootView.findViewById(R.id.pkBtn);
        // Student clients get a different button background from all other clients.
        pkBtn.setBackgroundResource(HfsCommonPref.isStudentClient() ? R.drawable.bg_pk_him_btn : R.drawable.bg_pk_him_btn_p);

        becomeMemberBtn.setOnClickListener( v -> {
            UmengEvent.onEvent(getContext(), "exam_cjpk_Bcwhy");
            BuyPathHelp.trackAndSetCurrent(PkMeFragment.this.getActivity(), "hy016");
            // Opens the recharge screen by its ARouter path after recording the analytics event
            // and the buy path.
            ARouter.getInstance().build("/user/activity/RechargeActivity")
                    .navigation();
        });
        pkBtn.setOnClickListener( v -> {
            ((ScorePkActivity) getContext()).loadStudents();
        });
        // The presenter hides this progress once its request ends. A new presenter is built each
        // time the view is created.
        showProgress("加载数据...");
        new PkMePresenter(PkMeFragment.this).loadComparedRecord(examId);
    }

    @Override
    public void showEmptyRecord(int left) {
        ((ScorePkActivity) getContext()).setPkCount(left);
        recordRv.setVisibility(View.GONE);
        // A member sees the empty message and is marked in memberRecharged; a non-member sees the
        // empty image and the membership button instead. The parent check comes first, so if both
        // client checks were true the parent text would be used.
        if(isMember) {
            memberRecharged = true;
            noMemberLl.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
            if (HfsApp.getInstance().isParentClient()) {
                noPkDataTv.setText("竟然没有同学与你的孩子PK成绩");
            } else if (HfsApp.getInstance().isStudentClient()) {
                noPkDataTv.setText("竟然没有同学和你PK成绩");
            }
        } else {
            showStatusIv.setImageResource(R.drawable.scores_img_nonepk);
            noMemberLl.setVisibility(View.VISIBLE);
            becomeMemberBtn.setText("成为会员看谁PK过我");
            if (HfsApp.getInstance().isParentClient()) {
                pkSumTv.setText("竟然没有同学与你的孩子PK成绩");
            } else if (HfsApp.getInstance().isStudentClient()) {
                pkSumTv.setText("竟然没有同学和你PK成绩");
            }
            emptyLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRecords(ComparedRecord comparedRecord) {
        ((ScorePkActivity) getContext()).setPkCount(comparedRecord.getLeft());
        setupRecordList(comparedRecord.getRecord());
        if (isMember) {
            noMemberLl.setVisibility(View.GONE);
        } else {
            if (HfsApp.getInstance().isParentClient()) {
                pkSumTv.setText(comparedRecord.getRecord().size() + "个同学与你的孩子PK过成绩");
            }
            // Unlike in showEmptyRecord, these are two separate checks, so the student text wins
            // if both are true.
            if (HfsApp.getInstance().isStudentClient()) {
                pkSumTv.setText(comparedRecord.getRecord().size() + "个同学与你PK过成绩");
            }
            noMemberLl.setVisibility(View.VISIBLE);
            recordRv.setVisibility(View.GONE);
            becomeMemberBtn.setText("成为会员看谁PK过我");
        }
    }

    public final void setupRecordList(List<ComparedRecord.RecordBean> records) {
        // Showing the list also hides the empty state. Each call creates a new adapter and a new
        // layout manager.
        recordRv.setVisibility(View.VISIBLE);
        emptyLl.setVisibility(View.GONE);
        PkMeRecordAdapter adapter = new PkMeRecordAdapter(getContext());
        adapter.setData(records);
        recordRv.setLayoutManager(new LinearLayoutManager(getContext()));
        recordRv.setAdapter(adapter);

        // Tapping a record logs an analytics event and hands that record to the host activity's
        // choosePkRecord.
        adapter.setListener( record -> {
            UmengEvent.onEvent(getContext(), "exam_cjpk_Bpkt");
            ((ScorePkActivity) getContext()).choosePkRecord(record);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent reChargeEvent) {
        // Only the vip type changes anything: the upsell hides, the list shows, and the empty
        // message returns only if a member had already been shown it.
        if(reChargeEvent.getType().equals("vip")) {
            recordRv.setVisibility(View.VISIBLE);
            emptyLl.setVisibility((memberRecharged? View.VISIBLE : View.GONE));
            noMemberLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
