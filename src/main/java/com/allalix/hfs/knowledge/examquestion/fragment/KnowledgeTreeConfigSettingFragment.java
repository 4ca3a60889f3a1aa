/*
 * Lets the user pick a period and then a knowledge tree for one subject, and submits that choice
 * as the user's question-bank config. onCreateView builds the presenter and both grid lists, then
 * asks the presenter for the tree config by stored grade and subject. Replies come back through
 * the view callbacks. showKnowledgeTree fills the period list and preselects a period, and
 * updateTreeByPeriod fills the tree list for this subject and preselects a tree. List taps and
 * preselection write the shared fields periodName, treeName and treeId, which saveConfig merges
 * into userConfig when the commit button is pressed.
 */
package com.allalix.hfs.knowledge.examquestion.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.common.adapter.BookConfigSettingBaseAdapter;
import com.allalix.hfs.common.adapter.SettingItemViewHolder;
import com.allalix.hfs.credit.task.PostOperationTask;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.examquestion.contract.ExamQuestionConfigContract;
import com.allalix.hfs.knowledge.examquestion.presenter.ExamQuestionKnowledgeTreeConfigPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionTreeConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

import java.util.List;

/**
 * Acts as the presenter's view, so the presenter drives the UI only through the overridden
 * callbacks below.
 */
public class KnowledgeTreeConfigSettingFragment extends BaseFragment implements ExamQuestionConfigContract.ExamQuestionKnowledgeTreeConfigView {

    private View rootView;
    private String subject;
    private RecyclerView periodRecyclerView;
    private RecyclerView treeRecyclerView;
    private TreeAdapter treeAdapter;
    private PeriodAdapter periodAdapter;
    private String grade;
    private Button commitButton;
    private ExamQuestionKnowledgeTreeConfigPresenter presenter;
    /**
     * Current selection. It is written by list taps and by preselection, and read only by
     * saveConfig. treeId stays 0 and the names stay null until something sets them.
     */
    private String periodName;
    private String treeName;
    private int treeId;
    /**
     * The config passed in through newInstance, possibly null. It decides which items are
     * preselected, and saveConfig mutates it or creates it.
     */
    private ExamQuestionUserConfig userConfig;
    private PostOperationTask postOperationTask = new PostOperationTask();

    /**
     * The keys "subject" and "config" must match the ones read back in onCreate.
     */
    public static KnowledgeTreeConfigSettingFragment newInstance(String subject, ExamQuestionUserConfig userConfig) {
        KnowledgeTreeConfigSettingFragment fragment = new KnowledgeTreeConfigSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject", subject);
        bundle.putSerializable("config", userConfig);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        subject = bundle.getString("subject");
        userConfig = (ExamQuestionUserConfig) bundle.getSerializable("config");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is cached, so a recreated view reuses the inflated layout and the config
        // request runs only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_knowledge_tree_config_setting, container, false);
            presenter = new ExamQuestionKnowledgeTreeConfigPresenter();
            presenter.setView(this);
            // initViews runs before requestGrade, so both adapters exist by the time a reply
            // reaches showKnowledgeTree.
            initViews();
            requestGrade();
            setEventId("zsk_stk_bbyjcsz_in");
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        postOperationTask = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        periodRecyclerView.setFocusable(false);
        treeRecyclerView.setFocusable(false);
    }

    /**
     * With an existing config, period and tree are only overwritten when a name was picked, so
     * saved values survive otherwise. A new config takes the fields as they are, which can mean
     * null names and id 0. The type is set to "knowledge_tree" in both cases before submitting.
     */
    private void saveConfig() {
        if (userConfig != null) {
            if (!TextUtils.isEmpty(periodName)) {
                userConfig.setPeriod(periodName);
            }
            if (!TextUtils.isEmpty(treeName)) {
                userConfig.setName(treeName);
                userConfig.setId(treeId);
            }
            userConfig.setSubject(subject);
        } else {
            userConfig = new ExamQuestionUserConfig();
            userConfig.setPeriod(periodName);
            userConfig.setName(treeName);
            userConfig.setId(treeId);
            userConfig.setSubject(subject);
        }
        userConfig.setType("knowledge_tree");
        presenter.submitTreeConfig(userConfig);
        postOperationTask.postConfigOperation(this);
    }

    private void requestGrade() {
        // The grade is read from preferences at request time and kept in a field. The subject
        // comes from the fragment arguments.
        grade = KnowledgePref.getGrade();
        presenter.loadTreeConfig(grade, subject);
    }

    private void initViews() {
        initPeriodList();
        initTreeList();
        commitButton = (Button) rootView.findViewById(R.id.commit_btn);
        commitButton.setOnClickListener(v -> saveConfig());
    }

    private void initPeriodList() {
        periodRecyclerView = (RecyclerView) rootView.findViewById(R.id.first_recycler_view);
        periodRecyclerView.setFocusable(false);
        periodRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        periodAdapter = new PeriodAdapter(getActivity());
        periodRecyclerView.setAdapter(periodAdapter);
        // Both branches mark the tapped period as checked, but only an unchecked period reloads
        // the tree list. For example, tapping the already selected period leaves the trees and
        // treeName/treeId unchanged. periodName is updated either way.
        periodAdapter.setOnPeriodCheckedListener((position, period) -> {
            if (periodAdapter.isChecked(position)) {
                periodAdapter.setChecked(position);
            } else {
                periodAdapter.setChecked(position);
                if (period != null) {
                    updateTreeByPeriod(period);
                }
            }
            if (period != null) {
                periodName = period.getName();
            }
        });
    }

    private void initTreeList() {
        treeRecyclerView = (RecyclerView) rootView.findViewById(R.id.second_recycler_view);
        treeRecyclerView.setFocusable(false);
        treeRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        treeAdapter = new TreeAdapter(getActivity());
        treeRecyclerView.setAdapter(treeAdapter);
        // A tree tap only records its name and id. Nothing is sent until the commit button is
        // pressed.
        treeAdapter.setOnTreeCheckedListener((position, tree) -> {
            treeAdapter.setChecked(position);
            if (tree != null) {
                treeName = tree.getName();
                treeId = tree.getId();
            }
        });
    }

    /**
     * Scans the period's subjects for those whose name equals this fragment's subject. Each match
     * with a non-empty tree list replaces the tree adapter's data and preselects a tree. The loop
     * does not stop at the first match, so with duplicate names the last one wins. If nothing
     * matches, the tree list and treeName/treeId keep their earlier values.
     */
    private void updateTreeByPeriod(ExamQuestionTreeConfig.ExamQuestionTreeConfigPeriod period) {
        if (period != null) {
            List<ExamQuestionTreeConfig.ExamQuestionTreeConfigSubject> subjects = period.getChildren();
            if (subjects != null && subjects.size() > 0) {
                for (int i = 0; i < subjects.size(); i++) {
                    // This local variable shadows the subject field, which is why the comparison
                    // uses this.subject.
                    ExamQuestionTreeConfig.ExamQuestionTreeConfigSubject subject = subjects.get(i);
                    if (subject != null && TextUtils.equals(this.subject, subject.getName())) {
                        List<ExamQuestionTreeConfig.ExamQuestionTreeConfigTree> trees = subject.getChildren();
                        if (trees != null && trees.size() > 0) {
                            treeAdapter.setData(trees);
                            if (userConfig != null) {
                                // Prefer the tree saved in the user's config, otherwise fall back to the first one
                                boolean hasChecked = false;
                                for (int j = 0; j < trees.size(); j++) {
                                    ExamQuestionTreeConfig.ExamQuestionTreeConfigTree tree = trees.get(j);
                                    // When the saved tree matches, it is checked and stored in
                                    // treeName and treeId.
                                    if (TextUtils.equals(userConfig.getName(), tree.getName())) {
                                        treeAdapter.setChecked(j);
                                        treeName = tree.getName();
                                        treeId = tree.getId();
                                        hasChecked = true;
                                        break;
                                    }
                                }
                                // Example: the saved name matches none of three trees, so index 0
                                // is checked and its id and name become the selection.
                                if (!hasChecked) {
                                    treeAdapter.setChecked(0);
                                    treeId = trees.get(0).getId();
                                    treeName = trees.get(0).getName();
                                }
                            } else {
                                // Without a saved config, the first tree is always the default.
                                treeAdapter.setChecked(0);
                                treeId = trees.get(0).getId();
                                treeName = trees.get(0).getName();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the period list and chooses the starting period: the saved period when the config
     * exists, is not of type "book" and names a listed period; otherwise the first one. A null or
     * empty reply leaves both lists untouched.
     */
    @Override
    public void showKnowledgeTree(ExamQuestionTreeConfig examQuestionTreeConfig) {
        if (examQuestionTreeConfig != null) {
            ExamQuestionTreeConfig.ExamQuestionTreeConfigKnowledgeTree knowledgeTree = examQuestionTreeConfig.getKnowledgeTree();
            if (knowledgeTree != null) {
                List<ExamQuestionTreeConfig.ExamQuestionTreeConfigPeriod> trees = knowledgeTree.getChildren();
                if (trees != null && trees.size() > 0) {
                    periodAdapter.setData(trees);
                    if (userConfig != null) {
                        if (!TextUtils.equals(userConfig.getType(), "book")) {
                            boolean hasChecked = false;
                            for (int i = 0; i < trees.size(); i++) {
                                // Matching is by period name only. In this branch periodName is
                                // not set, but it equals userConfig.getPeriod() anyway, and
                                // saveConfig keeps the saved period when periodName is empty.
                                if (TextUtils.equals(trees.get(i).getName(), userConfig.getPeriod())) {
                                    updateTreeByPeriod(trees.get(i));
                                    periodAdapter.setChecked(i);
                                    hasChecked = true;
                                    break;
                                }
                            }
                            if (!hasChecked) {
                                periodName = trees.get(0).getName();
                                // The tree list is filled and preselected before the period is
                                // marked as checked.
                                updateTreeByPeriod(trees.get(0));
                                periodAdapter.setChecked(0);
                            }
                        } else {
                            // A config of type "book" is never matched against periods, so the
                            // first period is used and recorded.
                            periodName = trees.get(0).getName();
                            updateTreeByPeriod(trees.get(0));
                            periodAdapter.setChecked(0);
                        }
                    } else {
                        updateTreeByPeriod(trees.get(0));
                        periodAdapter.setChecked(0);
                        periodName = trees.get(0).getName();
                    }
                }
            }
        }
    }

    @Override
    public void onSetConfigResult(String subject, int result) {
        // Result 0 counts as success: a toast is shown, the host activity gets RESULT_OK and
        // closes. Any other code is shown in a toast and the screen stays open.
        if (result == 0) {
            ToastUtils.showShortText(getActivity(), "设置成功");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            ToastUtils.showShortText(getActivity(), "设置失败 code == " + result);
        }
    }

    @Override
    public void onRequestError(YxHttpResult httpResult) {
        // A null result shows nothing.
        if (httpResult != null) {
            ToastUtils.showShortText(getActivity(), "获取信息错误 code == " + httpResult.getCode());
        }
    }

    /**
     * Inner adapter for the period grid. It relies on the base adapter's dataList and checked
     * state, and reports taps on the name view to the fragment's listener.
     */
    public class PeriodAdapter extends BookConfigSettingBaseAdapter<ExamQuestionTreeConfig.ExamQuestionTreeConfigPeriod> {

        private OnPeriodCheckedListener periodListener;

        public PeriodAdapter(Context context) {
            super(context);
        }

        public void setOnPeriodCheckedListener(OnPeriodCheckedListener listener) {
            this.periodListener = listener;
        }

        @Override
        public void onBindViewHolder(SettingItemViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Binding stops early for empty data or a null item, leaving the row as the base
            // adapter bound it.
            if (dataList == null || dataList.size() == 0) {
                return;
            }
            final ExamQuestionTreeConfig.ExamQuestionTreeConfigPeriod period = dataList.get(position);
            if (period == null) {
                return;
            }
            holder.getNameView().setText(period.getName());
            holder.getNameView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (periodListener != null) {
                        // getAdapterPosition is read at click time rather than capturing the bound
                        // position, so the reported index matches the item's current place in the
                        // list.
                        periodListener.onPeriodChecked(holder.getAdapterPosition(), period);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as PeriodAdapter, but for the trees of the chosen period and subject.
     */
    public class TreeAdapter extends BookConfigSettingBaseAdapter<ExamQuestionTreeConfig.ExamQuestionTreeConfigTree> {

        private OnTreeCheckedListener treeListener;

        public TreeAdapter(Context context) {
            super(context);
        }

        public void setOnTreeCheckedListener(OnTreeCheckedListener listener) {
            this.treeListener = listener;
        }

        @Override
        public void onBindViewHolder(SettingItemViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            if (dataList == null || dataList.size() == 0) {
                return;
            }
            final ExamQuestionTreeConfig.ExamQuestionTreeConfigTree tree = dataList.get(position);
            if (tree == null) {
                return;
            }
            holder.getNameView().setText(tree.getName());
            holder.getNameView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (treeListener != null) {
                        // The tapped tree object is passed along with its position, so the
                        // listener can read its name and id without looking it up again.
                        treeListener.onTreeChecked(holder.getAdapterPosition(), tree);
                    }
                }
            });
        }
    }

    /**
     * Callback used by PeriodAdapter. The fragment supplies it as a lambda in initPeriodList.
     */
    public interface OnPeriodCheckedListener {
        void onPeriodChecked(int position, ExamQuestionTreeConfig.ExamQuestionTreeConfigPeriod period);
    }

    /**
     * Callback used by TreeAdapter. The fragment supplies it as a lambda in initTreeList.
     */
    public interface OnTreeCheckedListener {
        void onTreeChecked(int position, ExamQuestionTreeConfig.ExamQuestionTreeConfigTree tree);
    }

}
