/*
 * Lets the user pick up to five leaf knowledge points from a textbook's knowledge tree and either
 * attach them to a wrong question or hand them back to the caller. On create, the book is chosen
 * in one of two ways: directly from a nonzero book id passed in the intent, or from the locally
 * cached choice for the period and subject followed by a book-config request. The config callback
 * runs applyBookConfig, which resolves a grade id and asks the knowledge presenter for its points.
 * The knowledge callback then builds the expandable tree via loadKnowledgeList. Selected points
 * are mirrored as removable chips in the flexbox, and the adapter's selected map is what save, the
 * search screen and the result intent all read.
 */
package com.allalix.app_tools.error.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;
import com.allalix.app_tools.R;
import com.allalix.app_tools.error.contract.KnowledgeContract;
import com.allalix.app_tools.error.entity.LocalKnowledgePoint;
import com.allalix.app_tools.error.present.BookConfigPresenter;
import com.allalix.app_tools.error.present.KnowledgePointPresenter;
import com.allalix.app_tools.error.present.WrongQuesPresenter;
import com.allalix.app_tools.error.view.adapter.WrongKnowledgePointAdapter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.utils.glide.GlideCropTransform;
import com.allalix.yxdnaui.YxTitleBar1a;
import com.allalix.yxrequest.apptools.RemainRightResult;
import com.allalix.yxrequest.apptools.WrongQues;
import com.allalix.yxrequest.tikuApi.entity.BookKnowledge;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Route(path = "/appTools/view/WrongKnowledgePointActivity")
public class WrongKnowledgePointActivity extends BaseActivity implements KnowledgeContract.KnowledgePointView, KnowledgeContract.BookConfigView, KnowledgeContract.WrongQuesView {

    /**
     * Opens the book-version settings screen; its result comes back in onActivityResult under
     * request code 10001 with a new version name and book id.
     */
    public TextView switchBookBtn;
    public KnowledgeContract.KnowledgePointPresent knowledgePresenter;
    public TextView textBookVersion;
    /**
     * Label shown after "版本教材："; either taken from the intent or result, or rebuilt as press
     * version plus "-" plus grade once a book's knowledge loads.
     */
    public String versionName = "";
    public String subject = "";
    public String period = "";
    /**
     * Zero means no book was passed in, which makes onCreate fall back to the locally cached
     * config and the config request.
     */
    public long bookId = 0;
    public android.view.View saveBtn;
    /**
     * Press version and grade of the loaded book, stamped onto every tree node by
     * prepareKnowledgeNode so that selected points carry them into the submitted knowledge
     * entries.
     */
    public String pressVersion = "";
    public YxTitleBar1a titleBar2;
    public WrongKnowledgePointAdapter knowledgeAdapter;
    public RecyclerView recyclerView;
    public FlexboxLayout flexBoxKnowledge;
    /**
     * Last loaded knowledge tree; loadKnowledgeList rebuilds the adapter data from it, so it must
     * be set before that call.
     */
    public BookKnowledge bookKnowledge;
    /**
     * Only the value "H5" together with a parsed wrongQues makes save submit to the server; any
     * other value returns the selection to the caller instead.
     */
    public String fromSource = "";

    public static String QID_KEY = "qid";
    public BookConfigPresenter bookConfigPresenter;
    public ExamQuestionBookConfig examBookConfig;
    /**
     * Request code used by start() when launching this screen for a result.
     */
    public static final int REQUEST_CODE = 1000;
    public static String FROM_KEY = "from";
    /**
     * Wrong question parsed from the intent JSON; when present, its qid, subject and period take
     * priority over the plain extras.
     */
    public WrongQues wrongQues;
    public String qid = "";
    public String WRONG_QUES_KEY = "wrongQues";


    /**
     * Version and grade names read from the local cache; applyBookConfig uses them to prefer a
     * matching press version and grade over the first entries.
     */
    public String selectedVersion = "";
    public String selectedGrade = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_knowledge_point);
        saveBtn = findViewById(R.id.yxSaveBtn);
        switchBookBtn = findViewById(R.id.yxSwitchBtn);
        textBookVersion = findViewById(R.id.tvJiaoCai);
        titleBar2 = findViewById(R.id.titleBar);
        titleBar2.getRightIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WrongKnowledgePointSearchActivity.start(WrongKnowledgePointActivity.this, getPeriod(WrongKnowledgePointActivity.this), getSubject(WrongKnowledgePointActivity.this), getAdapter(WrongKnowledgePointActivity.this).getSelectedList().size());
            }
        });
        // Loads the search icon into the title bar's right icon at 22dp square, centre-cropped.
        GlideUtil.loadCropImage(WrongKnowledgePointActivity.this, R.drawable.app_tools_icon_search, null, titleBar2.getRightIconView(), CommonUtils.dp2px(22f), CommonUtils.dp2px(22f), GlideCropTransform.CropType.CENTER, null);
        switchBookBtn.setOnClickListener(v -> {
            // The current config is passed on as JSON, or as an empty string when it has not
            // loaded yet.
            BanBenSettingActivity.start(WrongKnowledgePointActivity.this, subject, period, versionName, bookId, examBookConfig == null ? "" : JsonUtils.toJson3(examBookConfig));
        });

        recyclerView = findViewById(R.id.recycleView);
        flexBoxKnowledge = findViewById(R.id.flexBoxKnowledge);
        // Save converts every selected point into a WrongQues.Knowledge, copying id, name, press
        // version and grade, and submits the wrong question. It does this only for an H5 launch
        // with a wrong question and at least one selection.
        saveBtn.setOnClickListener(v -> {
            List<KnowledgeChildren> list = knowledgeAdapter.getSelectedList();
            if (fromSource != null && fromSource.equals("H5") && wrongQues != null && !ListUtils.isEmpty(list)) {
                List<WrongQues.Knowledge> toSubmitList = new ArrayList<>();
                for (KnowledgeChildren knowledgeItem : list) {
                    WrongQues.Knowledge itemKnowledge = new WrongQues.Knowledge();
                    itemKnowledge.setId(knowledgeItem.getId());
                    itemKnowledge.setName(knowledgeItem.getName());
                    itemKnowledge.setVersion(knowledgeItem.getPressVersion());
                    itemKnowledge.setTeachingMaterial(knowledgeItem.getGrade());
                    toSubmitList.add(itemKnowledge);
                }
                wrongQues.setKnowledges(toSubmitList);
                saveWrongQues();
            } else {
                // In every other case, showErrorMessage packs the selection into a RESULT_OK
                // intent and closes the screen.
                showErrorMessage("");
            }

        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        knowledgeAdapter = new WrongKnowledgePointAdapter();
        // Shown by the adapter whenever the tree has no rows, for example before the knowledge
        // callback arrives or when a keyword matches nothing.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.no_data_view, null, false);
        knowledgeAdapter.setEmptyView(emptyView);
        // Starts with an empty list so the adapter has data before the asynchronous knowledge load
        // fills it.
        knowledgeAdapter.setNewData(new ArrayList<MultiItemEntity>());

        knowledgeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (adapter == null) return;
            if (adapter.getItem(position) instanceof KnowledgeChildren) {

                KnowledgeChildren knowledgeChildren = (KnowledgeChildren) adapter.getItem(position);
                if (knowledgeChildren == null) return;
                // Only leaf rows (type 1004 and isLast) toggle selection; any other row just
                // expands or collapses its children.
                if (knowledgeChildren.getItemType() == 1004 && knowledgeChildren.isLast()) {
                    WrongKnowledgePointAdapter k = (WrongKnowledgePointAdapter) adapter;
                    HashMap<String, KnowledgeChildren> selectedIds = k.getSelectedItems();
                    if (selectedIds == null) return;
                    // The map key identifies a point in the selection map and is also stored as
                    // the tag on its chip's text view, which is how the chip is found again on
                    // removal.
                    String key = knowledgeChildren.getMapKey();

                    if (!selectedIds.containsKey(key)) {
                        // A new point is refused with a toast once five are selected; removing an
                        // already selected point is always allowed.
                        if (selectedIds.size() >= 5) {
                            showToast("知识点最多可设置5个");
                            return;
                        }
                        addSelectedKnowledgeView(k, knowledgeChildren);
                    } else {
                        // The removal callback scans the flexbox for chips whose text-view tag
                        // equals the callback's argument, drops those views, and then re-checks
                        // whether the chip row should stay visible.
                        k.removeSelected(key, knowledgeChildren1 -> {
                            List<View> toRemoved = new ArrayList<>();
                            int childCount = flexBoxKnowledge.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View childView = flexBoxKnowledge.getChildAt(i);
                                if (childView == null) continue;
                                TextView tvPointValue = childView.findViewById(R.id.tvPointValue);
                                if (tvPointValue == null) continue;
                                if (tvPointValue.getTag() instanceof String && tvPointValue.getTag().equals(knowledgeChildren1)) {
                                    toRemoved.add(childView);
                                    flexBoxKnowledge.removeView(childView);
                                }
                            }
                            for (View removedView : toRemoved) {
                                flexBoxKnowledge.removeView(removedView);
                                break;
                            }

                            updateSelectedVisibility();
                            return Unit.INSTANCE;
                        });

                    }
                    // Full refresh so every row redraws its selected state from the adapter's map.
                    adapter.notifyDataSetChanged();

                } else {
                    if (knowledgeChildren.isExpanded()) {
                        adapter.collapse(position);
                    } else {
                        adapter.expand(position);
                    }
                }
            }
        });

        recyclerView.setAdapter(knowledgeAdapter);
        if (getIntent() != null) {
            fromSource = getIntent().getStringExtra(FROM_KEY);
            // A missing or unparsable wrongQues extra leaves wrongQues null, and subject and
            // period then come from the "child" and "group_name" extras that start() puts in.
            wrongQues = JsonUtils.fromJson(getIntent().getStringExtra(WRONG_QUES_KEY), WrongQues.class);
            if (wrongQues != null) {
                qid = wrongQues.getQid();
                subject = wrongQues.getSubject();
                period = wrongQues.getPeriod();
            } else {
                subject = getIntent().getStringExtra("child");
                period = getIntent().getStringExtra("group_name");
            }
            // start() does not put "version_name", "from" or the wrong-question extra, so a launch
            // through it sees them as null; the label then reads "未设置" and save takes the
            // result-return path.
            versionName = getIntent().getStringExtra("version_name");
            bookId = getIntent().getLongExtra("book_id", 0);
            List<KnowledgeChildren> points = JsonUtils.fromJson(getIntent().getStringExtra("points"), new TypeToken<List<KnowledgeChildren>>() {
            }.getType());
            // Pre-selected points arrive as a JSON list and become chips before the tree exists;
            // the tree rows pick up their selected state from the adapter's map once loaded.
            addSelectedKnowledges(points);
            updateSelectedVisibility();
        }


        //获取本地教材配置
        knowledgePresenter = new KnowledgePointPresenter(this);
        // With a known book id the knowledge load starts immediately; otherwise the cached book
        // id, version and grade are restored first, so that applyBookConfig can match them once
        // the config arrives.
        if (bookId != 0) {
            knowledgePresenter.loadKnowledgePoints(bookId, "");
            textBookVersion.setText("版本教材：" + (TextUtils.isEmpty(versionName) ? "未设置" : versionName));
        } else {
            String configJson = UserInfoSPCache.getLocalKnowledge(period, subject);
            if (!TextUtils.isEmpty(configJson)) {
                LocalKnowledgePoint localKnowledgeCache = JsonUtils.fromJson(configJson, LocalKnowledgePoint.class);
                if (localKnowledgeCache != null) {
                    bookId = localKnowledgeCache.getBookId();
                    selectedVersion = localKnowledgeCache.getVersion();
                    selectedGrade = localKnowledgeCache.getGrade();
                }
            }
            if (bookConfigPresenter == null) {
                bookConfigPresenter = new BookConfigPresenter(this);
            }
            bookConfigPresenter.saveBookConfig(subject, period);
        }
        // Sets the label again from whatever versionName holds at this point; the knowledge or
        // config callback overwrites it later.
        textBookVersion.setText("版本教材：" + (!TextUtils.isEmpty(versionName) ? versionName : "未设置"));
    }

    /**
     * Grade of the loaded book, set in the knowledge callback and copied onto each tree node.
     */
    public String grade = "";

    /**
     * Static accessors used by the title bar's search listener to pass period, subject and the
     * current selection count to the search screen.
     */
    public static String getPeriod( WrongKnowledgePointActivity activity) {
        return activity.period;
    }

    public static String getSubject( WrongKnowledgePointActivity activity) {
        return activity.subject;
    }

    public static WrongKnowledgePointAdapter getAdapter( WrongKnowledgePointActivity activity) {
        return activity.knowledgeAdapter;
    }


    /**
     * @param bookId 教材ID
     */
    public static void start(BaseActivity activity, long bookId, String child, String groupName, String points) {
        Intent intent = new Intent(activity, WrongKnowledgePointActivity.class);
        intent.putExtra("points", points == null ? "" : points);
        intent.putExtra("book_id", bookId);
        intent.putExtra("child", child);
        intent.putExtra("group_name", groupName);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Callback for the book-config request: stores the config and immediately resolves which book
     * to load from it.
     */
    @Override
    public Function1<ExamQuestionBookConfig, Unit> getOnConfigLoaded() {
        return examQuestionBookConfig -> {
            this.examBookConfig = examQuestionBookConfig;
            applyBookConfig();
            return Unit.INSTANCE;
        };
    }

    /**
     * Callback for the knowledge load: records the book's press version and grade, shows them as
     * "press-grade" (for example "P-G" for press "P" and grade "G"), and rebuilds the full,
     * unfiltered tree.
     */
    @Override
    public Function1<BookKnowledge, Unit> getOnKnowledgeLoaded() {
        WrongKnowledgePointActivity that = this;
        return bookKnowledge -> {
            that.bookKnowledge = bookKnowledge;
            that.pressVersion = bookKnowledge.getPressVersion();
            that.grade = bookKnowledge.getGrade();
            that.versionName = that.pressVersion + "-" + that.grade;
            that.textBookVersion.setText("版本教材：" + (TextUtils.isEmpty(that.versionName) ? "未设置" : that.versionName));
            that.loadKnowledgeList("");
            return Unit.INSTANCE;
        };
    }

    /**
     * Callback that only shows the given message as a toast.
     */
    @Override
    public Function1<String, Unit> getOnBookSelected() {
        WrongKnowledgePointActivity that = this;
        return errorMsg -> {
            that.showToast(errorMsg);
            return Unit.INSTANCE;
        };
    }


    /**
     * Walks the config from period to subject to press version to grade. At each level it takes
     * the entry whose name matches the current value, or falls back to the first entry when
     * nothing matches. For example, with period "P" absent, the first period is used and the walk
     * continues beneath it. A grade matches only if both its name equals the cached grade and its
     * id equals bookId. The resolved grade's id is the book whose points are then loaded.
     */
    public final void applyBookConfig() {
        if (examBookConfig == null || examBookConfig.getBook() == null || examBookConfig.getBook().getChildren() == null) {
            return;
        }
        ExamQuestionBookConfig.ExamQuestionBookConfigPeriod selectedPeriod = null;
        ExamQuestionBookConfig.ExamQuestionBookConfigSubject selectedSubject = null;
        ExamQuestionBookConfig.ExamQuestionBookConfigPressVersion selectedPressVersion = null;
        ExamQuestionBookConfig.ExamQuestionBookConfigGrade selectedGrade = null;

        for (int i = 0; i < examBookConfig.getBook().getChildren().size(); i++) {
            if (i == 0) {
                selectedPeriod = examBookConfig.getBook().getChildren().get(i);
            }
            String name = examBookConfig.getBook().getChildren().get(i).getName();
            if (name.equals(period == null ? "" : period)) {
                selectedPeriod = examBookConfig.getBook().getChildren().get(i);
                break;
            }
        }

        if (selectedPeriod != null && selectedPeriod.getChildren() != null) {
            for (int j = 0; j < selectedPeriod.getChildren().size(); j++) {
                if (j == 0) {
                    selectedSubject = selectedPeriod.getChildren().get(j);
                }
                String name = selectedPeriod.getChildren().get(j).getName();
                if (name.equals(subject == null ? "" : subject)) {
                    selectedSubject = selectedPeriod.getChildren().get(j);
                    break;
                }
            }
        }


        if (selectedSubject != null && selectedSubject.getChildren() != null) {
            for (int j = 0; j < selectedSubject.getChildren().size(); j++) {
                if (j == 0) {
                    selectedPressVersion = selectedSubject.getChildren().get(j);
                }
                String name = selectedSubject.getChildren().get(j).getName();
                if (name.equals(selectedVersion == null ? "" : selectedVersion)) {
                    selectedPressVersion = selectedSubject.getChildren().get(j);
                    break;
                }
            }
        }

        if (selectedPressVersion != null && selectedPressVersion.getChildren() != null) {
            for (int j = 0; j < selectedPressVersion.getChildren().size(); j++) {
                if (j == 0) {
                    selectedGrade = selectedPressVersion.getChildren().get(j);
                }
                String name = selectedPressVersion.getChildren().get(j).getName();
                if (name.equals(this.selectedGrade == null ? "" : this.selectedGrade) && selectedPressVersion.getChildren().get(j).getId() == bookId) {
                    selectedGrade = selectedPressVersion.getChildren().get(j);
                    break;
                }
            }
        }
        // The label changes only when both a press version and a grade were resolved, which
        // requires each level above them to have a non-null child list.
        if (selectedPressVersion != null && selectedGrade != null) {
            versionName = selectedPressVersion.getName() + "-" + selectedGrade.getName();
            textBookVersion.setText("版本教材：" + versionName);

        }
        if (selectedGrade != null) {
            knowledgePresenter.loadKnowledgePoints(selectedGrade.getId(), "");
        }
    }


    /**
     * Code 10001 is the book-version chooser returning a new name and id, and the tree is reloaded
     * for that book. Code 10003 returns points chosen on the search screen as JSON.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (requestCode == 10001) {
            versionName = data.getStringExtra("version_name");
            textBookVersion.setText("版本教材：" + (TextUtils.isEmpty(versionName) ? "未设置" : versionName));
            bookId = data.getLongExtra("book_id", 0);
            if (knowledgePresenter == null) {
                knowledgePresenter = new KnowledgePointPresenter(this);
            }
            knowledgePresenter.loadKnowledgePoints(bookId, "");
        }
        if (requestCode == 10003) {
            String points = data.getStringExtra("key_selected_knowledge");
            if (!TextUtils.isEmpty(points) && knowledgeAdapter != null) {
                List<KnowledgeChildren> pointsList = JsonUtils.fromJson(points, new TypeToken<List<KnowledgeChildren>>() {
                }.getType());
                for (KnowledgeChildren knowledge : pointsList) {
                    // Search results are added one by one while fewer than five are selected, so
                    // extras beyond the limit are dropped silently; the save or return step then
                    // runs straight away.
                    if (knowledgeAdapter.getSelectedList().size() < 5) {
                        addSelectedKnowledgeView(knowledgeAdapter, knowledge);
                    }
                }
                knowledgeAdapter.notifyDataSetChanged();
                submitKnowledges();
            }
        }

    }


    /**
     * 提交知识点
     */
    public final void submitKnowledges() {
        List<KnowledgeChildren> list = knowledgeAdapter.getSelectedList();
        if (fromSource != null && fromSource.equals("H5") && wrongQues != null && !ListUtils.isEmpty(list)) {
            List<WrongQues.Knowledge> toSubmitList = new ArrayList<>();
            for (KnowledgeChildren knowledgeItem : list) {
                WrongQues.Knowledge itemKnowledge = new WrongQues.Knowledge();
                itemKnowledge.setId(knowledgeItem.getId());
                itemKnowledge.setName(knowledgeItem.getName());
                itemKnowledge.setVersion(knowledgeItem.getPressVersion());
                itemKnowledge.setTeachingMaterial(knowledgeItem.getGrade());
                toSubmitList.add(itemKnowledge);
            }
            wrongQues.setKnowledges(toSubmitList);
            saveWrongQues();
        } else {
            showErrorMessage("");
        }
    }

    /**
     * 保存错题信息
     */
    public final void saveWrongQues() {
        if (wrongQues != null) {
            WrongQuesPresenter wrongQuesPresenter = new WrongQuesPresenter(this);
            wrongQuesPresenter.addWrongQues(wrongQues);
        }
    }

    @Override
    public void showWarning(String msg) {

    }

    @Override
    public void showTip(String msg) {

    }

    @Override
    public void showEmpty() {

    }

    /**
     * Regardless of the message, serialises the current selection and returns it together with
     * version name, book id and qid (nulls become empty strings) as RESULT_OK, then closes the
     * screen.
     */
    @Override
    public void showErrorMessage(String msg) {
        String points = JsonUtils.toJsonWithType(knowledgeAdapter.getSelectedList(), new TypeToken<List<KnowledgeChildren>>() {
        }.getType());
        Intent intent = new Intent();
        intent.putExtra("points", points == null ? "" : points);
        intent.putExtra("version_name", versionName == null ? "" : versionName);
        intent.putExtra("book_id", bookId);
        intent.putExtra(QID_KEY, qid != null ? qid : "");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Asks the adapter to add the point; the chip is inflated only inside the adapter's callback.
     * The chip's cancel icon removes the point by its tagged map key, drops that chip and
     * refreshes both the list and the chip row's visibility.
     */
    public final void addSelectedKnowledgeView(WrongKnowledgePointAdapter adapter, KnowledgeChildren knowledge) {
        adapter.addSelected(knowledge, knowledgeChildren -> {
            View selectItemView = LayoutInflater.from(WrongKnowledgePointActivity.this).inflate(R.layout.item_selected_knowledge_point_new, null, false);
            TextView tvPointValue = selectItemView.findViewById(R.id.tvPointValue);
            ImageView ivPointSuffix = selectItemView.findViewById(R.id.ivCancel);
            tvPointValue.setTag(knowledgeChildren.getMapKey());
            tvPointValue.setText(knowledgeChildren.getName());
            flexBoxKnowledge.addView(selectItemView);
            ivPointSuffix.setOnClickListener(v -> {
                if (tvPointValue.getTag() instanceof String) {
                    knowledgeAdapter.removeSelected((String) tvPointValue.getTag(), knowledgeChildren1 -> {
                        flexBoxKnowledge.removeView(selectItemView);
                        updateSelectedVisibility();
                        return Unit.INSTANCE;
                    });
                    knowledgeAdapter.notifyDataSetChanged();
                }

            });
            updateSelectedVisibility();
            return Unit.INSTANCE;
        });
    }


    @Override
    public void showWrongQues(WrongQues wrongQues) {

    }

    /**
     * Rebuilds the adapter rows from bookKnowledge with an optional name filter. Each top node is
     * reset (type 1003, no sub-items, collapsed, no ids) and then kept only if it ends up with
     * sub-items, or, when it is itself a leaf, if its name contains the keyword. For example, with
     * keyword "circle", a top node with leaves "circle area" and "line" keeps only the first leaf,
     * and its knowledge ids become that leaf's id. A non-empty keyword expands every row so the
     * matches are visible.
     */
    public final void loadKnowledgeList(String keywords) {
        List<MultiItemEntity> knowledgeList = new ArrayList<>();
        if (bookKnowledge == null || bookKnowledge.getBook() == null || bookKnowledge.getBook().getChildren() == null) {
            knowledgeAdapter.setNewData(knowledgeList);
            return;
        }
        List<KnowledgeChildren> list = bookKnowledge.getBook().getChildren();
        for (int i = 0; i < list.size(); i++) {
            KnowledgeChildren children = list.get(i);
            children.setType(1003);
            children.setSubItems(new ArrayList<MultiItemEntity>());
            children.setExpanded(false);
            children.setKnowledgeIds(new ArrayList<>());
            boolean isLast = prepareKnowledgeNode(0, children);
            if (!isLast) {
                collectChildKnowledge(children, children, keywords);
                if (!ListUtils.isEmpty(children.getSubItems())) {
                    knowledgeList.add(children);
                }

            } else {
                if (TextUtils.isEmpty(keywords) || children.getName().contains(keywords) == true) {
                    knowledgeList.add(children);
                    children.addKnowledgeId(children.getId());
                }

            }

        }
        knowledgeAdapter.setNewData(knowledgeList);
        if (!TextUtils.isEmpty(keywords)) {
            knowledgeAdapter.expandAll();
        }
    }

    /**
     * A node with no children is a leaf: it gets type 1004 and isLast, while non-leaf nodes keep
     * the 1003 set by the caller. Every node receives the book's press version, grade and its
     * depth level.
     */
    public final boolean prepareKnowledgeNode(int level, KnowledgeChildren children) {
        boolean isLast = ListUtils.isEmpty(children.getChildren());
        children.setLast(isLast);
        children.setPressVersion(pressVersion == null ? "" : pressVersion);
        children.setGrade(grade == null ? "" : grade);
        children.setLevel(level);
        if (isLast) {
            children.setType(1004);
        }
        return isLast;
    }

    /**
     * 遍历层级关系
     * @param addedParent 添加的对象
     */
    public final void collectChildKnowledge(KnowledgeChildren parent, KnowledgeChildren addedParent, String keywords) {
        if (ListUtils.isEmpty(addedParent.getChildren()) == false) {
            for (KnowledgeChildren child : addedParent.getChildren()) {
                child.setType(1003);
                child.setSubItems(new ArrayList<>());
                boolean isLast = prepareKnowledgeNode(addedParent.getLevel() + 1, child);
                if (!isLast) {
                    collectChildKnowledge(parent, child, keywords);
                    if (!ListUtils.isEmpty(child.getSubItems())) {
                        addedParent.addSubItem(child);
                    }

                } else {//最后一级
                    if (TextUtils.isEmpty(keywords) || child.getName().contains(keywords) == true) {
                        addedParent.addSubItem(child);
                        parent.addKnowledgeId(child.getId());
                    }


                }
            }
        } else {
            prepareKnowledgeNode(addedParent.getLevel(), addedParent);
        }

    }

    /**
     * The chip row is shown only while at least one point is selected, and hidden when the adapter
     * is missing or the selection is empty.
     */
    public final void updateSelectedVisibility() {
        if (knowledgeAdapter != null && !ListUtils.isEmpty(knowledgeAdapter.getSelectedList())) {
            flexBoxKnowledge.setVisibility(View.VISIBLE);
        } else {
            flexBoxKnowledge.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for a null adapter or an empty list, and skips null entries; each remaining
     * point goes through the same add path as a tap, so it gets a chip too.
     */
    public final void addSelectedKnowledges(List<KnowledgeChildren> knowledges) {
        if (knowledgeAdapter == null || ListUtils.isEmpty(knowledges)) return;
        for (int i = 0; i < knowledges.size(); i++) {
            KnowledgeChildren knowledgeChildren = knowledges.get(i);
            if (knowledgeChildren == null) continue;
            addSelectedKnowledgeView(knowledgeAdapter, knowledgeChildren);
        }
    }

    @Override
    public void showRemainRight(RemainRightResult remainRightResult) {
    }

    @Override
    public void hideProgress2() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
