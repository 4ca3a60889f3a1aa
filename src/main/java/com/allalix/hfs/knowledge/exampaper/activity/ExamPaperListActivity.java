/*
 * Shows a list of exam papers for one subject and narrows it with three dropdown filters: exam
 * type, province with a second-level area, and year. On creation the presenter loads the user's
 * configuration. showUserConfig then resets every filter to its "all" state and asks for the
 * type/year options and the region tree, which arrive in showListFilter and showCityFilter and
 * fill the popups. Each popup selection updates the shared examType, province, area and year
 * fields and passes all four to the list fragment through setFilter. Only one popup is open at a
 * time, with layerView shown behind it. The title bar's right text opens the configuration screen,
 * and a confirmed result from it reloads the configuration and resets the filters.
 */
package com.allalix.hfs.knowledge.exampaper.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperListContract;
import com.allalix.hfs.knowledge.exampaper.fragment.ExamPaperListFragment;
import com.allalix.hfs.knowledge.exampaper.presenter.ExamPaperFilterPresenter;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.view.MoreLevelPopListView;
import com.allalix.hfs.view.PopListView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperCityFilter;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperListFilter;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperUserConfig;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/knowledge/ExamPaperListActivity")
public class ExamPaperListActivity extends BaseActivity implements
        ExamPaperListContract.ExamPaperFilterView,
        View.OnClickListener {
    /**
     * Each ALL_* label is the first entry of its popup, and choosing it clears that filter:
     * examType and province become null and year becomes "-1".
     */
    public static final String ALL_PROVINCE_LABEL = "全部地区";
    public static final String ALL_YEAR_LABEL = "全部年份";
    public static final String ALL_EXAM_TYPE_LABEL = "全部试卷";
    /**
     * Request code for the configuration screen; onActivityResult reloads the configuration only
     * for this code together with RESULT_OK.
     */
    public static final int REQUEST_CODE_CONFIG = 1001;
    private YxTitleBar3a titleBar;

    private PopListView examTypePop;
    private PopListView yearPop;
    private MoreLevelPopListView provincePop;
    private MoreLevelPopListView areaPop;
    private ImageView examTypeIv, provinceIv, yearIv;
    private TextView examTypeTv, provinceTv, yearTv;
    private LinearLayout filterContentLl;
    private LinearLayout examTypeLl;
    private LinearLayout provinceLl;
    private LinearLayout yearLl;
    /**
     * Overlay made visible while any filter popup is open and hidden again by each popup's dismiss
     * listener.
     */
    private View layerView;
    private List<String> examTypeList;
    private List<String> provinceList;
    /**
     * Provinces from the region tree, in the same order as provinceList without its leading
     * all-regions entry, so provinceList position i maps to regions.get(i - 1).
     */
    private List<ExamPaperCityFilter.Area> regions;
    private List<String> areaList;
    private String examType;
    private String province;
    private String area;
    private List<String> yearList;
    /**
     * Selected year, or "-1" for all years; unlike the other filters, its empty state is not null.
     */
    private String year;
    private String subjectName;
    private String period;
    private String grade;
    /**
     * Selected position in areaPop, where 0 is the province-wide entry; reset to 0 whenever a
     * province is picked.
     */
    private int areaIndex;
    /**
     * Selected position in provincePop, where 0 is the all-regions entry; showProvincePop reopens
     * the area list when it is not 0.
     */
    private int provinceIndex;


    private ExamPaperFilterPresenter presenter;
    private ExamPaperUserConfig userConfig;
    private ExamPaperListFragment listFragment;


    /**
     * Called with a provincePop position and that province's display name. Position 0 needs no
     * area list, so the province popup closes and the filter is applied right away. Any other
     * position shifts down by one into regions (position 3 reads regions.get(2)), and that
     * province's children are shown in a half-width area popup. regions must already be filled by
     * showCityFilter. For a real province the filter is not applied here but only when an area
     * entry is picked.
     */
    private void updateAreaList(int index, String area) {
        if (index == 0) {
            hideProvincePop();
            listFragment.setFilter(examType, province, this.area, year);
            return;
        }
        int r = index - 1;
        if (areaPop == null) {
            createAreaPop();
        }

        // If this province has no children, areaList is left empty.
        List<ExamPaperCityFilter.Area> areas = regions.get(r).getChildren();
        // The same list is reused between provinces, so it is cleared rather than appended to.
        if (areaList == null) {
            areaList = new ArrayList<>();
        } else {
            areaList.clear();
        }
        if (areas != null && areas.size() > 0) {
            // The first entry, the province name followed by an "all" suffix, stands for the whole
            // province; the area popup's handler treats position 0 as that choice.
            areaList.add(area + "全部");
            for (int i = 0; i < areas.size(); i++) {
                areaList.add(areas.get(i).getName());
            }
        }

        areaPop.setData(areaList);
        // Keeps the earlier area highlighted when the popup is reopened for the same province;
        // after a new province pick, areaIndex is 0.
        areaPop.setSelection(areaIndex);
        areaPop.showHalfWidth(filterContentLl);
    }

    /**
     * The isShowing check also ends the loop in which the area popup's dismiss listener calls
     * hideProvincePop, which calls back here.
     */
    private void hideAreaPop() {
        if (areaPop != null && areaPop.isShowing()) {
            areaPop.dismiss();
        }
    }

    private void hideExamTypePop() {
        examTypePop.dismiss();
    }

    private void initData() {
        // Preferences are read first so the first config request uses the stored period and grade;
        // showUserConfig later replaces them with the values in the returned configuration.
        this.loadPreferences();
        presenter.loadUserConfig(period, grade, subjectName);
    }

    private void initView() {
        setupTitleBar();
        filterContentLl = findViewById(R.id.filter_content_ll);
        examTypeLl = findViewById(R.id.exam_type_ll);
        provinceLl = findViewById(R.id.province_ll);
        yearLl = findViewById(R.id.year_ll);
        examTypeLl.setOnClickListener(this);
        provinceLl.setOnClickListener(this);
        yearLl.setOnClickListener(this);

        examTypeTv = findViewById(R.id.exam_type_tv);
        yearTv = findViewById(R.id.year_tv);
        provinceTv = findViewById(R.id.province_tv);
        examTypeIv = findViewById(R.id.exam_type_iv);
        yearIv = findViewById(R.id.year_iv);
        provinceIv = findViewById(R.id.province_iv);

        // The popups must exist before the presenter delivers filter data, because showListFilter
        // and showCityFilter write into them.
        createExamTypePop();
        createProvincePop();
        createYearPop();
        layerView = findViewById(R.id.layer_view);

        // On recreation the fragment manager has already restored the list fragment, so it is
        // reused instead of adding a second one; the subject is set in both cases.
        ExamPaperListFragment restored = (ExamPaperListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container_ll);
        listFragment = restored != null ? restored : ExamPaperListFragment.newInstance();
        listFragment.setSubject(subjectName);
        if (restored == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container_ll, listFragment);
            ft.commit();
        }
    }

    private void hideProvincePop() {
        // Closing the province popup also closes its area popup, since the two are shown together
        // as one two-level picker.
        provincePop.dismiss();
        hideAreaPop();
    }

    private void hideYearPop() {
        yearPop.dismiss();
    }

    private void toggleExamTypePop() {
        UmengEvent.onEvent(this, "kb_sjk_Bsxsjlx");
        if (examTypePop != null) {
            if (examTypePop.isShowing()) {
                hideExamTypePop();
            } else {
                // Closes any other open popup first, so at most one filter popup is visible at a
                // time.
                hideAllPops();
                showExamTypePop();
            }
        }
    }

    private void loadPreferences() {
        period = KnowledgePref.getPeriod();
        grade = KnowledgePref.getGrade();
    }

    private void createAreaPop() {
        areaPop = new MoreLevelPopListView(this);
        areaPop.setShowIndicator(true);
        // Position 0 is the province-wide entry: area is cleared and the header shows the province
        // name instead of an area. Otherwise the header shows the picked area. In both cases the
        // filter is applied with the current province.
        areaPop.setOnItemClickListener((index, area1) -> {
            areaIndex = index;
            areaPop.setSelection(index);
            if (index == 0) {
                area = null;
                provinceTv.setText(province);
                listFragment.setFilter(examType, province, area, year);
                areaPop.dismiss();
                return;
            }

            provinceTv.setText(area1);
            area = area1;
            listFragment.setFilter(examType, province, area, year);
            areaPop.dismiss();
        });


        // Dismissing the area popup, by selection or otherwise, also closes the province popup
        // beneath it.
        areaPop.setOnPopDismissListener(() -> hideProvincePop());
    }

    private void createExamTypePop() {
        examTypePop = new PopListView(this);
        examTypePop.setOnItemClickListener((index, examType1) -> {
            examTypeTv.setText(examType1);
            examType = examType1;
            examTypePop.setSelection(index);

            // The all-types entry becomes null so the fragment gets no exam-type restriction,
            // while the header still shows the label.
            if (TextUtils.equals(examType, ALL_EXAM_TYPE_LABEL)) {
                examType = null;
            }
            listFragment.setFilter(examType, province, area, year);
            hideExamTypePop();
        });

        // Restores the collapsed look: overlay hidden, arrow pointing down, normal text color.
        examTypePop.setOnPopDismissListener(() -> {
                    layerView.setVisibility(View.GONE);
                    examTypeIv.setImageResource(R.drawable.filter_drop_down);
                    examTypeTv.setTextColor(getResources().getColor(R.color.r22));
                }
        );

    }

    private void createProvincePop() {
        provincePop = new MoreLevelPopListView(this);
        provincePop.setOnItemClickListener((index, province1) -> {
            provinceIndex = index;
            provinceTv.setText(province1);
            provincePop.setSelection(index);
            // A new province discards any earlier area choice before the area list is rebuilt.
            areaIndex = 0;
            province = province1;
            area = null;

            // The all-regions label clears province, but province1 is still passed on below; at
            // position 0, updateAreaList applies the filter without using it.
            if (TextUtils.equals(province, ALL_PROVINCE_LABEL)) {
                province = null;
                area = null;
            }

            updateAreaList(index, province1);
        });

        provincePop.setOnPopDismissListener(() -> {
                    layerView.setVisibility(View.GONE);
                    provinceIv.setImageResource(R.drawable.filter_drop_down);
                    provinceTv.setTextColor(getResources().getColor(R.color.r22));
                }
        );
    }

    private void setupTitleBar() {
        titleBar = findViewById(R.id.title);
        titleBar.getTitleView().setText(subjectName);

        TextView tv = titleBar.getRightTitleView();
        tv.setMaxEms(8);
        tv.setLines(1);
        // The right text is the press version followed by the grade (see showUserConfig), so
        // truncating at the start keeps the grade at the end visible within eight ems.
        tv.setEllipsize(TextUtils.TruncateAt.START);

        titleBar.getRightTitleView().setOnClickListener(v -> {
            hideAllPops();
            openConfigSettings();
        });
    }

    private void createYearPop() {
        yearPop = new PopListView(this);
        yearPop.setOnItemClickListener((index, year1) -> {
            yearTv.setText(year1);
            year = year1;
            yearPop.setSelection(index);

            // All years is sent as "-1" rather than null, matching the reset value in
            // showUserConfig.
            if (TextUtils.equals(year, ALL_YEAR_LABEL)) {
                year = "-1";
            }

            listFragment.setFilter(examType, province, area, year);
            hideYearPop();
        });

        yearPop.setOnPopDismissListener(() -> {
                    layerView.setVisibility(View.GONE);
                    yearIv.setImageResource(R.drawable.filter_drop_down);
                    yearTv.setTextColor(getResources().getColor(R.color.r22));
                }
        );
    }

    @Override
    public void onClick(View v) {
        // Routes each filter header to its popup toggle, and a click on the overlay closes all
        // popups.
        int id = v.getId();
        if (id == R.id.exam_type_ll) {
            toggleExamTypePop();
        } else if (id == R.id.province_ll) {
            toggleProvincePop();
        } else if (id == R.id.year_ll) {
            toggleYearPop();
        } else if (id == R.id.layer_view) {
            onLayerClick();
        }
    }

    private void onLayerClick() {
        hideAllPops();
    }

    private void toggleProvincePop() {
        UmengEvent.onEvent(this, "kb_sjk_Bxzdq");
        if (provincePop != null) {
            if (provincePop.isShowing()) {
                hideProvincePop();
            } else {
                hideAllPops();
                showProvincePop();
            }
        }
    }

    private void hideAllPops() {
        if (examTypePop != null && examTypePop.isShowing()) {
            hideExamTypePop();
        }

        if (provincePop != null && provincePop.isShowing()) {
            hideProvincePop();
        }

        if (yearPop != null && yearPop.isShowing()) {
            hideYearPop();
        }
    }

    private void showExamTypePop() {
        examTypePop.showFullWidth(examTypeLl);
        layerView.setVisibility(View.VISIBLE);
        examTypeIv.setImageResource(R.drawable.filter_drop_up);
        examTypeTv.setTextColor(getResources().getColor(R.color.r01));
    }

    private void showProvincePop() {
        provincePop.showFullWidth(provinceLl);
        layerView.setVisibility(View.VISIBLE);
        provinceIv.setImageResource(R.drawable.filter_drop_up);
        provinceTv.setTextColor(getResources().getColor(R.color.r01));

        // If a province other than all-regions was chosen before, its area list is opened again
        // beside it with the previous area highlighted.
        if (provinceIndex != 0) updateAreaList(provinceIndex, province);
    }

    private void showYearPop() {
        yearPop.showFullWidth(yearLl);
        layerView.setVisibility(View.VISIBLE);
        yearIv.setImageResource(R.drawable.filter_drop_up);
        yearTv.setTextColor(getResources().getColor(R.color.r01));
    }

    private void openConfigSettings() {
        UmengEvent.onEvent(this, "kb_sjk_Bszjc");
        Intent intent = new Intent(this, ExamPaperConfigSettingActivity.class);
        intent.putExtra("key_subject_name", subjectName);
        intent.putExtra("key_period", period);
        // The current configuration is passed along only once it has loaded.
        if (userConfig != null) {
            intent.putExtra("key_config", userConfig);
        }
        startActivityForResult(intent, REQUEST_CODE_CONFIG);
    }

    private void toggleYearPop() {
        UmengEvent.onEvent(this, "kb_sjk_Bxznf");
        if (yearPop != null) {
            if (yearPop.isShowing()) {
                hideYearPop();
            } else {
                hideAllPops();
                showYearPop();
            }
        }
    }

    @Override
    public void onUserConfigError(YxHttpResult result) {
        // Each error callback shows a short toast with the result's code and message; a null
        // result shows nothing.
        if (result != null) {
            Toast.makeText(this, "获取配置信息错误 code == " + result.getCode() + ",msg == " + result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCityFilterError(YxHttpResult result) {
        if (result != null) {
            Toast.makeText(this, "获取城市信息错误 code == " + result.getCode() + ",msg == " + result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onListFilterError(YxHttpResult result) {
        if (result != null) {
            Toast.makeText(this, "获取筛选条件错误 code == " + result.getCode() + ",msg == " + result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the configuration screen triggers a reload, which then
        // resets all filters in showUserConfig.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CONFIG) {
            presenter.loadUserConfig(period, grade, subjectName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_paper_list);
        // subjectName must be read before initView, which puts it in the title and the list
        // fragment, and before initData, which sends it with the config request.
        subjectName = getIntent().getStringExtra("key_subject_name");
        presenter = new ExamPaperFilterPresenter();
        presenter.attachView(this);
        initView();
        initData();
        logPageView(subjectName);
    }

    private void logPageView(String subjectName) {
    }

    @Override
    public void showUserConfig(ExamPaperUserConfig config) {
        userConfig = config;

        // A null configuration leaves the screen and the filters unchanged.
        if (userConfig != null) {
            period = userConfig.getPeriod();
            grade = userConfig.getGrade();
            titleBar.getRightTitleView().setText(userConfig.getPressVersion() + userConfig.getGrade());
            // Type and year options depend on the configured period, so they are reloaded with it;
            // the region tree is reloaded as well.
            presenter.loadListFilter(period);
            presenter.loadCityFilter();
            // Every filter goes back to its "all" state, matching the values that each popup's
            // "all" entry produces.
            provinceTv.setText(ALL_PROVINCE_LABEL);
            examTypeTv.setText(ALL_EXAM_TYPE_LABEL);
            yearTv.setText(ALL_YEAR_LABEL);
            examType = null;
            province = null;
            area = null;
            year = "-1";
            provinceIndex = 0;
            areaIndex = 0;
            listFragment.setUserConfig(userConfig);
        }
    }

    @Override
    public void setFilterSelection(String examType, String year) {
        // Both arguments are ignored; the call only opens the configuration screen.
        openConfigSettings();
    }

    @Override
    public void showListFilter(ExamPaperListFilter listFilter) {
        // Both lists are rebuilt on each call. Exam types come only from the first grade entry
        // equal to the current grade, and if none matches, examTypePop keeps its previous data.
        // Years apply to all grades and always get an all-years entry in front.
        examTypeList = new ArrayList<>();
        yearList = new ArrayList<>();

        List<String> examTypeItems = null;
        if (listFilter != null) {
            List<ExamPaperListFilter.GradeFilter> typeFilters = listFilter.getGrades();
            if (typeFilters != null && typeFilters.size() > 0) {
                for (int i = 0; i < typeFilters.size(); i++) {
                    ExamPaperListFilter.GradeFilter filter = typeFilters.get(i);
                    if (TextUtils.equals(grade, filter.getGrade())) {
                        examTypeList.add(ALL_EXAM_TYPE_LABEL);
                        examTypeItems = filter.getType();
                        examTypeList.addAll(examTypeItems);
                        examTypePop.setData(examTypeList);
                        break;
                    }
                }
            }
            yearList.add(ALL_YEAR_LABEL);
            List<String> years = listFilter.getYear();
            yearList.addAll(years);
            yearPop.setData(yearList);
        }
    }

    @Override
    public void showCityFilter(ExamPaperCityFilter cityFilter) {
        if (cityFilter != null) {
            ExamPaperCityFilter.Region region = cityFilter.getRegion();
            if (region != null) {
                regions = region.getChildren();
                if (regions != null && regions.size() > 0) {
                    // provinceList starts with the all-regions entry, so each province sits one
                    // position after its index in regions, which updateAreaList relies on. A
                    // missing or empty region list leaves provincePop unchanged.
                    provinceList = new ArrayList<>();
                    provinceList.add(ALL_PROVINCE_LABEL);
                    for (int i = 0; i < regions.size(); i++) {
                        ExamPaperCityFilter.Area area = regions.get(i);
                        provinceList.add(area.getName());
                    }
                    provincePop.setData(provinceList);
                }
            }
        }
    }

}
