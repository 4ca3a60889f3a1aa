/*
 * Lists the knowledge points of one subject in a sticky-header list, built from the user's
 * textbook or knowledge-tree configuration. onCreate reads the subject; initData then asks the
 * presenter for the user config, using the stored grade and period. onUserConfigLoaded shows the
 * config in the title bar and requests either book knowledge or a knowledge tree, according to the
 * config's type. The returned tree is flattened into the children list that feeds the adapter. The
 * right title opens a settings screen, and an OK result from it reloads the config and, with it,
 * the list.
 */
package com.allalix.hfs.knowledge.examquestion.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.examquestion.adapter.SubjectKnowledgeExpandableAdapter;
import com.allalix.hfs.knowledge.examquestion.contract.ExamQuestionKnowledgePointContract;
import com.allalix.hfs.knowledge.examquestion.presenter.ExamQuestionKnowledgePointPresenter;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.page.YxPage1A;
import com.allalix.ui.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.tikuApi.entity.BookKnowledge;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;
import com.allalix.yxrequest.tikuApi.entity.Knowledge;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeTree;

import java.util.ArrayList;
import java.util.List;

/**
 * 学科知识点
 */
@Route(path = "/knowledge/SubjectKnowledgeActivity")
public class SubjectKnowledgeActivity extends BaseActivity
        implements ExamQuestionKnowledgePointContract.ExamQuestionKnowledgePointView {
    /**
     * Also sent as the key_config_type extra for subjects other than the two named in
     * openSettings.
     */
    public static final int REQUEST_CODE_SETTINGS = 1001;

    private String subject;
    private String version;
    private String period;

    private ExamQuestionKnowledgePointPresenter presenter;
    private ExamQuestionUserConfig userConfig;
    private RecyclerView recyclerView;
    private SubjectKnowledgeExpandableAdapter adapter;
    /**
     * Flat list handed to the adapter; it is cleared and refilled on each load, and collectLeaves
     * checks it to avoid adding a node twice.
     */
    private List<KnowledgeChildren> children;
    private YxTitleBar3a titleBar;

    /**
     * version takes the grade preference; both values are read once and reused for later reloads.
     */
    private void loadPrefs() {
        version = KnowledgePref.getGrade();
        period = KnowledgePref.getPeriod();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title);
        titleBar.getTitleView().setText(subject);
        TextView rightTitleView = titleBar.getRightTitleView();
        // One line of at most 8 ems, truncated at the start, so the end of the config text, such
        // as the grade after the press version, stays visible.
        rightTitleView.setMaxEms(8);
        rightTitleView.setLines(1);
        rightTitleView.setEllipsize(TextUtils.TruncateAt.START);
        rightTitleView.setOnClickListener(view -> openSettings());
    }

    /**
     * The two named subjects get config type 1002 and all others 1001; the current config is
     * attached only once loaded, and the result returns in onActivityResult under
     * REQUEST_CODE_SETTINGS.
     */
    private void openSettings() {
        UmengEvent.onEvent(this, "kb_stk_Bszjc");
        Intent intent = new Intent(this, ExamQuestionSettingActivity.class);
        if (TextUtils.equals(subject,"语文") || TextUtils.equals(subject,"英语")) {
            intent.putExtra("key_config_type", 1002);
        } else {
            intent.putExtra("key_config_type", REQUEST_CODE_SETTINGS);
        }

        intent.putExtra("key_subject", subject);
        if (userConfig != null) {
            intent.putExtra("key_config", userConfig);
        }

        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    /**
     * children is created and the preferences are read before the request, which sends period,
     * subject and version.
     */
    private void initData() {
        children = new ArrayList<>();
        loadPrefs();
        presenter.loadUserConfig(period, subject, version);
    }

    private void initView() {
        initTitleBar();

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubjectKnowledgeExpandableAdapter(this);
        recyclerView.setAdapter(adapter);
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // onChanged fires only on full data changes; invalidating the header decoration then makes
        // headers rebuild for the new list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });
        YxPage1A noItemLL = findViewById(R.id.no_item_ll);
        adapter.setEmptyView(noItemLL);
    }

    @Override
    public void onKnowledgeError(YxHttpResult result) {
        if (result != null) {
            ToastUtils.showShortText(this, result.getMessage() + result.getCode());
        }
    }

    @Override
    public void onSettingsRequested() {
        openSettings();
    }

    /**
     * Type book shows press version and grade joined by a hyphen, e.g. P and G give P-G; type
     * knowledge_tree shows the config's name.
     */
    @Override
    public void onUserConfigLoaded(ExamQuestionUserConfig config) {
        userConfig = config;
        if (userConfig != null) {
            if (TextUtils.equals(userConfig.getType(), "book")) {
                titleBar.getRightTitleView().setText(userConfig.getPressVersion() + "-" + userConfig.getGrade());
            } else if (TextUtils.equals(userConfig.getType(), "knowledge_tree")) {
                titleBar.getRightTitleView().setText(userConfig.getName());
            }

        }
        adapter.setUserConfig(userConfig);
        // Book configs load book knowledge by id and knowledge_tree configs load a tree; any other
        // type or a null config starts no load, so the list keeps its previous data.
        if (userConfig != null) {
            if (TextUtils.equals(userConfig.getType(), "book")) {
                presenter.loadBookKnowledge(userConfig.getId());
            } else if (TextUtils.equals(userConfig.getType(), "knowledge_tree")) {
                presenter.loadKnowledge(userConfig.getId());
            }
        }
    }

    @Override
    public void onConfigError(YxHttpResult result) {
        if (result != null) {
            Toast.makeText(this, "获取配置信息错误 code == " + result.getCode() +
                    ",msg == " + result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a RESULT_OK from the settings screen triggers a reload, which reuses the period and
     * version read at startup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SETTINGS) {// 重新加载
                showProgress();
                presenter.loadUserConfig(period, subject, version);
            }
        }
    }

    /**
     * initView must run before initData, because onUserConfigLoaded writes to titleBar and
     * adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_knowledge);
        subject = getIntent().getStringExtra("key_subject");
        presenter = new ExamQuestionKnowledgePointPresenter();
        presenter.setView(this);
        initView();
        initData();
        loadKnowledgeData(subject);

    }

    @Override
    public void onTreeError(YxHttpResult result) {
        if (result != null) {
            ToastUtils.showShortText(this, result.getMessage() + result.getCode());
        }
    }

    private void loadKnowledgeData(String subject) {
    }

    /**
     * Reuses the same list object; a null response still calls setData, so the list ends up empty.
     */
    @Override
    public void onBookKnowledgeLoaded(BookKnowledge knowledge) {
        if (children != null) {
            children.clear();
        } else {
            children = new ArrayList<>();
        }
        if (knowledge != null) {
            collectTreeChildren(knowledge.getBook());
        }
        adapter.setData(children);
    }

    @Override
    public void onKnowledgeLoaded(Knowledge knowledge) {
        if (children != null) {
            children.clear();
        } else {
            children = new ArrayList<>();
        }
        if (knowledge != null) {
            collectTreeChildren(knowledge.getKnowledgeTree());
        }
        adapter.setData(children);
    }

    /**
     * Treats each top-level child as a chapter, tags it 1003 with the subject, and walks each of
     * its children with the chapter's name as chapterName.
     */
    private void collectTreeChildren(KnowledgeTree knowledgeTree) {
        if (knowledgeTree == null) {
            return;
        }
        List<KnowledgeChildren> knowledgeChildrenList = knowledgeTree.getChildren();
        if (knowledgeChildrenList == null || knowledgeChildrenList.size() <= 0) {
            return;
        }
        for (int i = 0; i < knowledgeChildrenList.size(); i++) {
            KnowledgeChildren chapterChild = knowledgeChildrenList.get(i);
            chapterChild.setSubject(subject);
            // A chapter enters the list only through collectLeaves, when one of its direct
            // children has key knowledge, and its type then becomes 1001.
            chapterChild.setType(1003);
            List<KnowledgeChildren> chapterChildrenList = chapterChild.getChildren();
            if (chapterChildrenList != null && chapterChildrenList.size() > 0) {
                for (int j = 0; j < chapterChildrenList.size(); j++) {
                    KnowledgeChildren tmpKnowledgeChildren = chapterChildrenList.get(j);
                    collectLeaves(chapterChild, tmpKnowledgeChildren, chapterChild.getName());
                }

            }

        }
    }

    /**
     * Recursive walk that picks the nodes to list. Every added node gets type 1001, the top
     * chapter's name and the subject. Example: chapter C holds section S, which holds two nodes
     * keyed knowledge; S is added once with chapterName C, and neither knowledge node is added.
     */
    private void collectLeaves(KnowledgeChildren chapterChild, KnowledgeChildren tmpKnowledgeChildren, String
            chapterName) {
        if (tmpKnowledgeChildren == null) {
            return;
        }
        // A node keyed knowledge is never added itself; its parent is added in its place, once,
        // thanks to the contains check.
        String itemKey = tmpKnowledgeChildren.getKey();
        if (TextUtils.equals(itemKey, "knowledge")) {
            if (chapterChild != null) {
                // 子节点为知识点时，父节点作为知识点数据
                chapterChild.setType(1001);
                chapterChild.setChapterName(chapterName);
                chapterChild.setSubject(subject);
                if (!children.contains(chapterChild)) {
                    children.add(chapterChild);
                }
            }
        } else {
            // This local list shadows the field, which is reached below through this.children.
            List<KnowledgeChildren> children = tmpKnowledgeChildren.getChildren();

            if (children != null && children.size() > 0) {

                for (int i = 0; i < children.size(); i++) {
                    collectLeaves(tmpKnowledgeChildren, children.get(i), chapterName);
                }
            } else {
                // A node that is not keyed knowledge and has no children is added itself.
                if (!this.children.contains(tmpKnowledgeChildren)) {
                    tmpKnowledgeChildren.setType(1001);
                    tmpKnowledgeChildren.setChapterName(chapterName);
                    tmpKnowledgeChildren.setSubject(subject);
                    this.children.add(tmpKnowledgeChildren);
                }

            }
        }
    }



}
