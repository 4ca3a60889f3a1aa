/*
 * Collects area, school, student name and ID-card number to bind a student to a school, and drives
 * BindBySchoolPresenter through the steps. Arguments read in onActivityCreated set bindMode: 1 for
 * a fresh bind, 2 for a change of binding, 3 when a virtual student id is given. Area options
 * arrive through showProvinces, the school comes back from BindChoiceSchoolActivity via
 * onActivityResult, and submit validates the form before calling submitBind, after a confirmation
 * dialog in change mode. When the presenter supplies candidates, showStudents lets the user pick
 * one, and the choice flows into searchSchools or showMessage; changes to name, ID, area and
 * school report isFormValid to stateCallback.
 */
package com.allalix.user.bind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.event.BindSuccEvent;
import com.allalix.hfs.utils.RecyclerViewUtils;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxBottomSchoolStudentDialog;
import com.allalix.user.R;
import com.allalix.user.bind.activity.BindChoiceSchoolActivity;
import com.allalix.user.bind.activity.BindLoadingActivity;
import com.allalix.user.bind.activity.NewBindStudentActivity;
import com.allalix.user.bind.adapter.StudentSelectAdapter;
import com.allalix.user.bind.presenter.BindBySchoolContract;
import com.allalix.user.bind.presenter.BindBySchoolPresenter;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxrequest.regions.entity.Province;
import com.allalix.yxrequest.regions.entity.School;
import com.allalix.yxrequest.userCenter.entity.RelatedStudents;
import com.allalix.yxrequest.userRegister.entity.BindStudent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindStudentBySchoolFragment extends BaseFragment implements BindBySchoolContract.View {
    /**
     * Bundle keys for the change-bind flag and the student being replaced, written by newInstance
     * and read in onActivityCreated.
     */
    public static final String KEY_IS_CHANGE_BIND = "key_is_change_bind";
    public static final String KEY_CHANGE_BIND_STUDENT = "key_change_bind_student";



    /**
     * Request code for the school chooser; onActivityResult handles only this code.
     */
    public static final int REQUEST_SCHOOL  = 1;

    /**
     * Three parallel option lists for the area picker: cityOptions.get(i) holds the cities of
     * provinceOptions.get(i), and countyOptions.get(i).get(j) the counties of that city, so one
     * picker selection (i, j, k) indexes all three.
     */
    public ArrayList<String> provinceOptions        = new ArrayList<>();
    public ArrayList<ArrayList<String>> cityOptions = new ArrayList<>();
    public ArrayList<ArrayList<ArrayList<String>>>
            countyOptions                            = new ArrayList<>();


    public OptionsPickerView areaPicker;

    public String            province;
    public String            city;
    public String            county;
    public String            schoolId;
    public String            studentName;
    public int               userCenterType;
    public OptionsPickerView<String> gradePicker;

    public TextView          gradeView;
    public TextView          schoolView;
    public TextView          areaView;
    public EditText          nameInput;
    public EditText          idCardInput;
    public BindBySchoolPresenter schoolPresenter;


    public InputMethodManager im;
    public boolean isChangeBind;
    public RelatedStudents changeBindStudent;
    /**
     * 1 by default, set to 2 for a change of binding and to 3 when a virtual student id is
     * present; mode 3 is assigned last, so it wins if both apply.
     */
    public int bindMode = 1;
    public String virtualStudentId;
    /**
     * Student id last passed to showMessage in mode 3; onBindSuccEvent saves it to preferences.
     */
    public String selectedStudentId;

    public Function1<Boolean, Unit> stateCallback;

    public static BindStudentBySchoolFragment newInstance(int userCenterType,
                                                          boolean isChangeBind,
                                                          RelatedStudents changeBindStudent,
                                                          String virtualStudentId,
                                                          Function1<Boolean, Unit> stateCallback) {
        BindStudentBySchoolFragment fragment = new BindStudentBySchoolFragment();

        Bundle bundle = new Bundle();

        // Only primitive and serializable values go into the bundle; stateCallback is held in a
        // field, so after the system re-creates the fragment it is null, and every use checks for
        // that.
        bundle.putInt("is_in_user_center", userCenterType);
        bundle.putBoolean(KEY_IS_CHANGE_BIND, isChangeBind);
        bundle.putSerializable(KEY_CHANGE_BIND_STUDENT, changeBindStudent);
        bundle.putString("key_virtual_student_id", virtualStudentId);

        fragment.setArguments(bundle);

        fragment.stateCallback = stateCallback;

        return fragment;
    }

    private void setListeners() {
        gradeView.setOnClickListener(v -> showGradePicker());


        // The option lists are assigned at declaration and never set to null in this class, so
        // this test turns on areaPicker, which exists only once showProvinces has built it; until
        // then the tap calls the presenter instead.
        areaView.setOnClickListener(v -> {
            if (areaPicker != null && provinceOptions != null && cityOptions != null &&
                    countyOptions != null) {
                if (!areaPicker.isShowing()) {
                    areaPicker.show();
                }
            } else {
                schoolPresenter.loadBoundStudents();
            }
        });

        schoolView.setOnClickListener(v -> {
            // The chooser receives the selected province, city and county as extras (the county
            // under the key "country"), so picking a school is refused until the area picker has
            // set province.
            if (province == null) {
                ToastUtils.showShortText(getActivity(), "请先选择地区");
                return;
            }
            Intent intent = new Intent(getActivity(), BindChoiceSchoolActivity.class);
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            intent.putExtra("country", county);
            startActivityForResult(intent, REQUEST_SCHOOL);

        });
        nameInput.setOnFocusChangeListener((view, b) -> {
            // Hides the keyboard when the name field loses focus; im stays null until
            // onActivityCreated has run.
            if (!b) {
                if (im != null) {
                    im.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (stateCallback != null) {
                    // Reports the whole form's validity, not just this field's, after each change.
                    stateCallback.invoke(isFormValid());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (stateCallback != null) {
                    stateCallback.invoke(isFormValid());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void bindViews(View view) {
        gradeView = view.findViewById(R.id.tvGrade);
        schoolView = view.findViewById(R.id.tvSchool);
        areaView = view.findViewById(R.id.tvArea);
        nameInput = view.findViewById(R.id.tvName1);
        idCardInput = view.findViewById(R.id.tvNameSfz);
    }

    @Override
    public void showMessage(String msg) {
        // Treats msg as a student id: change mode loads schools for the student being replaced,
        // and mode 3 with a virtual id remembers the id and loads students for it. The change
        // branch is tested first, so it runs even when a virtual id is also present; when neither
        // branch applies the call does nothing.
        if (isChangeBind && changeBindStudent != null) {
            schoolPresenter.loadSchools(changeBindStudent.getStudentId(), msg);
        } else if (bindMode == 3 && !TextUtils.isEmpty(virtualStudentId)){
            selectedStudentId = msg;
            schoolPresenter.loadStudents(virtualStudentId, msg);
        }
    }

    @Override
    public void showProvinces(List<Province> provinces) {
        if (provinces != null) {
            // A null list leaves any earlier picker in place.
            buildAreaOptions(provinces);

            areaPicker = new OptionsPickerBuilder(getActivity(), (options1, option2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                String tx = provinceOptions.get(options1);
                // The listener receives the selected position in each column and reads names from
                // the three parallel lists with those same indexes.
                province = tx;

                tx = cityOptions.get(options1).get(option2);
                city = tx;

                tx = countyOptions.get(options1).get(option2).get(options3);
                county = tx;
                String areaText = areaView.getText().toString();
                // When province and city share a name it is shown once, so a province and city
                // both named A with county B gives AB rather than AAB.
                String newText = TextUtils.equals(province, city) ? city + county : province +
                        city + county;
                // Re-selecting the same area keeps the chosen school; any other area clears it,
                // which makes isFormValid false until a new school is picked.
                if (TextUtils.equals(areaText, newText)) {
                    return;
                }
                areaView.setText(newText);
                schoolView.setText("");
                schoolId = null;
            })
                    .setTitleText("")
                    .setDividerColor(Color.GRAY)
                    .setTextColorOut(Color.GRAY)
                    .setTitleColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .isDialog(true)
                    .setContentTextSize(20)
                    .setLayoutRes(R.layout.bind_infopickerview_options, v -> {
                        Button tvSubmit = v.findViewById(R.id.btnSubmit);
                        Button btnCancel = v.findViewById(R.id.btnCancel);

                        tvSubmit.setOnClickListener(view -> {
                            // returnData runs the selection listener above, so province and
                            // schoolId are already updated when stateCallback checks the form.
                            areaPicker.returnData();
                            areaPicker.dismiss();

                            if (stateCallback != null) {
                                stateCallback.invoke(isFormValid());
                            }
                        });

                        btnCancel.setOnClickListener(view -> {
                            areaPicker.dismiss();
                        });
                    })
                    .build();

            // A new picker is built and shown each time provinces arrive.
            areaPicker.setPicker(provinceOptions, cityOptions, countyOptions);
            areaPicker.show();
        }
    }

    @Override
    public String getSchoolKeyword() {
        // Returns the grade text as the school search keyword, or empty if the view has no text.
        if (gradeView.getText() == null) {
            return "";
        }
        return gradeView.getText().toString();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void finishPage() {
        if (this.getActivity() != null) {
            // The host must be a NewBindStudentActivity, or the cast throws.
            NewBindStudentActivity activity = (NewBindStudentActivity) this.getActivity();
            activity.startBinding(false);
        }
    }



    @Override
    public void showLoading() {
        if (this.getActivity() != null) {
            // Opens the loading screen and finishes the host, so going back does not return to
            // this form.
            Intent intent = new Intent(getActivity(), BindLoadingActivity.class);
            startActivity(intent);

            this.getActivity().finish();
        }
    }

    public Boolean isFormValid() {
        // Whitespace-only text counts as filled, because TextUtils.isEmpty only checks for null or
        // zero length; grade is not required here.
        return !TextUtils.isEmpty(province) && !TextUtils.isEmpty(nameInput.getText().toString()) &&
                !TextUtils.isEmpty(idCardInput.getText().toString()) &&
                !TextUtils.isEmpty(schoolId);
    }

    public final void buildAreaOptions(List<Province> provinces) {
        // Province names are gathered locally and added after the loop, while cities and counties
        // are appended per province, so the three lists stay index-aligned as long as they start
        // aligned.
        ArrayList<String> options1Items = new ArrayList<>();


        for (int i = 0; i < provinces.size(); i++) {//遍历省份
            options1Items.add(provinces.get(i).getName());//添加省名

            ArrayList<String> options2Items_01                     = new ArrayList<>();
            ArrayList<ArrayList<String>> options3Items_01          = new ArrayList<>();

            for (int j = 0; j < provinces.get(i).getCities().size(); j++) {//遍历该省份的所有城市
                options2Items_01.add(provinces.get(i).getCities().get(j).getName());//添加城市

                ArrayList<String> options3Items_01_01 = new ArrayList<>();

                // A city with a null or empty county list gets a single empty name, so the third
                // picker column is never empty; choosing it leaves county as "" in the area text.
                if (provinces.get(i).getCities().get(j).getCounties() == null ||
                        provinces.get(i).getCities().get(j).getCounties().size() == 0) {
                    options3Items_01_01.add("");//添加区县
                } else {
                    for (int k = 0; k < provinces.get(i).getCities().get(j).getCounties().size(); k++) {
                        options3Items_01_01.add(provinces.get(i).getCities().get(j).getCounties().get(k).getName());//添加区县
                    }
                }

                options3Items_01.add(options3Items_01_01);//添加该城市所有区县数据
            }

            cityOptions.add(options2Items_01);
            countyOptions.add(options3Items_01);
        }

        provinceOptions.addAll(options1Items);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getActivity and getArguments are used without null checks; arguments exist for instances
        // made by newInstance.
        im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        schoolPresenter = new BindBySchoolPresenter(this);
        userCenterType = getArguments().getInt("is_in_user_center", 2);
        isChangeBind = getArguments().getBoolean(KEY_IS_CHANGE_BIND, false);

        if (isChangeBind) {
            bindMode = 2;
            changeBindStudent = (RelatedStudents) getArguments().getSerializable(KEY_CHANGE_BIND_STUDENT);
        }

        virtualStudentId = getArguments().getString("key_virtual_student_id");

        // Checked after the change-bind branch, so a virtual id switches bindMode to 3 even in
        // change mode, while changeBindStudent stays loaded.
        if (!TextUtils.isEmpty(virtualStudentId)) {
            bindMode = 3;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the school chooser is handled; a cancel keeps the previous
        // school.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SCHOOL) {
                onSchoolSelected(data);

                if (stateCallback != null) {
                    stateCallback.invoke(isFormValid());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindSuccEvent(BindSuccEvent event) {
        // Runs on the main thread; saves the id chosen in mode 3, clears the verified flag and
        // asks the presenter to reload provinces.
        HfsCommonPref.setCommonValue(selectedStudentId);
        HfsCommonPref.setUserVerifiedFlag(false);
        if (schoolPresenter != null) {
            schoolPresenter.loadProvinces();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_student_by_school,
                container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus so onBindSuccEvent no longer fires after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setListeners();
    }

    public boolean isValidIdCard(String idString) {
        // Accepts exactly 18 characters: a six-digit region code whose first two digits fall in
        // the listed ranges, a year starting 19 or 20, month 01 to 12, day 01 to 31, three digits,
        // then a digit or x/X. The last character is only checked against that set, and idString
        // must be non-null.
        String rule = "((1[1-5]|2[1-3]|3[1-7]|4[1-6]|5[0-4]|6[1-5]|8[1-3])\\d{4})" +
                "((19|20)\\d{2})(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])(\\d{3}([0-9xX]))";
        return idString.matches(rule);
    }

    public void onSchoolSelected(Intent data) {
        // Expects a Serializable School under the "school" extra; a result without it fails at
        // getName.
        School school = (School) data.getSerializableExtra("school");
        schoolView.setText(school.getName());
        schoolId = school.getId();
    }

    public final void showChangeBindConfirm() {
        AfdDialogsKt.afdDialog(this, builder -> {
            builder.setDialogTitle("是否确认更换绑定");

            // Builds midnight on January 1 of the next year in local time; for any day in year Y
            // the dialog shows Y+1 with month and day 01.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            Calendar cl = Calendar.getInstance();
            cl.add(Calendar.YEAR, 1);
            cl.set(Calendar.MONTH, 0);
            cl.set(Calendar.DATE, 1);
            cl.set(Calendar.HOUR_OF_DAY, 0);
            cl.set(Calendar.MINUTE, 0);
            cl.set(Calendar.SECOND, 0);
            cl.set(Calendar.MILLISECOND, 0);
            long time = cl.getTimeInMillis();

            // submit opens this dialog only after checking changeBindStudent for null and setting
            // studentName, both of which are read here.
            StringBuffer content = new StringBuffer("将");
            content.append(changeBindStudent.getStudentName())
                    .append("换绑为")
                    .append(studentName)
                    .append("，更换绑定学生后，与原绑定学生相关的数据功能您将不能使用，下次可换绑时间")
                    .append(sdf.format(time));

            builder.setContent(content.toString());
            builder.setPositiveButton("确定", true, (dlg -> {
                // Submits with the current bindMode, which is 2 unless a virtual id raised it to
                // 3.
                schoolPresenter.submitBind(bindMode, schoolId, studentName);
                return Unit.INSTANCE;
            }));
            return null;
        }).show();
    }

    public final void showGradePicker() {
        List<String> options = Arrays.asList(getResources().getStringArray(R.array.bind_stu_grade_array));

        if (gradePicker == null) {
            // Built once and reused; later calls only refresh its options.
            gradePicker = new OptionsPickerBuilder(getActivity(), (int options1, int option2, int options3, View v) -> {
                //返回的分别是三个级别的选中位置
                int index = options.size() - 1;
                // Positions beyond the list clear the grade instead of throwing.
                if (options1 <= index) {
                    gradeView.setText(options.get(options1));
                } else {
                    gradeView.setText("");
                }
            })
                    .setLayoutRes(R.layout.bind_infopickerview_options, v -> {
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        //确定按钮点击事件
                        btnSubmit.setOnClickListener(v1 -> {
                            gradePicker.returnData();
                            gradePicker.dismiss();
                        });
                        //取消按钮点击事件
                        btnCancel.setOnClickListener(v12 -> gradePicker.dismiss());
                    })
                    .build();
        }

        gradePicker.setPicker(options);

        if (!gradePicker.isShowing()) {
            gradePicker.show();
        }
    }

    public void submit(Activity activity) {
        // Checks run in form order and stop at the first failure with a toast; the grade is not
        // checked.
        if (province == null) {
            ToastUtils.showShortText(getActivity(), "请选择地区");
            return;
        }
        if (schoolId == null) {
            ToastUtils.showShortText(getActivity(), "请选择学校");
            return;
        }


        // studentName is kept in a field because the change-bind dialog reads it later.
        studentName = nameInput.getText().toString();
        if (TextUtils.isEmpty(studentName)) {
            ToastUtils.showShortText(getActivity(), "请输入姓名");
            return;
        }
        String idCard = idCardInput.getText().toString();
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.showShortText(getActivity(), "请输入身份证信息");
            return;
        }
        if (!isValidIdCard(idCard)) {
            ToastUtils.showShortText(getActivity(), "身份证号码不合法");
            return;
        }

        UmengEvent.onEvent(getActivity(), "uc_bdxs_Bbdxsc");
        // Change mode asks for confirmation first and does nothing when changeBindStudent is
        // missing; other modes submit straight away.
        if (isChangeBind) {
            if (changeBindStudent != null) {
                showChangeBindConfirm();
            }
        } else {
            schoolPresenter.submitBind(bindMode, schoolId, studentName);
        }
    }

    @Override
    public void showStudents(List<BindStudent> students) {
        // A null or empty list shows no dialog.
        if (ListUtils.isEmpty(students)) {
            return;
        }
        UmengEvent.onEvent(getActivity(), "uc_bdxs_Pcmtc");
        YxBottomSchoolStudentDialog.Builder builder = new YxBottomSchoolStudentDialog.Builder(getActivity());
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_bottom_list, null);
        RecyclerView recyclerView = customView.findViewById(R.id.recycle_dialog_bottom);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        StudentSelectAdapter adapter = new StudentSelectAdapter(getActivity(), students);
        recyclerView.setAdapter(adapter);
        RecyclerViewUtils.adjustHeightToItems(recyclerView, adapter, 7);
        adapter.setOnItemClickListener((view, position) -> {
            adapter.setSelectedPosition(position);
        });
        int title;
        // A single student gets its own title; otherwise one of two titles is chosen by
        // HfsApp.isStudentClient.
        if (students.size() == 1) {
            title = R.string.chooce_student_only_one;
        } else {
            if (HfsApp.getInstance().isStudentClient()) {
                title = R.string.chooce_student_stu;
            } else {
                title = R.string.chooce_student_parent;
            }
        }
        builder.setTitle(title)
                .setCustomView(customView)
                .setNegativeButton("取消", null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    BindStudent student = adapter.getSelectedStudent();
                    // With no selection a message dialog is shown and the dismiss below is
                    // skipped.
                    if (student == null) {
                        DialogUtil.showMessageDialog(getActivity(), "请勾选学生");
                        return;
                    }

                    dialog.dismiss();
                    showProgress(getString(R.string.progressloading));
                    UmengEvent.onEvent(getActivity(), "uc_bdxs_Bcmqr");
                    // Mode 1 looks up schools for the chosen student; modes 2 and 3 go through
                    // showMessage, which loads schools for the replaced student or loads students
                    // for the virtual id.
                    if (bindMode == 1) {
                        schoolPresenter.searchSchools(student.getId());
                    } else {
                        showMessage(student.getId());
                    }
                })
                .setCancelable(false);
        builder.create().show();

    }
}
