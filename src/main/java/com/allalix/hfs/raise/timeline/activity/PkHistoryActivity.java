/*
 * Hosts two PkHistroyFragment instances in one container, type 1 held in myPkFragment and type 2
 * in pkReportFragment, and toggles between them with two tab views. onCreate parses the optional
 * subject_data JSON into the subject list that getSubjects exposes. It then adds or recovers the
 * fragments and wires the tabs, in that order.
 */
package com.allalix.hfs.raise.timeline.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.timeline.fragment.PkHistroyFragment;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBean;

import java.util.List;

/**
 * desction:PK历史纪录，包括pk报告和我的pk
 */
public class PkHistoryActivity extends BaseActivity {

    /**
     * Null when the intent has no subject_data extra.
     */
    private List<SubjectBean> subjects;

    private TextView tvPkReport;

    private TextView tvMyPk;
    private PkHistroyFragment myPkFragment;
    private PkHistroyFragment pkReportFragment;
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history_pk);

        // Stored in the subjectData field declared further down and parsed only when present.
        subjectData = getIntent().getStringExtra("subject_data");


        if (subjectData != null) {
            subjects = (List<SubjectBean>) JsonUtils.fromJson(subjectData, new TypeToken<List<SubjectBean>>() {
            }.getType());
        }
        fragmentManager = getSupportFragmentManager();

        initView();
        showFragments();
        initListener();
    }

    /**
     * Shows targetFragment and hides newFragment in one committed transaction; the type arguments
     * are used only to create an instance when either reference is null.
     */
    private void switchFragment(PkHistroyFragment newFragment, PkHistroyFragment targetFragment, int newType, int targetType) {
        if (newFragment == null) {
            newFragment = PkHistroyFragment.newInstance(newType);
        }
        if (targetFragment == null) {
            targetFragment = PkHistroyFragment.newInstance(targetType);
        }
        fragmentManager.beginTransaction().show(targetFragment).hide(newFragment).commit();

    }

    private void showFragments() {
        if (myPkFragment == null) {
            // Looking up by tag first lets a recreated activity reuse the fragments the
            // FragmentManager restored, instead of adding a second copy of each.
            myPkFragment = (PkHistroyFragment) fragmentManager.findFragmentByTag("pk_type_1");
        }
        if (pkReportFragment == null) {
            pkReportFragment = (PkHistroyFragment) fragmentManager.findFragmentByTag("pk_type_2");
        }
        // Any fragment still missing is added under its tag in this same transaction; type 1
        // starts visible and type 2 hidden.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (myPkFragment == null) {
            myPkFragment = PkHistroyFragment.newInstance(1);
            transaction.add(R.id.fragment_content, myPkFragment, "pk_type_1");
        }
        if (pkReportFragment == null) {
            pkReportFragment = PkHistroyFragment.newInstance(2);
            transaction.add(R.id.fragment_content, pkReportFragment, "pk_type_2");
        }
        transaction.show(myPkFragment);
        transaction.hide(pkReportFragment);
        transaction.commit();
    }

    private void initListener() {
        // Each tab swaps the pressed background and the text styles between the two views before
        // switching fragments.
        tvPkReport.setOnClickListener(v -> {
            UmengEvent.onEvent(this, "kb_pkjl_Bpkbg");

            tvPkReport.setBackgroundResource(R.drawable.bg_mycourse_switch_press_left);
            tvMyPk.setBackgroundResource(R.color.transparent);
            tvPkReport.setTextAppearance(this, R.style.SingleTextStyle_51);
            tvMyPk.setTextAppearance(this, R.style.SingleTextStyle_52);
            // With these arguments switchFragment shows myPkFragment and hides pkReportFragment.
            switchFragment(pkReportFragment, myPkFragment, 2, 1);
        });

        tvMyPk.setOnClickListener(v -> {
            UmengEvent.onEvent(this, "kb_pkjl_Bwdpk");

            tvMyPk.setBackgroundResource(R.drawable.bg_mycourse_switch_press_right);
            tvPkReport.setBackgroundResource(R.color.transparent);
            tvMyPk.setTextAppearance(this, R.style.SingleTextStyle_51);
            tvPkReport.setTextAppearance(this, R.style.SingleTextStyle_52);
            // With these arguments switchFragment shows pkReportFragment and hides myPkFragment.
            switchFragment(myPkFragment, pkReportFragment, 1, 2);
        });
    }

    private void initView() {
        tvPkReport = findViewById(R.id.tv_pk_report);
        tvMyPk = findViewById(R.id.tv_my_pk);
    }

    private String subjectData;

    public List<SubjectBean> getSubjects() {
        return subjects;
    }

}
