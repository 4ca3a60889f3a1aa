/*
 * Runs a mock preference-filling screen: it pages through recommended universities, or
 * university–major rows, for one admission batch, lets the user place them into numbered volunteer
 * slots, and submits the filled slots of every batch in one request. onCreate reads the intent,
 * binds views, sets up adapters and the first page request, then attaches click handlers, in that
 * order. The presenter calls back into showRecommendCollege with each page and into
 * showOperateResult after a submission, which opens the results screen. Slot state is shared by
 * volunteerBeans (the current batch's slots), universityChoiceMap (university id to
 * comma-terminated 1-based slot numbers) and majorSelectionMap (major name plus code to the slot
 * holding it). tbType selects the filling mode and decides which adapter, dialog and picker are
 * used.
 */
package com.allalix.career.simulationfill.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.allalix.button.YxButton;
import com.allalix.career.R;
import com.allalix.career.simulationfill.VolunteerItem;
import com.allalix.career.simulationfill.adapter.ProfessionAdapter;
import com.allalix.career.simulationfill.adapter.UniversityAdapter;
import com.allalix.career.simulationfill.adapter.UniversityAndMajorAdapter;
import com.allalix.career.simulationfill.adapter.VolunteerAdapter;
import com.allalix.career.simulationfill.contract.RecommendCollegeByBatchView;
import com.allalix.career.simulationfill.presenter.RecommendCollegeByBatchPresenter;
import com.allalix.career.util.CareerUtil;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.page.YxPage1;
import com.allalix.ui.YxEditText;
import com.allalix.ui.pickerview.builder.YxOptionsPickerBuilder;
import com.allalix.ui.pickerview.view.YxOptionsPickerView;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxrequest.career.simulationfill.entity.Batch;
import com.allalix.yxrequest.career.simulationfill.entity.Batchs;
import com.allalix.yxrequest.career.simulationfill.entity.MajorChoice;
import com.allalix.yxrequest.career.simulationfill.entity.MajorInfo;
import com.allalix.yxrequest.career.simulationfill.entity.MajorItem;
import com.allalix.yxrequest.career.simulationfill.entity.MajorItemData;
import com.allalix.yxrequest.career.simulationfill.entity.RecommendCollege;
import com.allalix.yxrequest.career.simulationfill.entity.RecommendInfo;
import com.allalix.yxrequest.career.simulationfill.entity.VolunteerBean;
import com.allalix.yxrequest.career.simulationfill.entity.VolunteerLists;
import com.allalix.yxrequest.career.simulationfill.request.OperateSimulationReq;
import com.allalix.yxrequest.career.voluntaryfilling.entity.Option;
import com.allalix.yxrequest.career.voluntaryfilling.entity.Subjects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class MockVounteerActivity extends BaseActivity implements
        RecommendCollegeByBatchView,
        UniversityAdapter.ItemClickListener,
        VolunteerAdapter.ItemClickListener,
        ProfessionAdapter.ItemClickListener,
        UniversityAndMajorAdapter.ItemClickListener {

    public static final int ANIMATION_DURATION = 300;

    public RecommendCollegeByBatchPresenter presenter;
    public UniversityAdapter universityAdapter;
    /**
     * Bottom-panel adapter that shows the positions of the current slot for the selected
     * university; it is fed through setRecommendInfo, setVolunteerBean and setChoiceMap whenever
     * the slot or selection changes.
     */
    public ProfessionAdapter volunteerAdapter;
    public Option category;
    public Subjects subjects;
    public boolean newGaoKao;
    /**
     * 0 means scoreOrRank holds a score, any other value means it holds a rank; both the header
     * label and the submitted request split on this.
     */
    public int queryType;
    /**
     * Filling mode: 3 lists university–major rows through majorAdapter and fills slots through a
     * picker, while 1 and 2 list universities and fill slots through the major dialog. A value of
     * 0 is replaced in loadVolunteerBeans by the province tier, before initData reads it.
     */
    public int tbType;
    /**
     * Built fresh on every showVolunteerPicker call and set back to null once a row is chosen.
     */
    public YxOptionsPickerView volunteerPicker;
    public String scoreOrRank;
    public FillInfoData fillInfo;

    // 批次
    public List<String> batchNames = new ArrayList<>();
    /**
     * Built on each showBatchPicker call from batchNames, whose order matches batchList so a
     * picked index maps straight back to a Batch.
     */
    public YxOptionsPickerView batchPicker;
    /**
     * Batch whose recommendations and slots are on screen; its first getBatchs() entry is sent
     * with every recommendation request.
     */
    public Batch batch;
    /**
     * Index into batchList of the current batch, used to preselect the row when the batch picker
     * opens.
     */
    public int batchIndex;
    public ArrayList<Batch> batchList = new ArrayList<>();
    // 院校对应的志愿号
    public Map<String, String> universityChoiceMap = new HashMap<>();
    // 志愿表，根据批次存储志愿组
    public VolunteerLists volunteerLists = new VolunteerLists(null);
    // 当前志愿组编号
    public int currentVolunteerIndex;
    /**
     * Slots of the current batch. The list is the same object stored in that batch's
     * volunteerLists entry, so edits made here are what submitVolunteers later reads.
     */
    public List<VolunteerBean> volunteerBeans;
    // 当前选中院校
    public RecommendInfo selectedUniversity;
    // 专业是否填报
    public Map<String, String> majorSelectionMap;
    // 志愿数量
    public int volunteerCount;
    // 每个志愿可填报的专业数量
    public int majorCount;
    /**
     * Used as the main list adapter only when tbType is 3; it marks rows already placed by reading
     * majorSelectionMap.
     */
    public UniversityAndMajorAdapter majorAdapter;
    // 点击模考是否有过志愿填报
    public boolean filled;
    /**
     * Created each time showVolunteerPopup runs and dismissed in onItemClick2 once a slot is
     * picked.
     */
    public PopupWindow popupWindow;
    /**
     * Adapter position of the university last tapped; tapping topView refreshes only that row so
     * its slot markers match universityChoiceMap.
     */
    public int selectedUniversityIndex;
    /**
     * Rows for the slot picker, rebuilt by updateVolunteerItems so each row's filled flag reflects
     * the slot counts at the moment the picker opens.
     */
    public List<VolunteerItem> volunteerItems = new ArrayList<>();
    public static String dataKey = "key_data";
    /**
     * Launches the screen with the fill settings stored under dataKey; readIntentData reads them
     * back with getSerializableExtra, so FillInfoData must be Serializable.
     */
    public static void start(Context context, FillInfoData data) {
        Intent intent = new Intent(context, MockVounteerActivity.class);
        intent.putExtra(dataKey, data);
        context.startActivity(intent);
    }

    public TextView scoreTipView;
    public TextView subjectTipView;
    public TextView scoreView;
    public TextView subjectView;
    public TextView levelView;
    public YxEditText searchEdit;
    public TextView searchView;
    public YxPage1 emptyPage;
    public RecyclerView universityRecycler;
    public YxButton volunteerListButton;
    public SmartRefreshLayout refreshLayout;
    /**
     * 1-based page of recommendations; reset to 1 by a new search or batch, which makes the next
     * response replace the list, and increased by load-more, which appends.
     */
    public int pageIndex;
    public TextView volunteerTitleView;
    public TextView disobeyView;
    public TextView obeyView;
    public TextView resetView;
    public RecyclerView professionRecycler;
    public LinearLayout majorDialogLayout;
    /**
     * Area outside the major dialog; tapping it closes the dialog and refreshes the marker of the
     * university just edited.
     */
    public View topView;
    /**
     * Order matters: readIntentData may resolve tbType and builds the slots, initData uses that
     * tbType and the bound views, and initListener needs both the views and the slots.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_vounteer);
        readIntentData();
        initView();
        initData();
        initListener();
    }

    /**
     * Copies every fill setting out of the intent, fills batchNames for the batch picker, then
     * builds or reuses the slots for the starting batch.
     */
    public final void readIntentData() {
        fillInfo = (FillInfoData) getIntent().getSerializableExtra(dataKey);
        batchList = fillInfo.getBatchList();
        batchIndex = fillInfo.getSelectedBatchIndex();
        batch = batchList.get(batchIndex);
        category = fillInfo.getCategory();
        subjects = fillInfo.getSubjects();
        queryType = fillInfo.getQueryType();
        scoreOrRank = fillInfo.getScoreOrRank();
        newGaoKao = fillInfo.isNewGaoKao();
        tbType = fillInfo.getTbType();
        volunteerCount = fillInfo.getZyNum();
        majorCount = fillInfo.getMajorNum();
        filled = fillInfo.getFilled();
        if (batchList.isEmpty()) {
            return;
        }
        for (Batch batch : batchList) {
            batchNames.add(batch.getName());
        }
        // Replaces the placeholder made with null so loadVolunteerBeans has a list to search and
        // to add the first batch's entry to.
        volunteerLists = new VolunteerLists(new ArrayList<>());
        volunteerBeans = loadVolunteerBeans(batch.getName());
    }

    private void initView() {
        refreshLayout = findViewById(R.id.refreshFl);
        scoreTipView = findViewById(R.id.tv_score_tip);
        subjectTipView = findViewById(R.id.tv_subject_tip);
        scoreView = findViewById(R.id.tv_score);
        subjectView = findViewById(R.id.tv_subject);
        levelView = findViewById(R.id.tv_level);
        // setFlags replaces all paint flags, which clears anti-aliasing, so the next line turns it
        // back on; the underline marks the batch label as tappable.
        levelView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        levelView.getPaint().setAntiAlias(true);
        searchEdit = findViewById(R.id.et_search);
        searchView = findViewById(R.id.tv_serach);
        emptyPage = findViewById(R.id.yp_empty);
        universityRecycler = findViewById(R.id.rv_university);
        volunteerListButton = findViewById(R.id.btn_vounteer_list);
        majorDialogLayout = findViewById(R.id.ll_dialog_major);
        volunteerTitleView = findViewById(R.id.tv_volunteer_title);
        disobeyView = findViewById(R.id.tv_disobedience);
        obeyView = findViewById(R.id.tv_obey);
        resetView = findViewById(R.id.tv_reset);
        professionRecycler = findViewById(R.id.rv_profession);
        topView = findViewById(R.id.view_top);

    }

    /**
     * Wires the list and bottom-panel adapters, fills the header with score or rank and subject or
     * category, and requests the first page.
     */
    private void initData() {
        // Pull-to-refresh is off; the layout only pages forward through load-more.
        refreshLayout.setEnableRefresh(false);
        presenter = new RecommendCollegeByBatchPresenter(this);
        universityAdapter = new UniversityAdapter(this);
        universityAdapter.setMode(tbType);
        universityAdapter.setItemClickListener(this);

        // 初始化专业adapter
        majorAdapter = new UniversityAndMajorAdapter(this);
        majorAdapter.setItemClickListener(this);

        universityRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Mode 3 shows one row per university–major pair; every other mode shows one row per
        // university.
        if (tbType == 3) {
            universityRecycler.setAdapter(majorAdapter);
        } else {
            universityRecycler.setAdapter(universityAdapter);
        }

        volunteerAdapter = new ProfessionAdapter(this);
        professionRecycler.setLayoutManager(new LinearLayoutManager(this));
        professionRecycler.setAdapter(volunteerAdapter);
        volunteerAdapter.setItemClickListener(this);

        if (queryType == 0) {
            scoreTipView.setText("成绩: ");
        } else {
            scoreTipView.setText("位次: ");
        }
        if (newGaoKao) {
            subjectTipView.setText("选科：");
        } else {
            subjectTipView.setText("科类：");
        }
        scoreView.setText(scoreOrRank);
        // With a new-style exam and a subject combination the header shows that combination;
        // otherwise it falls back to the category name.
        if (newGaoKao && subjects != null) {
            subjectView.setText(subjects.getZh());
        } else {
            subjectView.setText(category.getName());
        }
        levelView.setText("批次：" + batch.getName());
        // Starting at page 1 makes showRecommendCollege treat the first response as a full
        // replacement and show the empty page if it has no rows.
        pageIndex = 1;
        requestRecommend();
        // Each load-more raises pageIndex before requesting, so page 2, 3 and so on are appended
        // to the rows already shown.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageIndex++;
                requestRecommend();
            }
        });
    }

    private void requestRecommend() {
        fetchRecommendPage();
    }

    /**
     * Sends the first sub-batch of the current batch, the page number and the trimmed search text.
     * New-style exams send the subject code as the id with an empty name; otherwise the category
     * id goes in the name argument and the id is empty.
     */
    private void fetchRecommendPage() {
        String name;
        String id;
        if (newGaoKao) {
            name = "";
            id = subjects.getEn();
            presenter.recommendByBatch(batch.getBatchs().get(0), name,
                    id, pageIndex, searchEdit.getText().toString().trim());
        } else {
            name = category.getId() + "";
            id = "";
            presenter.recommendByBatch(batch.getBatchs().get(0),
                    name, id, pageIndex, searchEdit.getText().toString().trim());
        }
    }

    @Override
    public void showRecommendCollege(@NotNull YxHttpResult<RecommendCollege> response) {
        // Stops the load-more spinner whatever the response holds, so a failed or empty page does
        // not leave it spinning.
        refreshLayout.finishLoadMore();
        if (pageIndex == 1) {
            if (!response.haveData() || ListUtils.isEmpty(response.getData().getList())) {
                emptyPage.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                return;
            }
        }
        emptyPage.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        if (tbType == 3) {
            majorAdapter.setVolunteerMap(majorSelectionMap);
            if (pageIndex == 1) {
                majorAdapter.getData().clear();
            }
        } else {
            universityAdapter.setVolunteerMap(universityChoiceMap);
            if (pageIndex == 1) {
                universityAdapter.getData().clear();
            }
        }
        // A later page without data leaves the rows already shown untouched.
        if (!response.haveData()) {
            return;
        }
        if (tbType == 3) {
            // While the search box has text, the first page replaces the list; load-more pages
            // append.
            if (pageIndex == 1 && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                majorAdapter.getData().clear();
            }
            majorAdapter.appendData(response.getData().getList());
        } else {
            if (pageIndex == 1 && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                universityAdapter.getData().clear();
            }
            universityAdapter.appendData(response.getData().getList());
        }
    }

    @Override
    public void showOperateResult(@NotNull YxHttpResult<Object> result) {
        SimulationResults1Activity.Companion.start(this, newGaoKao, tbType);
        finish();
    }

    /**
     * Attaches click handlers; the obey and disobey buttons and topView read volunteerBeans at
     * currentVolunteerIndex, so they depend on the slots built in readIntentData.
     */
    public final void initListener() {
        // 选择批次
        levelView.setOnClickListener(v -> showBatchPicker());
        // 保存志愿表
        volunteerListButton.setOnClickListener(view -> {
            // Saving asks for confirmation first; only the OK button calls submitVolunteers,
            // cancel just closes the dialog.
            AfdDialogsKt.createDialog1a(this, dialogView -> {
                dialogView.setDialogTitle("确认保存");
                dialogView.setContent("确认后无法在当前志愿表中新增信息，请确认无误后再操作哦！");
                dialogView.setCancelButton("取消", true, dialog -> {
                    dialog.dismiss();
                    return Unit.INSTANCE;
                });
                dialogView.setOkButton("确定", true, dialog -> {
                    submitVolunteers();
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            }).show();
        });
        // Resetting to page 1 makes the search result replace the list rather than append to it.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                fetchRecommendPage();
            }
        });
        volunteerTitleView.setOnClickListener(view -> {
            showVolunteerPopup();
        });
        resetView.setOnClickListener(view -> {
            clearVolunteer();
        });
        // Marks the current slot as not accepting reassignment and swaps the two button styles;
        // the flag is copied into each submitted university.
        disobeyView.setOnClickListener(view -> {
            disobeyView.setBackground(getResources().getDrawable(R.drawable.bg_obey_check));
            obeyView.setBackground(getResources().getDrawable(R.drawable.bg_obey_uncheck));
            disobeyView.setTextColor(getResources().getColor(R.color.r25));
            obeyView.setTextColor(getResources().getColor(R.color.c24));
            volunteerBeans.get(currentVolunteerIndex).set_adjust(false);
        });
        obeyView.setOnClickListener(view -> {
            disobeyView.setBackground(getResources().getDrawable(R.drawable.bg_obey_uncheck));
            obeyView.setBackground(getResources().getDrawable(R.drawable.bg_obey_check));
            obeyView.setTextColor(getResources().getColor(R.color.r25));
            disobeyView.setTextColor(getResources().getColor(R.color.c24));
            volunteerBeans.get(currentVolunteerIndex).set_adjust(true);
        });
        // Closes the major dialog, tells the user the slot was kept when it holds at least one
        // major, and redraws the edited university row with the latest slot numbers.
        topView.setOnClickListener(view -> {
            if (majorDialogLayout.getVisibility() == View.VISIBLE) {
                majorDialogLayout.setVisibility(View.GONE);
            }
            if (volunteerBeans.get(currentVolunteerIndex).getChoice().getCount() > 0) {
                ToastUtils.showShortText(MockVounteerActivity.this, "已保存当前志愿到志愿表");
            }
            universityAdapter.setVolunteerMap(universityChoiceMap);
            universityAdapter.notifyItemChanged(selectedUniversityIndex);
        });
    }

    /**
     * Shows a drop-down list of the current batch's slots under the slot title, highlighting those
     * already holding the selected university; picking one lands in onItemClick2. Nothing shows
     * until a university has been tapped.
     */
    public final void showVolunteerPopup() {
        // 未选取院校时不弹窗
        if (selectedUniversity == null) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_volunteer, null);

        // 在PopupWindow中显示RecyclerView
        RecyclerView recyclerView = contentView.findViewById(R.id.select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        VolunteerAdapter volunteerAdapter =
                new VolunteerAdapter(this, selectedUniversity.get_id());
        recyclerView.setAdapter(volunteerAdapter);
        volunteerAdapter.setVolunteers(volunteerBeans);
        volunteerAdapter.setSelectedPositions(universityChoiceMap);
        volunteerAdapter.setItemClickListener(this);

        // Mode 1 slot names are longer, so its popup is 120dp wide instead of 70dp.
        if (tbType == 1) {
            popupWindow = new PopupWindow(contentView,
                    CommonUtils.dp2px(120.0F), CommonUtils.dp2px(150.0F));
        } else {
            popupWindow = new PopupWindow(contentView,
                    CommonUtils.dp2px(70.0F), CommonUtils.dp2px(150.0F));

        }
        // 设置PopupWindow的可点击性
        popupWindow.setFocusable(true);

        // 显示PopupWindow
        popupWindow.showAsDropDown(volunteerTitleView);
    }

    @Override
    public void onJoinClick(int majorIndex) {
        if (tbType == 2 && volunteerAdapter.getVolunteerBean().getChoice().getCount() >= majorCount) {
            ToastUtils.showShortText(this, "每个志愿最多可填报6个专业");
            return;
        }
        if (tbType == 1 && volunteerAdapter.getVolunteerBean().getChoice().getCount() >= majorCount) {
            ToastUtils.showShortText(this, "每个院校专业组最多可填报" + CareerUtil.getRegionType() + "个专业");
            return;
        }
        // 加入志愿表
        String indexes = universityChoiceMap.get(selectedUniversity.get_id());
        int i = currentVolunteerIndex + 1;
        if (TextUtils.isEmpty(indexes)) {
            universityChoiceMap.put(selectedUniversity.get_id(), String.valueOf(i) + ",");
        } else if (!("," + indexes).contains("," + i + ",")) {
            universityChoiceMap.put(selectedUniversity.get_id(), indexes + i + ",");
        }
        volunteerBeans.get(currentVolunteerIndex).setUniversity(selectedUniversity);
        volunteerBeans.get(currentVolunteerIndex).getChoice()
                .setCount(volunteerBeans.get(currentVolunteerIndex).getChoice().getCount() + 1);
        MajorInfo major;
        major = selectedUniversity.getMajor().getList().get(majorIndex);
        // 填充第一个空的专业位置
        for (int j = 0; j < volunteerBeans.get(currentVolunteerIndex).getChoice().getList().size(); j++) {
            if (volunteerBeans.get(currentVolunteerIndex).getChoice().getList().get(j).getMajor() == null) {
                volunteerBeans.get(currentVolunteerIndex).getChoice().getList().get(j).setMajor(major);
                break;
            }
        }

        // Records which slot holds this major so the panel can show it as taken; the key joins
        // name and code, so the same name with another code counts as a different major.
        majorSelectionMap.put(major.getName() + major.getCode(), volunteerBeans.get(currentVolunteerIndex).getName());
        volunteerAdapter.setChoiceMap(majorSelectionMap);
        volunteerAdapter.setVolunteerBean(volunteerBeans.get(currentVolunteerIndex));

    }

    @Override
    public void onChoiceClick(int majorIndex, Integer choiceIndex) {
        // 删除志愿表，取消填写
        volunteerBeans.get(currentVolunteerIndex).getChoice()
                .setCount(volunteerBeans.get(currentVolunteerIndex).getChoice().getCount() - 1);
        volunteerBeans.get(currentVolunteerIndex).getChoice().getList().get(choiceIndex - 1)
                .setMajor(null);

        MajorInfo major = selectedUniversity.getMajor().getList().get(majorIndex);
        majorSelectionMap.remove(major.getName() + major.getCode());
        volunteerAdapter.setVolunteerBean(volunteerBeans.get(currentVolunteerIndex));
        // The university's volunteer number is removed from the map once the count drops to
        // zero.
        if (volunteerBeans.get(currentVolunteerIndex).getChoice().getCount() < 1) {
            unselectCurrentUniversity();
        }
    }

    @Override
    public void onItemClick3(int position) {
        // 填报院校
        showMajorDialogLayout();
        selectedUniversityIndex = position;
        if (universityAdapter.getData() == null
                || universityAdapter.getData().size() <= position) {
            return;
        }
        selectedUniversity = universityAdapter.getData().get(position);
        selectVolunteerSlot(selectedUniversity);
        volunteerAdapter.setRecommendInfo(selectedUniversity);
        volunteerAdapter.setVolunteerBean(volunteerBeans.get(currentVolunteerIndex));
        // Mirrors the slot's reassignment flag onto the two buttons, using the same styles as
        // their click handlers.
        if (volunteerBeans.get(currentVolunteerIndex).is_adjust()) {
            disobeyView.setBackground(getResources().getDrawable(R.drawable.bg_obey_uncheck));
            obeyView.setBackground(getResources().getDrawable(R.drawable.bg_obey_check));
            obeyView.setTextColor(getResources().getColor(R.color.r25));
            disobeyView.setTextColor(getResources().getColor(R.color.c24));
        } else {
            disobeyView.setBackground(getResources().getDrawable(R.drawable.bg_obey_check));
            obeyView.setBackground(getResources().getDrawable(R.drawable.bg_obey_uncheck));
            disobeyView.setTextColor(getResources().getColor(R.color.r25));
            obeyView.setTextColor(getResources().getColor(R.color.c24));
        }
        // The choice map is only pushed when non-empty; with nothing placed the panel keeps its
        // current map.
        if (majorSelectionMap != null && majorSelectionMap.size() > 0) {
            volunteerAdapter.setChoiceMap(majorSelectionMap);
            volunteerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Slides a view up from one full own-height below its final place to its place over 300 ms.
     */
    public final Animation createSlideInAnimation() {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300); // 设置动画时长
        return animation;
    }

    /**
     * Chooses the slot to edit as the lower of the smallest slot already holding this university
     * and the first empty slot, both 1-based; 10000 stands for none. Example: slots 1–3 filled,
     * university stored as "2," gives min(2, 4) = 2, so currentVolunteerIndex becomes 1. If
     * neither exists the current slot is kept.
     */
    public final void selectVolunteerSlot(RecommendInfo selectedWrap) {
        if (TextUtils.isEmpty(selectedWrap.get_id())) {

            return;
        }
        String indexes = universityChoiceMap.get(selectedWrap.get_id());
        int selectedIndex = 10000;
        if (!TextUtils.isEmpty(indexes)) {
            // String.split drops trailing empty strings, so "4,2," yields only "4" and "2" and
            // every part parses.
            String[] universityNames = indexes.split(",");
            int[] ints = new int[universityNames.length];
            int index = 0;
            for (String s : universityNames) {
                ints[index] = Integer.parseInt(s);
                index++;
            }
            Arrays.sort(ints);
            selectedIndex = ints[0];
        }
        int unSelectedIndex = 10000;
        for (int i = 0; i < volunteerBeans.size(); i++) {
            if (volunteerBeans.get(i).getChoice().getCount() == 0) {
                unSelectedIndex = i + 1;
                break;
            }
        }


        int vounterpeerIndex = Math.min(selectedIndex, unSelectedIndex);
        // 没有未选中的，和已经选中过的，则无需调整
        if (vounterpeerIndex == 10000) {
            return;
        }
        currentVolunteerIndex = vounterpeerIndex - 1;
        // Only modes 1 and 2 name their slot in the title; mode 3 fills slots through the picker
        // instead.
        if (tbType == 2) {
            volunteerTitleView.setText("志愿" + vounterpeerIndex);
        } else if (tbType == 1){
            volunteerTitleView.setText("院校专业组" + vounterpeerIndex);
        }
    }

    /**
     * Removes the current slot's number from the selected university's stored list and hands the
     * map to the university adapter. Example: current slot 3 and "1,3," becomes ",1,3,", then
     * ",1," after replacing ",3,", then "1,". The second branch handles a list with no trailing
     * comma, turning "1,3" into "1,".
     */
    public void unselectCurrentUniversity() {
        int index = currentVolunteerIndex + 1;
        if (selectedUniversity != null) {
            String indexes = universityChoiceMap.get(selectedUniversity.get_id());
            if (indexes != null && ("," + indexes).contains("," + index + ",")) {
                indexes = ("," + indexes).replace("," + index + ",", ",").substring(1);
            } else if (indexes != null && ("," + indexes).endsWith("," + index)) {
                indexes = indexes.substring(0, indexes.length() - String.valueOf(index).length());
            }
            universityChoiceMap.put(selectedUniversity.get_id(), indexes);
        }
        universityAdapter.setVolunteerMap(universityChoiceMap);
    }

    /**
     * Shows the major panel and starts the slide-in so it rises from the bottom edge.
     */
    public final void showMajorDialogLayout() {
        majorDialogLayout.setVisibility(View.VISIBLE);
        Animation animation = createSlideInAnimation();
        majorDialogLayout.setAnimation(animation);
    }

    /**
     * Empties the current slot: clears each position whose major is recorded in majorSelectionMap,
     * removes those records, detaches the university, sets the count to 0, refreshes the panel and
     * removes the slot number from the university. Positions whose major is not in the map keep
     * it.
     */
    public void clearVolunteer() {
        if (volunteerAdapter == null) {
            return;
        }
        for (int i = 0; i < volunteerBeans.get(currentVolunteerIndex).getChoice().getList().size(); i++) {
            MajorInfo major =
                    volunteerBeans.get(currentVolunteerIndex).getChoice().getList().get(i).getMajor();
            if (major != null && majorSelectionMap.get(major.getName() + major.getCode()) != null) {
                majorSelectionMap.remove(major.getName() + major.getCode());
                volunteerBeans.get(currentVolunteerIndex).getChoice().getList().get(i).setMajor(null);
            }
        }
        volunteerBeans.get(currentVolunteerIndex).setUniversity(null);
        volunteerBeans.get(currentVolunteerIndex).getChoice().setCount(0);
        volunteerAdapter.setVolunteerBean(volunteerBeans.get(currentVolunteerIndex));
        unselectCurrentUniversity();
    }

    /**
     * Mode 3 placement: opens a picker of slots for the major row at position. A filled slot asks
     * before replacing its first position, an empty one gets the major, the row's university and a
     * count of 1. The picked index is 0-based and stored as options1 + 1, the slot number that
     * onItemClick parses back.
     */
    public final void showVolunteerPicker(int position) {
        updateVolunteerItems();
        volunteerPicker =
                new YxOptionsPickerBuilder(this,
                        (options1, option2, options3, v) -> {
                            // 如果已经有选项，则提示是否替换
                            if (volunteerItems.get(options1).isHasChoice()) {
                                AfdDialogsKt.showInputDialog(this, dialogView -> {
                                    dialogView.setContent("该志愿已存在，是否替换");
                                    dialogView.setCancelable(false);
                                    dialogView.setOkButton("确定", true, dialog -> {
                                        // Mode 3 slots hold one position, so replacement only
                                        // touches position 0 and the old major's record is removed
                                        // before the new one is added.
                                        if (volunteerBeans.get(options1).getChoice().getList().size() > 0) {
                                            MajorInfo major =
                                                    volunteerBeans.get(options1).getChoice().getList().get(0).getMajor();
                                            majorSelectionMap.remove(major.getName() + major.getCode());
                                            MajorItemData wrap = majorAdapter.getData().get(position);
                                            if (wrap != null) {
                                                volunteerBeans.get(options1).getChoice()
                                                        .getList().get(0).setMajor(wrap.getMajor());
                                                majorSelectionMap.put(wrap.getMajor().getName()
                                                        + wrap.getMajor().getCode(), (options1 + 1) + "");
                                            }
                                            volunteerBeans.get(options1).setUniversity(selectedUniversity);
                                            majorAdapter.setVolunteerMap(majorSelectionMap);
                                            majorAdapter.notifyDataSetChanged();
                                        }
                                        return null;
                                    });
                                    dialogView.setCancelButton("取消", true, dialog -> null);
                                    return Unit.INSTANCE;
                                }).show();
                            } else {
                                MajorItemData wrap =
                                        majorAdapter.getData().get(position);
                                majorSelectionMap.put(wrap.getMajor().getName()
                                        + wrap.getMajor().getCode(), (options1 + 1) + "");
                                if (!ListUtils.isEmpty(volunteerBeans.get(options1).getChoice().getList())) {
                                    volunteerBeans.get(options1).getChoice().getList()
                                            .get(0).setMajor(wrap.getMajor());
                                    volunteerBeans.get(options1).setUniversity(selectedUniversity);
                                    volunteerBeans.get(options1).getChoice().setCount(1);
                                    majorAdapter.setVolunteerMap(majorSelectionMap);
                                    majorAdapter.notifyItemChanged(position);
                                }
                            }
                            // Dropped after each selection; the next call builds a new picker with
                            // fresh rows.
                            volunteerPicker = null;
                        })
                        .setTitleText("") //标题
                        .setTitleColor(ContextCompat.getColor(getContext(), R.color.c25))
                        .setSubmitColor(ContextCompat.getColor(getContext(), R.color.r25)) //确定按钮文字颜色
                        .setCancelColor(ContextCompat.getColor(getContext(), R.color.c04)) //取消按钮文字颜色
                        .setDividerColor(0xff000000)
                        .setOutSideCancelable(true)
                        .setContentTextSize(20)
                        .build();
        volunteerPicker.setPicker(volunteerItems);
        volunteerPicker.show();

    }

    /**
     * Rebuilds one picker row per slot so the replace prompt reflects slots filled since the
     * picker last opened.
     */
    public final void updateVolunteerItems() {
        volunteerItems.clear();
        for (VolunteerBean volunteerBean : volunteerBeans) {
            VolunteerItem volunteerItem = new VolunteerItem();
            volunteerItem.setName(volunteerBean.getName());
            volunteerItem.setHasChoice(volunteerBean.getChoice().getCount() > 0);
            volunteerItems.add(volunteerItem);
        }
    }

    @Override
    public void onItemClick(int position) {
        MajorItemData wrap = majorAdapter.getData().get(position);
        selectedUniversity = wrap.getRecommendInfo();
        if (majorSelectionMap.get(wrap.getMajor().getName()
                + wrap.getMajor().getCode()) != null) {
            String gouping = majorSelectionMap.get(wrap.getMajor().getName()
                    + wrap.getMajor().getCode());
            try {
                int index = Integer.parseInt(gouping) - 1;
                volunteerBeans.get(index).getChoice().setCount(0);
                volunteerBeans.get(index).getChoice().getList().get(0).setMajor(null);
                majorSelectionMap.remove(wrap.getMajor().getName() + wrap.getMajor().getCode());
                majorAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        showVolunteerPicker(position);
    }

    /**
     * Returns the slots for batchName, switching majorSelectionMap to that batch's map. A batch
     * seen before returns its stored list; a new one gets fresh slots built by mode, registered
     * under the current batch's name, which every caller passes as batchName.
     */
    public final List<VolunteerBean> loadVolunteerBeans(String batchName) {
        List<VolunteerBean> volunteerBeans = new ArrayList<>();
        for (Batchs list : volunteerLists.getLists()) {
            if (list.getName().equals(batchName)) {
                majorSelectionMap = list.getMap();
                return list.getLists();
            }
        }
        //       获取省的分类
        if (tbType == 0) {
            tbType = CareerUtil.getProvinceTier();
        }
        // Mode 2 defaults to 10 slots of 6 positions when the intent gives no counts; the counts
        // stay in the fields and are reused for later batches.
        if (tbType == 2) {
            if (volunteerCount < 1) {
                volunteerCount = 10;
            }
            for (int i = 0; i < volunteerCount; ) {
                List<MajorItem> mockMajorList = new ArrayList<>();
                if (majorCount < 1) {
                    majorCount = 6;
                }
                for (int j = 0; j < majorCount; j++) {
                    // 循环添加
                    MajorItem majorInfo = new MajorItem("专业" + (j + 1), null);
                    mockMajorList.add(majorInfo);
                }

                MajorChoice mockMajorChoice = new MajorChoice(0, mockMajorList);
                VolunteerBean volunteerBean =
                        new VolunteerBean("志愿" + (i + 1), null, mockMajorChoice, true);
                volunteerBeans.add(volunteerBean);
                i++;
            }
        } else if (tbType == 1) {
            // Mode 1 takes slot and position counts from CareerUtil when the intent gives none;
            // the defaults are read once because the fields keep the first value.
            if (volunteerCount < 1) {
                volunteerCount = CareerUtil.getRegionScore();
            }
            for (int i = 0; i < volunteerCount; i ++) {
                List<MajorItem> mockMajorList = new ArrayList<>();
                // 获取省志愿规则，并进行填充
                if (majorCount < 1) {
                    majorCount = CareerUtil.getRegionType();
                }
                for (int j = 0; j < majorCount; j++) {
                    // 循环添加
                    MajorItem majorInfo = new MajorItem("专业" + (j + 1), null);
                    mockMajorList.add(majorInfo);
                }

                MajorChoice mockMajorChoice = new MajorChoice(0, mockMajorList);
                VolunteerBean volunteerBean =
                        new VolunteerBean("院校专业组" + (i + 1), null, mockMajorChoice, true);
                volunteerBeans.add(volunteerBean);
            }
        } else {
            // Any other mode gives each slot a single position, which is why mode 3 placement only
            // ever reads position 0.
            if (volunteerCount < 1) {
                volunteerCount = CareerUtil.getSubRegionCode();
            }
            for (int i = 0; i < volunteerCount; i++) {
                List<MajorItem> mockMajorList = new ArrayList<>();
                MajorItem majorInfo = new MajorItem("专业", null);
                mockMajorList.add(majorInfo);

                MajorChoice mockMajorChoice = new MajorChoice(0, mockMajorList);
                VolunteerBean volunteerBean =
                        new VolunteerBean("志愿" + (i + 1), null, mockMajorChoice, true);
                volunteerBeans.add(volunteerBean);
            }
        }
        // The same map object is stored in the batch entry and in majorSelectionMap, so selections
        // made through the field are kept with this batch when the batch changes.
        Map<String, String> map = new HashMap<>();
        Batchs batchsFirst = new Batchs(batch.getName(), volunteerBeans, map);
        List<Batchs> list = new ArrayList<>();
        list.add(batchsFirst);
        volunteerLists.getLists().addAll(list);
        majorSelectionMap = map;
        return volunteerBeans;
    }

    /**
     * Picks another batch: the picker opens on the current one, and a choice resets to page 1,
     * requests its recommendations and loads or builds its slots. universityChoiceMap is not
     * swapped per batch, so university slot numbers carry over.
     */
    public final void showBatchPicker() {
        batchPicker =
                new YxOptionsPickerBuilder(
                        this,
                        (options1, option2, options3, v) -> {
                            batch =
                                    batchList.get(options1);
                            batchIndex = options1;
                            levelView.setText("批次：" + batch.getName());
                            pageIndex = 1;
                            requestRecommend();
                            volunteerBeans = loadVolunteerBeans(batch.getName());
                        })
                        .setTitleText("") //标题
                        .setTitleColor(ContextCompat.getColor(getContext(), R.color.c25))
                        .setSubmitColor(ContextCompat.getColor(getContext(), R.color.r25)) //确定按钮文字颜色
                        .setCancelColor(ContextCompat.getColor(getContext(), R.color.c04)) //取消按钮文字颜色
                        .setDividerColor(0xff000000) //分割线的颜色
                        .setOutSideCancelable(true)
                        .setContentTextSize(20)
                        .build();

        batchPicker.setPicker(batchNames);
        batchPicker.setSelectOptions(batchIndex);
        batchPicker.show();
    }


    /**
     * Collects every slot with at least one major and a university from all batches into a copy of
     * that university, numbered by its 1-based slot position within its batch, with the slot's
     * reassignment flag and its majors appended to majorss. Example: slots 1 and 3 filled in one
     * batch give idx 1 and 3.
     */
    public void submitVolunteers() {
        // 请求接口，提交志愿
        List<Batchs> batchs = volunteerLists.getLists();
        int index = 0;
        List<RecommendInfo> recommendInfos = new ArrayList<>();
        for (; index < batchs.size(); index++) {
            List<VolunteerBean> batchVolunteers = batchs.get(index).getLists();
            for (int i = 0; i < batchVolunteers.size(); i++) {
                if (batchVolunteers.get(i).getChoice().getCount() < 1) {
                    continue;
                }
                VolunteerBean bean = batchVolunteers.get(i);
                RecommendInfo volunteerUniversity = bean.getUniversity();
                if (volunteerUniversity == null) {
                    continue;
                }
                RecommendInfo university = new RecommendInfo();
                university.set_id(volunteerUniversity.get_id());
                university.setEnrollForward(volunteerUniversity.getEnrollForward());
                university.setChooseLevel(volunteerUniversity.getChooseLevel());
                university.setRank(volunteerUniversity.getRank());
                university.setArchive_rank(volunteerUniversity.getArchive_rank());
                university.setArchive_score(volunteerUniversity.getArchive_score());
                university.setCollege(volunteerUniversity.getCollege());
                university.setData_year(volunteerUniversity.getData_year());
                university.setCategory_name(volunteerUniversity.getCategory_name());
                university.setBatch_level_name(volunteerUniversity.getBatch_level_name());
                university.setMin_score(volunteerUniversity.getMin_score());
                university.setMin_rank(volunteerUniversity.getMin_rank());
                university.setCategory(volunteerUniversity.getCategory());
                university.setAvg_score(volunteerUniversity.getAvg_score());
                university.setScore(volunteerUniversity.getScore());
                university.setBatch(volunteerUniversity.getBatch());
                university.setBatch_level(volunteerUniversity.getBatch_level());
                university.setMajors(volunteerUniversity.getMajors());
                university.setMax_rank(volunteerUniversity.getMax_rank());
                university.set_adjust(volunteerUniversity.is_adjust());
                university.setAvg_rank(volunteerUniversity.getAvg_rank());
                university.setMax_score(volunteerUniversity.getMax_score());
                university.setBatch_name(volunteerUniversity.getBatch_name());
                university.setMnzy_batch_name(volunteerUniversity.getMnzy_batch_name());
                university.setNum(volunteerUniversity.getNum());
                university.setSubjects(volunteerUniversity.getSubjects());
                university.setInfo(volunteerUniversity.getInfo());
                university.setMajorss(volunteerUniversity.getMajorss());

                university.setIdx(i + 1);
                university.set_adjust(bean.is_adjust());
                // The single major field is cleared; the slot's majors travel in majorss instead.
                university.setMajor(null);

                // Guarantees a list to append to, since the copied majorss may be null.
                if (university.getMajorss() == null) {
                    university.setMajorss(new ArrayList<>());
                }
                for (int j = 0; j < bean.getChoice().getList().size(); j++) {
                    if (bean.getChoice().getList().get(j) == null) {
                        continue;
                    }
                    if (bean.getChoice().getList().get(j).getMajor() == null) {
                        continue;
                    }
                    university.getMajorss().add(bean.getChoice().getList().get(j).getMajor());
                }

                recommendInfos.add(university);
            }
        }

        // With nothing to submit, a form filled earlier goes straight to the results screen;
        // otherwise the user is asked to fill a slot first.
        if (ListUtils.isEmpty(recommendInfos)) {
            if (filled) {
                SimulationResults1Activity.Companion.start(this, newGaoKao, tbType);
                finish();
            } else {
                ToastUtils.showShortText(this, "请先填报志愿");
            }
            return;
        }
        String subId = null;
        String categoryId = null;
        // Only one of subject id and category id is sent: the subject code for a new-style exam
        // when it is present, the category id otherwise.
        if (newGaoKao && subjects.getEn() != null) {
            subId = subjects.getEn();
        } else {
            categoryId = category.getId() + "";
        }
        String score = null;
        String rank = null;
        // Score and rank follow the same split as the header: the value goes into exactly one of
        // them and the other stays null.
        if (queryType == 0) {
            score = scoreOrRank;
        } else {
            rank = scoreOrRank;
        }
        OperateSimulationReq op = new OperateSimulationReq(recommendInfos,
                categoryId, subId, rank, score);

        presenter.operate(op);
    }

    @Override
    public void onItemClick2(int position) {
        if (position <= -1 || position >= volunteerBeans.size()) {
            return;
        }
        volunteerTitleView.setText(volunteerBeans.get(position).getName());
        if (volunteerBeans.get(currentVolunteerIndex).getChoice().getCount() > 0) {
            ToastUtils.showShortText(MockVounteerActivity.this, "已保存当前志愿到志愿表");
        }

        currentVolunteerIndex = position;
        volunteerAdapter.setVolunteerBean(volunteerBeans.get(position));
        if (majorSelectionMap != null && majorSelectionMap.size() > 0) {
            volunteerAdapter.setChoiceMap(majorSelectionMap);
            volunteerAdapter.notifyDataSetChanged();
        }
        if (volunteerBeans.get(position).is_adjust()) {
            disobeyView.setBackground(getResources().getDrawable(R.drawable.bg_obey_uncheck));
            obeyView.setBackground(getResources().getDrawable(R.drawable.bg_obey_check));
            obeyView.setTextColor(getResources().getColor(R.color.r25));
            disobeyView.setTextColor(getResources().getColor(R.color.c24));
        } else {
            disobeyView.setBackground(getResources().getDrawable(R.drawable.bg_obey_check));
            obeyView.setBackground(getResources().getDrawable(R.drawable.bg_obey_uncheck));
            disobeyView.setTextColor(getResources().getColor(R.color.r25));
            obeyView.setTextColor(getResources().getColor(R.color.c24));
        }
        popupWindow.dismiss();
    }
}
