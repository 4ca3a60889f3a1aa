/*
 * Lets a user bind a student account with a real name and a certificate number. Tapping confirm
 * sends both fields to the presenter's matchStudent. The presenter answers through the
 * BindContractView callbacks: showSchoolChooser lists candidate schools and calls bindStudent with
 * the chosen one, and onBindSuccess ends the flow. Where success leads depends on the
 * is_in_user_center extra read in onCreate.
 */
package com.allalix.hfs.bindstudent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.router.ActivityRouter;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.AppConfig;
import com.allalix.hfs.MessageUtils;
import com.allalix.hfs.R;
import com.allalix.hfs.UrlHelper;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.ui.YxButton2;
import com.allalix.ui.YxEditText;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialogs.alert.DialogBuilder;
import com.allalix.yxrequest.users.entity.MatchStudentInfo;

import java.util.List;

public class BindByCertificateActivity extends BaseActivity implements BindContract.BindContractView {

    @BindView(R.id.title)
    YxTitleBar mTitle;
    @BindView(R.id.et_real_name)
    YxEditText mEtRealName;
    @BindView(R.id.et_certificate_number)
    YxEditText mEtCertificateNumber;
    @BindView(R.id.btn_confirm)
    YxButton2 mBtnConfirm;

    @BindView(R.id.tv_seehelp)
    TextView mTvSeehelp;
    /**
     * Created in onCreate before setConfirmListener, so it is never null when the confirm button
     * fires.
     */
    BindContract.BindContractPresenter presenter;

    //0:用过户的状态查 ，2 从登录查。
    private int inUserCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_by_certificate);
        ButterKnife.bind(this);
        // When the feature flag is on, only the confirm text color changes to r11; layout and
        // behavior stay the same.
        if (AppConfig.getInstance().isFeatureEnabled()) {
            mBtnConfirm.setTextColor(getResources().getColor(R.color.r11));
        }

        presenter = new BindCertificatePresenter(this);
        // Defaults to 2 when the extra is absent, so a launch without it follows the
        // RESULT_OK-and-finish path.
        inUserCenter = getIntent().getIntExtra("is_in_user_center", 2);
        initViews();
        setConfirmListener();
    }

    private void initViews() {
        mTvSeehelp.setOnClickListener(v -> toClientService());
        mTitle.setLeftButton(R.drawable.nav_button_back2_selector, v -> finish());
        mBtnConfirm.setTextSize(17);
    }

    public void toClientService() {
        // The analytics event is recorded before the client service screen, resolved by the
        // router, is started.
        MobclickAgent.onEvent(BindByCertificateActivity.this, "uc_bdxs_Bzxfw");
        startActivity(new Intent(BindByCertificateActivity.this, ActivityRouter.getInstance().get(UrlHelper.url("mine/ClientServiceActivity"))));
    }

    private void setConfirmListener() {
        mBtnConfirm.setOnClickListener(v -> {
            MobclickAgent.onEvent(this, "uc_bdxs_Bbdxszj");
            // Both texts are sent as typed, with no trimming or empty check here, so any
            // validation is left to the presenter.
            presenter.matchStudent(mEtRealName.getText().toString(), mEtCertificateNumber.getText().toString());
        });
    }

    @Override
    public void onBindCancelled() {

    }

    @Override
    public void onBindSuccess() {
        // Case 0 starts the main activity with NEW_TASK|CLEAR_TASK, which discards the back stack
        // including this screen. Case 2 returns RESULT_OK to the caller and closes. Any other
        // value does nothing and the screen stays open.
        switch (inUserCenter) {
            case 0:
                Intent intent = new Intent(this, ActivityRouter.getInstance().get(UrlHelper.url("main/activity")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case 2:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }

    }


    @Override
    public void showSchoolChooser(List<MatchStudentInfo.StudentsBean> students, String realName) {
        // A null list shows no dialog at all; an empty list still shows one with no rows.
        if (null != students) {

            DialogBuilder builder = new DialogBuilder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_bottom_list, null);
            RecyclerView recycleDialogBottom = (RecyclerView) view.findViewById(R.id.recycle_dialog_bottom);
            recycleDialogBottom.setLayoutManager(new LinearLayoutManager(this));
            SchoolAdapter adapter = new SchoolAdapter(this, students);
            recycleDialogBottom.setAdapter(adapter);
            adjustPopupHeight(recycleDialogBottom, adapter);
            // A tap only records the selection; binding waits for the OK button.
            adapter.setOnItemClickListener((itemView, position) -> adapter.setSelectedPosition(position));
            builder.setTitle(R.string.choose_school)
                    .setView(view)
                    .setNegativeButton("重新输入", null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // With no row selected a message is shown and no bind starts; otherwise
                        // the dialog closes, progress appears and bindStudent runs with the
                        // realName captured at match time.
                        MatchStudentInfo.StudentsBean student = adapter.getSelectedStudent();
                        if (student == null) {
                            MessageUtils.show(this, "请勾选学校");
                        } else {
                            dialog.dismiss();
                            showProgress(getString(R.string.progressloading));
                            presenter.bindStudent(student, realName);
                        }
                    })
                    .setCancelable(false);
            builder.create().show();
        }
    }

    // limits the list to the height of at most 7 items
    private void adjustPopupHeight(RecyclerView recycleDialogBottom, BaseRecyclerAdapter adapter) {
        // Clamps the row count to 7: 3 students with 48px rows give 144px, 10 students give
        // 7*48=336px and leave the rest scrollable, and 0 students give a height of 0.
        int maxItemCount = adapter.getItemCount() <= 7 ? adapter.getItemCount() : 7;
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycleDialogBottom, 0);
        // Passing 0 for both specs means UNSPECIFIED, so the row reports its natural height; every
        // row is assumed to match this one view-type-0 holder.
        holder.itemView.measure(0, 0);
        int viewMaxHeight = maxItemCount * holder.itemView.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = recycleDialogBottom.getLayoutParams();
        layoutParams.height = viewMaxHeight;
        recycleDialogBottom.setLayoutParams(layoutParams);
    }

}
