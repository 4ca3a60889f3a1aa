/*
 * Collects a student's real name and certificate number, asks the presenter to match them, and
 * sends the chosen match into one of three bind flows. onCreate picks bindMode from intent extras:
 * 1 for a plain bind, 2 for a change bind, and 3 for a virtual-student bind, with 3 taking
 * precedence when both extras are present. The presenter reports back through the contract view
 * methods. showSchoolSelectDialog lists the candidates, and the pick then leads to a direct bind,
 * a change-bind confirmation, or BindCodeActivity for an auth code. Completion arrives as
 * RESULT_OK from BindCodeActivity or as a BindSuccEvent on the EventBus, and finishPage decides
 * whether to return to the caller or restart the main screen.
 */
package com.allalix.user.bind.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.button.YxButton;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.BindSuccEvent;
import com.allalix.hfs.utils.RecyclerViewUtils;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.YxEditText;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxBottomDialog;
import com.allalix.user.ClientServiceActivity;
import com.allalix.user.R;
import com.allalix.user.R2;
import com.allalix.user.bind.CodeEntity;
import com.allalix.user.bind.adapter.SchoolSelectAdapter;
import com.allalix.user.bind.presenter.BindStudentContract;
import com.allalix.user.bind.presenter.BindStudentPresenter;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.userCenter.entity.RelatedStudents;
import com.allalix.yxrequest.users.entity.MatchStudentInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindByCertificateActivity extends BaseActivity implements
        BindStudentContract.View {

    /**
     * Request code for BindCodeActivity; onActivityResult finishes this page only when this code
     * comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE_BIND_CODE = 999;
    /**
     * Intent extra keys read in onCreate; the change-bind student extra must hold a Serializable
     * RelatedStudents, because it is cast on read.
     */
    public static final String KEY_IS_CHANGE_BIND = "key_is_change_bind";
    public static final String KEY_CHANGE_BIND_STUDENT = "key_change_bind_student";

    private BindStudentContract.Presenter presenter;
    /**
     * Stays 1 unless onCreate finds the change-bind flag (2) or a non-empty virtual student id
     * (3); it is passed to matchStudent and copied into CodeEntity.
     */
    private int bindMode = 1;// 绑学生流程
    private RelatedStudents changeBindStudent;// 换绑的老学生
    private boolean isChangeBind;
    /**
     * Comes from BindStudentActivity.KEY_IS_IN_USER_CENTER and defaults to DEFAULT_FROM_TAG; only
     * TAG_REGISTER changes how the page finishes and whether preferences are updated on success.
     */
    private int fromTag;
    @BindView(R2.id.title)
    YxTitleBar1b mTitle;
    @BindView(R2.id.btn_confirm)
    YxButton mBtnConfirm;
    @BindView(R2.id.tv_seehelp)
    TextView mTvSeehelp;
    @BindView(R2.id.et_real_name)
    YxEditText mEtRealName;
    @BindView(R2.id.et_certificate_number)
    YxEditText mEtCertificateNumber;
    /**
     * A non-empty value switches the page to mode 3; it is also forwarded to BindCodeActivity and
     * to bindVirtualStudent.
     */
    private String virtualStudentId;
    /**
     * Assigned only on the mode-3 paths and written to HfsCommonPref when a BindSuccEvent arrives,
     * so in modes 1 and 2 it is still null at that point.
     */
    private String bindStudentId;

    private void initConfirmButton() {
        mBtnConfirm.setOnClickListener(view -> {
            UmengEvent.onEvent(this, "uc_bdxs_Bbdxszj");
            String realName = mEtRealName.getText().toString();
            String certificateNumber = mEtCertificateNumber.getText().toString();
            // The name is checked before the number, so with both fields empty only the name toast
            // is shown and no request is sent.
            if (TextUtils.isEmpty(realName)) {
                DialogUtil.showToast(this, "名字不能为空");
            } else if (TextUtils.isEmpty(certificateNumber)) {
                DialogUtil.showToast(this, "请输入正确的准考证号\\学号");
            } else {
                if (isChangeBind) {// 换绑
                    // In a change bind without the old student extra, the click only records the
                    // tracking event and sends nothing.
                    if (changeBindStudent != null) {
                        presenter.matchStudent(bindMode, realName, certificateNumber);
                    }
                } else {
                    presenter.matchStudent(bindMode, realName, certificateNumber);
                }
            }
        });
    }

    private void initHelpLink() {
        mTvSeehelp.setOnClickListener(view -> toClientService());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bind_by_certificate);
        ButterKnife.bind(this);
        trackShowEvent("zjhxm_bdxs_self_show");
        // Registered here so onBindSuccEvent can receive events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        presenter = new BindStudentPresenter(this);
        fromTag = this.getIntent().getIntExtra(BindStudentActivity
                .KEY_IS_IN_USER_CENTER, BindStudentActivity.DEFAULT_FROM_TAG);
        isChangeBind = getIntent().getBooleanExtra(KEY_IS_CHANGE_BIND, false);
        // Order matters: the virtual-id check runs after this, so mode 3 overrides mode 2, while
        // changeBindStudent stays set and still feeds the dialog and CodeEntity.
        if (isChangeBind) {
            bindMode = 2;
            changeBindStudent = (RelatedStudents) getIntent().getSerializableExtra(KEY_CHANGE_BIND_STUDENT);
        }
        virtualStudentId = getIntent().getStringExtra(BindStudentActivity.KEY_VIRTUAL_STUDENT_ID);
        if (!TextUtils.isEmpty(virtualStudentId)) {
            bindMode = 3;
        }
        this.initHelpLink();
        this.initConfirmButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void toClientService() {
        UmengEvent.onEvent(this, "uc_bdxs_Bzxfw");
        this.startActivity(new Intent(this, ClientServiceActivity.class));
    }

    @Override
    public void showSchoolSelectDialog(List<MatchStudentInfo.StudentsBean> schools,
                                       String number) {
        // A null list shows nothing; an empty list still opens the dialog with no rows, and
        // confirming then only shows the pick-a-school toast.
        if (schools == null) {
            return;
        }
        YxBottomDialog.Builder builder = new YxBottomDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_bottom_list, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycle_dialog_bottom);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        SchoolSelectAdapter adapter = new SchoolSelectAdapter(this, schools);
        recyclerView.setAdapter(adapter);

        RecyclerViewUtils.setMaxItemCount(recyclerView, adapter, 7);

        // Row clicks only move the selection; binding waits for the positive button.
        adapter.setOnItemClickListener((v, position) -> {
            adapter.setSelectedPosition(position);
        });

        // Not cancelable, so the user must confirm or use the re-enter button, which only closes
        // the dialog.
        builder.setTitle(R.string.choose_school).setView(view).setNegativeButton("重新输入", null).setPositiveButton(android.R.string.ok, (dialog, which) -> {
            MatchStudentInfo.StudentsBean active = adapter.getSelectedItem();
            // With nothing selected, only a toast is shown; the dialog is dismissed explicitly
            // only on the selected path.
            if (active == null) {
                DialogUtil.showToast(this, "请勾选学校");
            } else {
                dialog.dismiss();
                showProgress(getString(R.string.progressloading));
                // Mode 1: without an auth code the presenter binds directly with the typed number;
                // otherwise progress is hidden and BindCodeActivity opens with that number. Modes
                // 2 and 3 resolve locally through onCheckBindResult or onNeedAuthCode, and the
                // latter drops the number.
                if (bindMode == 1) {
                    if (!active.isNeedAuthCode()) {
                        presenter.bindMatchedStudent(active, number);
                    } else {
                        dismissProgress();
                        bindStudent(active, number);
                    }
                } else {
                    if (!active.isNeedAuthCode()) {
                        onCheckBindResult(active.getStudentId(), active.getStudentName());
                    } else {
                        dismissProgress();
                        onNeedAuthCode(active.getStudentId(), active.getStudentName());
                    }
                }

            }
        }).setCancelable(false);

        builder.create().show();
    }

    @Override
    public void bindStudent(MatchStudentInfo.StudentsBean students, String number) {
        // A null match is ignored, so no code screen opens.
        if (students != null) {
            startBindCode(students.getStudentId(), students.getStudentName(), number);
        }
    }

    @Override
    public void onCheckBindResult(String studentId, String studentName) {
        // The two checks are independent: in mode 3 with the change-bind flag set, both the
        // confirmation dialog and the virtual bind run.
        if (isChangeBind && changeBindStudent != null) {
            showChangeBindDialog(studentName, studentId);
        }
        if (bindMode == 3 && !TextUtils.isEmpty(virtualStudentId)) {
            presenter.bindVirtualStudent(virtualStudentId, studentId);
            // Stored so onBindSuccEvent can save the new student id.
            bindStudentId = studentId;
        }
    }

    @Override
    public void onNeedAuthCode(String studentId, String studentName) {
        if (bindMode == 3 && !TextUtils.isEmpty(virtualStudentId)) {
            bindStudentId = studentId;
        }
        // The number is null because the auth-code screen for modes 2 and 3 is opened without the
        // certificate number.
        startBindCode(studentId, studentName, null);
    }

    /**
     * Packs the current mode, the selected student and any old student into CodeEntity under the
     * "codeEntity" extra; old-student fields are set only when changeBindStudent is non-null. The
     * result returns to onActivityResult.
     */
    private void startBindCode(String studentId, String studentName, String number) {
        CodeEntity entity = new CodeEntity();
        entity.setBindMode(bindMode);
        entity.setBindStudentId(studentId);
        entity.setBindStudentName(studentName);
        entity.setNumber(number);
        entity.setVirtualStudentId(virtualStudentId);
        if (changeBindStudent != null) {
            entity.setOldStudentId(changeBindStudent.getStudentId());
            entity.setOldStudnetName(changeBindStudent.getStudentName());
        }
        Intent intent = new Intent(this, BindCodeActivity.class);
        intent.putExtra("codeEntity", entity);
        this.startActivityForResult(intent, REQUEST_CODE_BIND_CODE);
    }

    private void showChangeBindDialog(String newStudentName, String newStudentId) {

        AfdDialogsKt.createDialog1a(this, dialog -> {
            dialog.setDialogTitle("是否确认更换绑定");
            StringBuffer sb = new StringBuffer();
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            Calendar calendar = Calendar.getInstance();
            // Moves forward one year, then snaps to January 1 at 00:00:00.000. Any day in year Y
            // therefore gives the first instant of Y+1, which is shown as the next allowed change
            // date.
            calendar.add(Calendar.YEAR, 1);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long nextTime = calendar.getTimeInMillis();
            sb.append("将")
                    .append(changeBindStudent.getStudentName())
                    .append("换绑为")
                    .append(newStudentName)
                    .append("，更换绑定学生后，与原绑定学生相关的数据功能您将不能使用，下次可换绑时间")
                    .append(format.format(nextTime));
            dialog.setContent(sb.toString());
            // Confirming sends the old and new student ids to changeBind; each lambda returns null
            // to satisfy the Kotlin function type.
            dialog.setRightButton("确定", true, views -> {
                presenter.changeBind(changeBindStudent.getStudentId(), newStudentId);
                return null;
            });
            // Cancel hides the progress indicator that was shown when the school was confirmed.
            dialog.setLeftButton("取消", true, views -> {
                dismissProgress();
                return null;
            });
            return null;
        }).show();

    }

    @Override
    @SuppressLint("WrongConstant")
    public void finishPage() {
        // Outside the register flow, the page reports RESULT_OK to its caller and closes. After
        // registration, it opens the main route with fromTag, and NEW_TASK with CLEAR_TASK removes
        // the existing task, including this page.
        if (fromTag != BindStudentActivity.TAG_REGISTER) {
            this.setResult(RESULT_OK);
            this.finish();
        } else {
            ARouter.getInstance()
                    .build("/app/mainActivity")
                    .withInt("fromTag", fromTag)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
        }
    }

    @Override
    public void showLoadingPage() {
        this.startActivity(new Intent(this, BindLoadingActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled code entry or any other request code leaves the user on this page.
        if (requestCode == REQUEST_CODE_BIND_CODE && resultCode == RESULT_OK) {
            finishPage();
        }
    }

    /**
     * Delivered on the main thread; in the register flow, neither the preferences nor the user
     * info are touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindSuccEvent(BindSuccEvent event) {
        if (fromTag != BindStudentActivity.TAG_REGISTER) {
            // Saves the bound id and clears the virtual flag before the presenter refreshes user
            // info.
            HfsCommonPref.setStudentId(bindStudentId);
            HfsCommonPref.setIsVirtualStudent(false);
            if (presenter != null) {
                presenter.refreshUserInfo();
            }
        }
    }

    @Override
    public void hideLoading() {}
}
