/*
 * Lets the user turn the comparison privacy switch on or off for one exam. onCreate binds the
 * views and reads examId from the intent. It decides from the school's class rank type whether
 * switching is allowed, then asks a PrivacyPresenter to load the current PkSwitch. The reply
 * arrives in showPrivacySwitch, which sets the checkbox and only then attaches the listener that
 * sends changes back through the presenter.
 */
package com.allalix.exam.scorepk.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.scorepk.presenter.PrivacyPresenter;
import com.allalix.exam.scorepk.presenter.ScorePkContract;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.yxrequest.exam.entity.PkSwitch;

public class PrivacyActivity extends BaseActivity implements ScorePkContract.PrivacyView {
    @BindView(R2.id.check)
    CheckBox mCheckBox;
    @BindView(R2.id.tv_can_switch)
    TextView mCanSwitchTv;
    @BindView(R2.id.title)
    YxTitleContainer mTitleContainer;

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @BindView(R2.id.tv_introduce)
    TextView mTvIntroduce;
    public PrivacyPresenter presenter;
    public String examId;
    public boolean canSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);
        examId = getIntent().getStringExtra("examId");
        int rankType = ExamPref.getSchoolConfig().getRankType(examId, "config_type_class");
        // Rank type 4 turns canSwitch off, which selects the alternate introduction text and hides
        // the switch hint.
        canSwitch = rankType != 4;

        mTvIntroduce.setText(canSwitch ? getResources().getString(R.string.privacy_introduce)
                : getResources().getString(R.string.privacy_introduce_rank_degree_close));
        mCanSwitchTv.setVisibility(canSwitch ? View.VISIBLE : View.GONE);

        mTitleContainer.getTitleBarFactory().showBackImage();
        presenter = new PrivacyPresenter(this);
        // The presenter is stored before loading because the checkbox listener attached in
        // refreshSwitch calls it later.
        presenter.loadPrivacySwitch(examId);
    }

    @Override
    public void showPrivacySwitch(PkSwitch pkSwitch) {
        // A null reply leaves the checkbox without a listener, so toggling it then sends no
        // update.
        if (pkSwitch == null) {
            return;
        }
        refreshSwitch(pkSwitch);
    }

    public final void refreshSwitch(PkSwitch pkSwitch) {
        // Without canSwitch the box is always enabled and shows the stored status; with canSwitch,
        // an earlier pk disables it and leaves its checked state unchanged.
        if (!canSwitch) {
            mCheckBox.setEnabled(true);
            mCheckBox.setChecked(pkSwitch.getStatus() == 2);
        } else {
            if (pkSwitch.isPk()) {
                mCheckBox.setEnabled(false);
                mCanSwitchTv.setText("已经使用过PK,无法开启");
            } else {
                mCanSwitchTv.setText("未使用过PK，可以开启");
                mCheckBox.setEnabled(true);
                mCheckBox.setChecked(pkSwitch.getStatus() == 2);
            }
        }

        // Status 2 turns the privacy switch on, 1 turns it off
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UmengEvent.onEvent(this, "exam_cjpk_Bszkg");
            if (isChecked) {
                presenter.updatePrivacy(examId, 2);
            } else {
                presenter.updatePrivacy(examId, 1);
            }
        });
    }
}
