/*
 * Collects a student's name and student number, asks a presenter to match them, and sends each
 * match down one of three binding flows chosen by bindMode: by school (1), change binding (2) or
 * virtual student (3). The presenter answers through the view callbacks here, which open a school
 * picker, a change-bind confirmation or the auth-code screen. A successful code screen and a
 * bind-success event both hand control back to the host activity or the presenter. Arguments are
 * read only in onViewCreated, so fields such as bindMode and oldStudent hold their real values
 * only after the view exists.
 */
package com.allalix.user.bind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.event.BindSuccEvent;
import com.allalix.hfs.utils.RecyclerViewUtils;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxBottomSchoolDialog;
import com.allalix.user.R;
import com.allalix.user.bind.activity.BindCodeActivity;
import com.allalix.user.bind.activity.BindLoadingActivity;
import com.allalix.user.bind.activity.NewBindStudentActivity;
import com.allalix.user.bind.adapter.SchoolSelectAdapter;
import com.allalix.user.bind.presenter.BindStudentContract;
import com.allalix.user.bind.presenter.BindStudentPresenter;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxrequest.userCenter.entity.RelatedStudents;
import com.allalix.yxrequest.users.entity.MatchStudentInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindStudentNameXhFragment extends BaseFragment implements BindStudentContract.View {
    /**
     * onActivityResult matches this code to recognise a result coming from BindCodeActivity.
     */
    public static final int REQUEST_CODE_BIND_CODE = 999;
    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    public static final String KEY_IS_CHANGE_BIND = "key_is_change_bind";
    public static final String KEY_CHANGE_BIND_STUDENT = "key_change_bind_student";
    // 1: 按学校绑定，2: 更换绑定，3: 虚拟学生绑定
    public int bindMode = 1;
    /**
     * Created in onViewCreated, so it is null before the view exists; onBindSuccEvent checks for
     * that.
     */
    public BindStudentContract.Presenter presenter;
    public EditText nameEditText;
    public EditText studentNumberEditText;
    /**
     * Receives true only when both fields are non-empty, after every text change; may be null.
     */
    public Function1<Boolean, Unit> validityCallback;
    /**
     * Read from the arguments only when isChangeBind is set; confirmChangeBind dereferences it
     * without a check, relying on showPhoneError's guard.
     */
    public RelatedStudents oldStudent;
    /**
     * Defaults to 2 when the argument is absent; a value of 0 makes onBindSuccEvent do nothing.
     */
    public int isInUserCenter;
    /**
     * Kept as a field so the row-click lambda can reach the confirm button; it is assigned before
     * show(), and rows can only be clicked after that.
     */
    public YxBottomSchoolDialog schoolDialog = null;
    public boolean isChangeBind;
    public String virtualStudentId;
    /**
     * Set only in mode 3 with a virtual id; onBindSuccEvent writes whatever it holds, which is
     * null if that path never ran.
     */
    public String pendingStudentId;



    /**
     * The callback is set on the instance, not in the arguments bundle, so only the other values
     * travel through the arguments.
     */
    public static BindStudentNameXhFragment newInstance(int isInUserCenter, boolean isChangeBind, RelatedStudents oldStudent,String virtualStudentId, Function1<Boolean, Unit> callback) {
        BindStudentNameXhFragment fragment = new BindStudentNameXhFragment();
        Bundle args = new Bundle();
        args.putString("key_virtual_student_id",virtualStudentId);
        args.putInt("is_in_user_center", isInUserCenter);
        args.putBoolean(KEY_IS_CHANGE_BIND, isChangeBind);
        args.putSerializable(KEY_CHANGE_BIND_STUDENT, oldStudent);
        fragment.setArguments(args);
        fragment.validityCallback = callback;
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_student_name_xh, container, false);
        return rootView;
    }

    @Override
    public void showStudents(List<MatchStudentInfo.StudentsBean> list, String xuehao) {
        // A null list shows no dialog; an empty list shows one with no rows, so confirm never
        // becomes enabled.
        if (list == null)
            return;
        final YxBottomSchoolDialog.Builder builder = new YxBottomSchoolDialog.Builder(getActivity());
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_bottom_list, null);
        FrameLayout bgFl = (FrameLayout) v.findViewById(R.id.bgFl);
        bgFl.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.c01));
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycle_dialog_bottom);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final SchoolSelectAdapter adapter = new SchoolSelectAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        RecyclerViewUtils.adjustHeightToItems(recyclerView, adapter, 7);
        // Selecting a row enables the confirm button that was disabled before show(); its colour
        // depends on the client type.
        adapter.setOnItemClickListener((v1, position) -> {
            adapter.setSelectedPosition(position);
            TextView confirmT = schoolDialog.getButton(0);
            confirmT.setEnabled(true);
            if (HfsApp.getInstance().isParentClient())
                confirmT.setTextColor(Color.parseColor("#FFB100"));
            else
                confirmT.setTextColor(ContextCompat.getColor(getActivity(), R.color.r25));
        });
        builder.setTitle(R.string.choose_school)
                .setCustomView(v)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    MatchStudentInfo.StudentsBean selectedSchool = adapter.getSelectedSchool();
                    // Confirm can still be reached with no selection recorded by the adapter, so
                    // this message covers that case.
                    if (selectedSchool == null) {
                        DialogUtil.showMessageDialog(getActivity(), "请勾选学校");
                    } else {
                        dialog.dismiss();
                        // Progress is shown before branching; paths that open the code screen hide
                        // it at once, while presenter calls and the change-bind dialog leave it
                        // for their own later steps.
                        showProgress(getString(R.string.progressloading));
                        // Mode 1 sends auth-code schools straight to the code screen and asks the
                        // presenter about the rest; other modes do the reverse, so schools without
                        // a code go to showPhoneError.
                        if (bindMode == 1) {
                            if (selectedSchool.isNeedAuthCode()) {
                                hideProgress();
                                showSelectedStudent(selectedSchool, xuehao);
                            } else {
                                presenter.selectStudent(selectedSchool, xuehao);
                            }
                        } else {
                            if (!selectedSchool.isNeedAuthCode()){
                                showPhoneError(selectedSchool.getStudentId(),selectedSchool.getStudentName());

                            }else {
                                hideProgress();
                                showNotice(selectedSchool.getStudentId(),selectedSchool.getStudentName());
                            }

                        }
                    }
                })
                .setCancelable(false);
        schoolDialog = builder.create();
        // Button index 0 acts as the confirm button and stays disabled until a row is picked.
        TextView confirmTV = schoolDialog.getButton(0);
        confirmTV.setEnabled(false);
        confirmTV.setTextColor(Color.parseColor("#FFE09B"));
        schoolDialog.show();
    }

    @Override
    public void showNotice(String studentId, String studentName) {
        // Only the virtual-student flow records the id for the later bind-success event.
        if (bindMode == 3 && !TextUtils.isEmpty(virtualStudentId)){
            pendingStudentId = studentId;
        }
        // The number is passed as null, so the code screen gets no student number on this path.
        startBindCode(studentId, studentName, null);

    }

    @Override
    public void showPhoneError(String studentId, String studentName) {
        // The change-bind check runs first; onViewCreated can set bindMode to 3 while isChangeBind
        // stays true, and then this branch still wins.
        if (isChangeBind && oldStudent != null) {
            confirmChangeBind(studentName, studentId);
        } else if (bindMode == 3 ) {
            // With an empty virtual id nothing is sent.
            if (!TextUtils.isEmpty(virtualStudentId)){
                presenter.bindByPhone(virtualStudentId,studentId);
                pendingStudentId = studentId;
            }

        }
    }

    /**
     * Asks the user to confirm replacing oldStudent, showing the next allowed change date; only OK
     * performs the rebind.
     */
    public final void confirmChangeBind(String studentName, String studentId) {
        AfdDialogsKt.showSimpleDialogFromFragment(this, dialog -> {
            dialog.setDialogTitle("是否确认更换绑定");
            // Formats as year, two-digit month and day with Chinese unit characters.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            Calendar cal = Calendar.getInstance();
            //当前时间加一年
            cal.add(Calendar.YEAR, 1);

            //月置为一月
            cal.set(Calendar.MONTH, Calendar.JANUARY);

            //天置为一号
            cal.set(Calendar.DAY_OF_MONTH, 1);

            //将时分秒毫秒清零
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // For any day in year Y, the steps above give midnight on January 1 of year Y+1, the
            // date shown as the next change time.
            long nextTime = cal.getTimeInMillis();
            StringBuffer stringBuffer = new StringBuffer();
            dialog.setContent(
                    stringBuffer.append("将").append(oldStudent.getStudentName())
                            .append("换绑为").append(studentName)
                            .append("，更换绑定学生后，与原绑定学生相关的数据功能您将不能使用，下次可换绑时间").append(sdf.format(nextTime)).toString()
            );
            dialog.setOkButton("确定", true, it -> {
                // Rebinds through the presenter using the old student's id and the newly picked
                // id.
                presenter.bindStudentByCode(oldStudent.getStudentId(), studentId);
                return null;
            });
            dialog.setCancelButton("取消", true, it -> {
                // Cancel hides the progress that showStudents left showing before this dialog.
                hideProgress();
                return null;
            });
            return null;
        }).show();
    }

    @Override
    public void showSelectedStudent(MatchStudentInfo.StudentsBean selectedStudent, String xuehao) {
        // A null selection starts nothing.
        if (selectedStudent != null) {
            startBindCode(selectedStudent.getStudentId(), selectedStudent.getStudentName(), xuehao);
        }
    }

    /**
     * Packs the current binding context into a CodeEntity for BindCodeActivity; old-student fields
     * are filled only in change binding, and the result returns to onActivityResult.
     */
    public final void startBindCode(String studentId, String studentName, String xuehao) {
        CodeEntity entity = new CodeEntity();
        entity.setBindMode(bindMode);
        entity.setBindStudentId(studentId);
        entity.setBindStudentName(studentName);
        entity.setNumber(xuehao);
        entity.setVirtualStudentId(virtualStudentId);
        if (oldStudent != null) {
            entity.setOldStudentId(oldStudent.getStudentId());
            entity.setOldStudnetName(oldStudent.getStudentName());

        }
        Intent intent = new Intent(getActivity(), BindCodeActivity.class);
        intent.putExtra("codeEntity", entity);
        startActivityForResult(intent, REQUEST_CODE_BIND_CODE);
    }

    /**
     * TextUtils.isEmpty checks only length, so a field of spaces counts as filled; both views must
     * already be bound.
     */
    public Boolean isInputComplete() {
        if (TextUtils.isEmpty(nameEditText.getText().toString())) {
            return false;
        } else if (TextUtils.isEmpty(studentNumberEditText.getText().toString())) {
            return false;
        }
        return true;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void finishPage() {
        // The cast requires the host to be NewBindStudentActivity.
        if (getActivity() != null) {
            ((NewBindStudentActivity) getActivity()).startBinding(false);
        }
    }

    /**
     * Intentionally empty; this view has nothing to hide for this callback.
     */
    @Override
    public void hideLoading3() {

    }

    @Override
    public void onBindSuccess() {
        // Skipped when the fragment is detached and has no activity.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), BindLoadingActivity.class));
        }
    }

    /**
     * Logs the analytics event before validating, so every tap is counted, then sends name, number
     * and mode to the presenter, whose answers come back through showStudents and the other
     * callbacks.
     */
    public void submitBindInfo(Activity activity) {
        UmengEvent.onEvent(activity, "uc_bdxs_Bbdxszj");
        String name = nameEditText.getText().toString();
        String number = studentNumberEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            DialogUtil.showMessageDialog(activity, "名字不能为空");
            return;
        } else if (TextUtils.isEmpty(number)) {
            DialogUtil.showMessageDialog(activity, "请输入正确的准考证号\\学号");
            return;
        }
        // In change-bind mode nothing is sent unless the old student was supplied.
        if (isChangeBind) {
            if (oldStudent != null) {
                presenter.bindBySchool(bindMode, name, number);
            }
        } else {
            presenter.bindBySchool(bindMode, name, number);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        presenter = new BindStudentPresenter(this);
        // Default 2 applies when the caller did not supply the argument.
        isInUserCenter = getArguments().getInt("is_in_user_center", 2);
        isChangeBind = getArguments().getBoolean(KEY_IS_CHANGE_BIND, false);
        // Order matters: change binding sets mode 2, then a non-empty virtual id overrides it to
        // mode 3.
        if (isChangeBind) {
            bindMode = 2;
            oldStudent = (RelatedStudents) getArguments().getSerializable(KEY_CHANGE_BIND_STUDENT);
        }
        virtualStudentId = getArguments().getString("key_virtual_student_id");
        if (!TextUtils.isEmpty(virtualStudentId)){
            bindMode = 3;
        }
        nameEditText = (EditText) view.findViewById(R.id.tvName0);
        studentNumberEditText = (EditText) view.findViewById(R.id.tvXueHao0);
        //输入内容变化时回调通知输入是否完整
        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (validityCallback != null) {
                    // Fires on every keystroke in this field, re-checking both fields.
                    validityCallback.invoke(isInputComplete());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        studentNumberEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (validityCallback != null) {
                    validityCallback.invoke(isInputComplete());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the code screen tells the host to continue.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_BIND_CODE) {
                if (getActivity() != null) {
                    ((NewBindStudentActivity) getActivity()).startBinding(false);
                }
            }
        }
    }
    /**
     * Runs on the main thread; outside the user centre (0) it does nothing, otherwise it stores
     * the pending id, clears the verified flag and reloads students if the presenter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindSuccEvent(BindSuccEvent event){
        if (isInUserCenter != 0){
            HfsCommonPref.setCommonValue(pendingStudentId);
            HfsCommonPref.setUserVerifiedFlag(false);
            if (presenter != null ){
                presenter.loadStudents();
            }
        }
    }

}
