/*
 * Lets a user bind a student by choosing a region and a school and typing a name, then picking one
 * of the matching students. The activity is the view side of BindStudentContract. Clicks send
 * requests to BindStudentPresenter: provinces, schools, or a bind. The callbacks showProvinces,
 * showSchools, showStudents and onBindSuccess build pickers, open a selection dialog or leave the
 * screen. The region names, schoolId and pickerView are shared state, and a region must be chosen
 * before schools can be loaded. The launch mode extra decides whether a successful bind opens the
 * main screen or returns RESULT_OK.
 */
package com.allalix.hfs.bindstudent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.router.ActivityRouter;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.AppConfig;
import com.allalix.hfs.R;
import com.allalix.hfs.ToastHelper;
import com.allalix.hfs.UrlHelper;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.log.EventLogger;
import com.allalix.ui.YxButton2;
import com.allalix.ui.YxEditText;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.bottom.BottomListDialogBuilder;
import com.allalix.utils.CollectionUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.regions.entity.Province;
import com.allalix.yxrequest.regions.entity.School;
import com.allalix.yxrequest.userRegister.entity.BindStudent;

import java.util.ArrayList;
import java.util.List;

public class BindBySchoolInformationActivity extends BaseActivity implements BindStudentContract.BindStudentView {

    @BindView(R.id.title)
    YxTitleBar mTitle;
    @BindView(R.id.address_ll)
    LinearLayout mAddressLl;
    @BindView(R.id.address_tv)
    TextView mAddressTv;
    @BindView(R.id.school_ll)
    LinearLayout mSchoolLl;
    @BindView(R.id.school_tv)
    TextView mSchoolTv;
    @BindView(R.id.name_et)
    YxEditText mNameEt;
    @BindView(R.id.btn_confirm)
    YxButton2 mBtnConfirm;
    @BindView(R.id.tv_seehelp)
    TextView mTvSeehelp;

    /**
     * Built on the first non-null showProvinces and reused by later address clicks. It stays null
     * until then, which is what sends an address click to the presenter instead.
     */
    com.bigkoo.pickerview.f.b pickerView;//省市区三级联动

    /**
     * These three lists are parallel by index: cityNames.get(i) holds the cities of province i,
     * and countyNames.get(i).get(j) holds the counties of city j in that province.
     */
    ArrayList<String> provinceNames = new ArrayList<>();//省
    ArrayList<ArrayList<String>> cityNames = new ArrayList<>();//市
    ArrayList<ArrayList<ArrayList<String>>> countyNames = new ArrayList<>();//区县

    BindStudentPresenter presenter;

    /**
     * The region picker callback sets these three together, and a null provinceName is the test
     * for no region chosen yet. countyName is an empty string for a city with no counties.
     */
    String provinceName;
    String cityName;
    String countyName;
    /**
     * Only the school picker callback sets this. A region change clears it.
     */
    String schoolId;
    String studentName;
    /**
     * Read from the launch extra in onCreate, defaulting to MODE_DEFAULT when absent; only
     * onBindSuccess uses it.
     */
    private int userCenterMode;


    /**
     * Display names for the school picker, rebuilt on each showSchools so that its indexes match
     * the school list given there.
     */
    private List<String> schoolNames = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_by_school_information);
        // Binding must come before presenter setup and the button styling below, because both
        // touch the bound view fields.
        ButterKnife.bind(this);
        presenter = new BindStudentPresenter(this);
        if (AppConfig.getInstance().isAccentTheme()) {
            mBtnConfirm.setTextColor(getResources().getColor(R.color.r11));
        }
        if (AppConfig.getInstance().isSecondaryTheme()) {
        }
        mBtnConfirm.setTextSize(17);
        userCenterMode = getIntent().getIntExtra(
                BindStudentActivity.EXTRA_IS_IN_USER_CENTER,
                BindStudentActivity.MODE_DEFAULT);
        bindTitleListeners();
        bindAddressListeners();
    }


    private void bindTitleListeners() {
        mTvSeehelp.setOnClickListener(v -> toClientService());
        mTitle.setLeftIcon(R.drawable.nav_button_back2_selector, view -> finish());
    }

    private void bindAddressListeners() {
        mAddressLl.setOnClickListener(v -> {
            // The name lists are set at declaration and never reassigned, so this reuses the
            // picker once showProvinces has built it and otherwise asks the presenter for the
            // province list.
            if (pickerView != null && provinceNames != null && cityNames != null && countyNames != null) {
                pickerView.d();
            } else {
                // 地区数据尚未加载，先请求省市区列表
                presenter.getProvinceList();
            }
        });
        mSchoolLl.setOnClickListener(v -> {
            // cityName and countyName are set in the same callback as provinceName, so checking
            // the province is enough before asking for schools.
            if (provinceName == null) {
                EventLogger.logMessage("请先选择地区");
                ToastUtils.show(this, "请先选择地区");
            } else {
                presenter.getSchoolList(provinceName, cityName, countyName);
            }

        });
        mBtnConfirm.setOnClickListener(v -> {
            // Checks run in the order region, school, name, and the first one missing gets a
            // toast. The bind request is sent only when all three are present.
            if (provinceName == null) {
                EventLogger.logMessage("请选择地区");
                ToastUtils.show(this, "请选择地区");
            } else if (schoolId == null) {
                EventLogger.logMessage("请选择学校");
                ToastUtils.show(this, "请选择学校");
            } else {
                // The name is read only at confirm time, after the region and school checks have
                // passed.
                studentName = mNameEt.getText().toString();
                if (TextUtils.isEmpty(studentName)) {
                    EventLogger.logMessage("请输入姓名");
                    ToastUtils.show(this, "请输入姓名");
                } else {
                    MobclickAgent.onEvent(this, "uc_bdxs_Bbdxsc");
                    presenter.bindBySchool(schoolId, studentName);
                }
            }


        });
    }

    /**
     * Looks the client service screen up in the router's route table by its key and starts it; the
     * help link calls this.
     */
    public void toClientService() {
        MobclickAgent.onEvent(this, "uc_bdxs_Bzxfw");
        Intent intent = new Intent(BindBySchoolInformationActivity.this,
                (Class) ActivityRouter.getRoutes().get(
                        UrlHelper.getRouteKey("mine/ClientServiceActivity")));
        startActivity(intent);
    }

    @Override
    public void showProvinces(List<Province> list) {
        // A null list does nothing and leaves pickerView null, so the next address click asks for
        // provinces again.
        if (list != null) {
            buildAddressData(list);
            pickerView = new com.bigkoo.pickerview.b.a_2(this, new com.bigkoo.pickerview.d.e() {
                @Override
                public void a(int options1, int option2, int options3, View v) {
                    // The three chosen indexes walk the parallel lists. The empty placeholder
                    // added in buildAddressData keeps the third index valid for cities without
                    // counties.
                    provinceName = provinceNames.get(options1);
                    cityName = cityNames.get(options1).get(option2);
                    countyName = countyNames.get(options1).get(option2).get(options3);
                    String address = mAddressTv.getText().toString();
                    String shengzhi;
                    // When the province and city share a name, the province is left out of the
                    // label. For example, province X, city X, county Y gives XY, while province P,
                    // city C, county Y gives PCY.
                    if (TextUtils.equals(provinceName, cityName)) {
                        shengzhi = cityName + countyName;
                    } else {
                        shengzhi = provinceName + cityName + countyName;
                    }
                    // The school label and schoolId are cleared only when the displayed region
                    // text actually changes.
                    if (!TextUtils.equals(address, shengzhi)) {
                        mAddressTv.setText(shengzhi);
                        mSchoolTv.setText("");
                        schoolId = null;
                    }

                    EventLogger.logWithTag("BindBySchoolInformationActivity", "province===" + provinceName + "===city===" + cityName + "===county===" + countyName);
                }
            }).c("")
                    .b(Color.GRAY)
                    .a(Color.GRAY)
                    .j(Color.BLACK)
                    .k(Color.BLACK)
                    .d(true)
                    .i(20)
                    .a();

            //三级选择器
            pickerView.a(provinceNames, cityNames, countyNames);
            pickerView.d();
        }
    }

    /**
     * Flattens the province tree into the three parallel name lists. Each province's getCities()
     * must not be null. A city whose counties are null or empty gets one empty-string entry, so
     * every city has at least one county slot. Cities and counties go into the fields directly,
     * while province names collect in a local list that is added at the end.
     */
    private void buildAddressData(List<Province> list) {
        ArrayList<String> provinceNames = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            provinceNames.add(list.get(i).getName());
            ArrayList<String> cityList = new ArrayList<>();
            ArrayList<ArrayList<String>> county = new ArrayList<>();
            for (int j = 0; j < list.get(i).getCities().size(); j++) {
                cityList.add(list.get(i).getCities().get(j).getName());
                ArrayList<String> countysList = new ArrayList<>();
                if (list.get(i).getCities().get(j).getCounties() != null
                        && list.get(i).getCities().get(j).getCounties().size() != 0) {
                    for (int k = 0; k < list.get(i).getCities().get(j).getCounties().size(); k++) {
                        countysList.add(list.get(i).getCities().get(j).getCounties().get(k).getName());
                    }
                } else {
                    // 没有区县时放一个空项占位
                    countysList.add("");
                }
                county.add(countysList);
            }
            cityNames.add(cityList);
            countyNames.add(county);
        }
        this.provinceNames.addAll(provinceNames);
    }

    @Override
    public void showSchools(List<School> schools) {
        // A null or empty list shows a toast and opens no picker, leaving any earlier school label
        // and schoolId as they were.
        if (schools != null && schools.size() > 0) {
            schoolNames.clear();
            for (int i = 0; i < schools.size(); i++) {
                schoolNames.add(schools.get(i).getName());
            }
            //学校选择器
            com.bigkoo.pickerview.f.b pickerView1 = new com.bigkoo.pickerview.b.a_2(this,
                    new com.bigkoo.pickerview.d.e() {
                        @Override
                        public void a(int options1, int option2, int options3, View v) {
                            // options1 indexes the captured schools list, which has the same order
                            // as schoolNames passed to the picker.
                            School school = schools.get(options1);
                            EventLogger.logWithTag("BindBySchoolInformationActivity", "school===" + school.getName());
                            mSchoolTv.setText(school.getName());
                            schoolId = school.getId();
                        }
                    }).c("")
                    .b(Color.GRAY)
                    .a(Color.GRAY)
                    .j(Color.BLACK)
                    .k(Color.BLACK)
                    .i(20)
                    .d(true)
                    .a();
            pickerView1.a(schoolNames);
            pickerView1.d();
        } else {
            showToast("该地区暂无学校");
        }

    }

    @Override
    public void showStudents(List<BindStudent> list) {
        // A null or empty result does nothing at all: no dialog and no message.
        if (!CollectionUtils.isEmpty(list)) {
            MobclickAgent.onEvent(this, "uc_bdxs_Pcmtc");
            final BottomListDialogBuilder builder = new BottomListDialogBuilder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_bottom_list, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_dialog_bottom);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            StudentAdapter studentAdapter = new StudentAdapter(this, list);
            recyclerView.setAdapter(studentAdapter);
            // Sizing runs before the dialog is built, so the list height is fixed by the time it
            // is shown.
            adjustListHeight(recyclerView, studentAdapter);
            // Tapping a row only marks it through setChecked; the bind waits for the positive
            // button.
            studentAdapter.setOnItemClickListener((view1, position) -> studentAdapter.setChecked(position));
            builder.setTitle(R.string.chooce_student)
                    .setView(view)
                    .setNegativeButton("取消", null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        BindStudent bindStudent = studentAdapter.getCheckedStudent();
                        // With no student checked only a toast is shown; dismiss is called only on
                        // the path that sends the bind request.
                        if (bindStudent == null) {
                            ToastHelper.show(this, "请勾选学生");
                        } else {
                            dialog.dismiss();
                            // The progress indicator is shown before the request so that it covers
                            // the whole bind call.
                            showProgress(getString(R.string.progressloading));
                            MobclickAgent.onEvent(this, "uc_bdxs_Bcmqr");
                            presenter.bindStudent(bindStudent.getId());
                        }
                    })
                    .setCancelable(false);
            builder.create().show();

        }
    }

    @Override
    public void onBindSuccess() {
        // MODE_REGISTER_SUCCESS opens the main screen with NEW_TASK and CLEAR_TASK, removing the
        // binding screens from the back stack. MODE_DEFAULT returns RESULT_OK, which
        // BindStudentActivity passes on to its own caller. Any other mode value leaves this screen
        // open.
        switch (userCenterMode) {
            case BindStudentActivity.MODE_REGISTER_SUCCESS:
                Intent intent = new Intent(BindBySchoolInformationActivity.this,
                        (Class) ActivityRouter.getRoutes().get(
                                UrlHelper.getRouteKey("main/activity")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case BindStudentActivity.MODE_DEFAULT:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fixes the list height at no more than seven rows, using one row's measured height for every
     * row. For example, 10 students with a 48-pixel row give min(10, 7) * 48 = 336 pixels, and 3
     * students give 144. Rows beyond seven are reached by scrolling.
     */
    private void adjustListHeight(RecyclerView recyclerView, BaseRecyclerAdapter adapter) {
        int maxCount = 7;
        RecyclerView.ViewHolder viewHolder;
        int realCount;
        if (adapter.getItemCount() <= maxCount) {
            realCount = adapter.getItemCount();
        } else {
            realCount = maxCount;
        }
        // A spare view holder of view type 0 is created only to be measured. measure(0, 0) passes
        // UNSPECIFIED specs, so the row takes its natural height.
        viewHolder = adapter.onCreateViewHolder(recyclerView, 0);
        viewHolder.itemView.measure(0, 0);
        int height = realCount * viewHolder.itemView.getMeasuredHeight();
        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        lp.height = height;
        recyclerView.setLayoutParams(lp);
    }
}
