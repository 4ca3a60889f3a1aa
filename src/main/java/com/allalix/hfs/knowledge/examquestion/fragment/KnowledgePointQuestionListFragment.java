/*
 * Lists the questions of one knowledge point, PAGE_SIZE (10) at a time, with source, type and
 * difficulty filters, multi-select and download of the chosen questions as a paper. onCreateView
 * builds the presenter, the download helper and the views once, then loads the first page.
 * Load-more and applyFilter both go through loadQuestions with the current filters and offset. The
 * presenter answers in onQuestionListLoaded or onQuestionListError, which extend questions, move
 * offset and switch between the list and the empty page. The adapter's selection arrives in
 * onItemChosen and fills selectedIds. The download button then checks storage permission, storage
 * and Wi-Fi before showDownloadDialog. The dialog and resetChosen expect the host to be
 * KnowledgePointQuestionListActivity.
 */
package com.allalix.hfs.knowledge.examquestion.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.PagerDownloadHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.credit.task.PostOperationTask;
import com.allalix.hfs.knowledge.examquestion.activity.KnowledgePointQuestionListActivity;
import com.allalix.hfs.knowledge.examquestion.adapter.KnowledgePointQuestionListAdapter;
import com.allalix.hfs.knowledge.examquestion.contract.ExamQuestionListContract;
import com.allalix.hfs.knowledge.examquestion.presenter.ExamQuestionListPresenter;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.page.YxPage1A;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxBottomDialog;
import com.allalix.ui.loadmore.LoadMoreRecyclerView;
import com.allalix.utils.ArrayUtils;
import com.allalix.utils.FileUtil;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.KbQuestionDetail;
import com.allalix.yxrequest.tikuApi.entity.KnowledgePointQuestionList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

public class KnowledgePointQuestionListFragment extends BaseFragment implements KnowledgePointQuestionListAdapter
        .OnItemChosenListener,
        ExamQuestionListContract.ExamQuestionListView, LoadMoreRecyclerView.OnLoadMoreListener {

    private static final String TAG = "KnowledgePointQuestionListFragment";
    private static final int PAGE_SIZE = 10;
    private long pointId;
    private LoadMoreRecyclerView recyclerView;
    private KnowledgePointQuestionListAdapter adapter;
    /**
     * Question ids of the current choice, rebuilt in full on each onItemChosen call and cleared by
     * resetChosen(10001).
     */
    private List<Long> selectedIds = new ArrayList<>();
    private RelativeLayout downloadTipLayout;
    private Button chosenOkButton;
    private TextView chosenSizeView;
    private LinearLayout sizeLayout;
    private YxPage1A emptyPage;
    private TextView sizeText;
    /**
     * Every question loaded since the last filter change; its size feeds loadedCount and the
     * offset step.
     */
    private List<KbQuestionDetail> questions;
    private String sourceFilter;
    private ExamQuestionListPresenter presenter;
    /**
     * Offset sent with the next request; 0 means the next result replaces the adapter's data
     * instead of being appended.
     */
    private int offset = 0;
    private int totalCount; // 服务器返回的题目总数
    private int loadedCount; // 已加载的题目数

    // 难度、题型、来源过滤条件
    private String difficulty;
    private String questionType;
    private LinearLayoutManager layoutManager;
    /**
     * Inflated once and kept, so onCreateView returns the same views, presenter and loaded data
     * when it runs again.
     */
    private View rootView;
    private PostOperationTask postTask = new PostOperationTask();
    /**
     * Passed to the download helper with the ids; it stays null unless setSectionId was called
     * first.
     */
    private String sectionId;
    private PagerDownloadHelper downloadHelper;

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    @Override
    public void onLoadMore() {
        loadQuestions();
    }


    /**
     * Returns 10002 before the adapter exists, the same mode the download dialog sets when it
     * closes.
     */
    public int getAdapterState() {
        if (adapter != null) {
            return adapter.getMode();
        }
        return 10002;
    }

    /**
     * Returns true only when an external files path exists and Wi-Fi is connected. On mobile data
     * it shows a warning whose continue button opens the download dialog directly. It then returns
     * false, so the caller does not open the dialog a second time.
     */
    private boolean canDownload() {
        if (TextUtils.isEmpty(FileUtil.getExternalAppFilesPath(requireContext()))) {
            ToastUtils.showShortText(getActivity(), "未发现有效的存储卡");
            return false;
        }
        if (!NetWorkStateUtils.isWifiConnected(getActivity())) {
            DialogUtil.createOkAlertBuilder(getActivity(), "下载功能比较消耗流量，建议您\n在wifi下使用！")
                    .setPositiveButton("继续下载", (dialog, which) -> showDownloadDialog())
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
            return false;
        }
        return true;
    }

    /**
     * 通知网络接口请求题目信息
     */
    private void loadQuestions() {
        // The result comes back through onQuestionListLoaded or onQuestionListError, which update
        // offset for the following call.
        presenter.loadQuestionList(pointId, difficulty, questionType, sourceFilter, PAGE_SIZE, offset);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        loadQuestions();
    }

    private void initViews() {
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(com.allalix.hfs.knowledge.R.id.recycler_view);
        recyclerView.setOnLoadMoreListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new KnowledgePointQuestionListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChosenListener(this);
        downloadTipLayout = (RelativeLayout) rootView.findViewById(com.allalix.hfs.knowledge.R.id.download_tip_rl);
        chosenOkButton = (Button) rootView.findViewById(com.allalix.hfs.knowledge.R.id.chosen_ok_btn);
        // Must run after chosenOkButton is assigned.
        updateDownloadButton();
        chosenOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The storage and Wi-Fi checks run only from the granted callback, after both
                // storage permissions are held.
                OnGrantedListener listener = () -> {
                    if (canDownload()) {
                        showDownloadDialog();
                    }
                };
                PermissionUtil.Companion.with(getActivity())
                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .onGranted(() -> {
                            listener.onGranted();
                            // The callback is a Kotlin function returning Unit, so Java code must
                            // return Unit.INSTANCE.
                            return Unit.INSTANCE;
                        });
            }
        });

        chosenSizeView = (TextView) rootView.findViewById(com.allalix.hfs.knowledge.R.id.chosen_size_tv);
        sizeLayout = (LinearLayout) rootView.findViewById(com.allalix.hfs.knowledge.R.id.size_ll);
        emptyPage = (YxPage1A) rootView.findViewById(com.allalix.hfs.knowledge.R.id.no_item_ll);
        sizeText = (TextView) rootView.findViewById(com.allalix.hfs.knowledge.R.id.size_tv);
        if (selectedIds.size() == 0) {
            chosenOkButton.setEnabled(false);
        }
    }

    private void updateDownloadButton() {
        // When shielded, the button shows, centred and without an icon, only if downloads are
        // enabled in KnowledgePref. Otherwise it is always visible, with the vip icon on its left.
        if (ShieldUtil.isShielded()) {
            if (!KnowledgePref.isDownloadEnabled()) {
                chosenOkButton.setVisibility(View.GONE);
            } else {
                chosenOkButton.setVisibility(View.VISIBLE);
                chosenOkButton.setGravity(Gravity.CENTER);
            }
        } else {
            Drawable drawable = ContextCompat.getDrawable(requireContext(),
                    com.allalix.hfs.knowledge.R.drawable.exam_paper_download_icon_vip);
            chosenOkButton.setGravity(Gravity.CENTER_VERTICAL);
            chosenOkButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            chosenOkButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求题目失败时的处理
     */
    @Override
    public void onQuestionListError(YxHttpResult error) {
        if (error != null) {
            // Code 5 adds a "no more questions" toast but still falls through to the state
            // handling below.
            if (error.getCode() == 5) {
                Toast.makeText(getActivity(), "没有更多试题了", Toast.LENGTH_SHORT).show();
            }
            // In load state 1002 the loaded list is kept and the state moves to 1003. In any other
            // state the list and questions are emptied and the empty page is shown with a count of
            // 0.
            if (adapter.getLoadState() == 1002) {
                adapter.setLoadState(1003);
            } else {
                adapter.setData(null);
                if (questions != null) {
                    questions.clear();
                }
                sizeLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyPage.setVisibility(View.VISIBLE);
                sizeText.setText("共0道题");
            }
        }
    }

    /**
     * The id is read back in onCreate; without arguments pointId stays 0.
     */
    public static KnowledgePointQuestionListFragment newInstance(long id) {
        KnowledgePointQuestionListFragment fragment = new KnowledgePointQuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pointId = bundle.getLong("id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(com.allalix.hfs.knowledge.R.layout.fragment_knowledge_point_question_list,
                    container, false);
            presenter = new ExamQuestionListPresenter();
            presenter.setView(this);
            questions = new ArrayList<>();
            String subjectId = KnowledgePref.getSubjectId();
            // The helper shares the presenter's tikuService, so the presenter has to be created
            // first.
            downloadHelper = new PagerDownloadHelper(getContext(), subjectId, presenter.getTask().tikuService);
            initViews();
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        postTask = null;
    }

    /**
     * The tip is hidden, then a bottom dialog offers cancel, without answers and with answers.
     * Each choice dismisses the dialog, sets adapter mode 10002 and tells the activity to reset
     * its download text.
     */
    public void showDownloadDialog() {
        UmengEvent.onEvent(getActivity(), "kb_stk_Bqxz");
        downloadTipLayout.setVisibility(View.GONE);
        YxBottomDialog.Builder builder = new YxBottomDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity())
                .inflate(com.allalix.hfs.knowledge.R.layout.layout_exam_question_download_dialog, null);
        builder.setCustomView(view).setNegativeButton(com.allalix.hfs.knowledge.R.string.cancel,
                new DialogInterface.OnClickListener
                () {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                adapter.setMode(10002);
                ((KnowledgePointQuestionListActivity) getActivity()).resetDownloadText();
            }
        });
        YxBottomDialog dialog = builder.create();
        view.findViewById(com.allalix.hfs.knowledge.R.id.no_answer).setOnClickListener(v -> {
            dialog.dismiss();
            adapter.setMode(10002);
            ((KnowledgePointQuestionListActivity) getActivity()).resetDownloadText();
            // With nothing selected, the dialog still closes and resets the mode, but no download
            // starts. Ids are comma-joined, e.g. [12, 34] becomes "12,34"; false requests the
            // paper without answers.
            if (selectedIds.size() > 0) {
                String ids = ArrayUtils.join(selectedIds, ",");
                downloadHelper.downloadPaperByMode(ids, sectionId, false, () -> {
                    postTask.postDownload(KnowledgePointQuestionListFragment.this);
                    return Unit.INSTANCE;
                });
            }
        });
        view.findViewById(com.allalix.hfs.knowledge.R.id.with_answer).setOnClickListener(v -> {
            dialog.dismiss();
            adapter.setMode(10002);
            ((KnowledgePointQuestionListActivity) getActivity()).resetDownloadText();
            if (selectedIds.size() > 0) {
                String ids = ArrayUtils.join(selectedIds, ",");
                // Same as the no-answer path, but true requests answers included.
                downloadHelper.downloadPaperByMode(ids, sectionId, true, () -> {
                    postTask.postDownload(KnowledgePointQuestionListFragment.this);
                    return Unit.INSTANCE;
                });
            }
        });
        dialog.show();
    }

    public void resetChosen(int mode) {
        // The counter text resets to 0 in every mode. Only mode 10001 also clears selectedIds,
        // disables the button and shows the tip; other modes hide the tip but keep the selection.
        chosenSizeView.setText("已选择" + String.valueOf(0) + "道题");
        if (mode == 10001) {
            downloadTipLayout.setVisibility(View.VISIBLE);
            selectedIds.clear();
            chosenOkButton.setEnabled(false);
        } else {
            downloadTipLayout.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.setMode(mode);
        }
    }

    @Override
    public void onItemChosen(HashMap<Integer, Long> map) {
        if (map != null) {
            selectedIds.clear();
            chosenSizeView.setText("已选择" + String.valueOf(map.size()) + "道题");
            Set<Map.Entry<Integer, Long>> set = map.entrySet();
            if (set.size() != 0) {
                for (Map.Entry<Integer, Long> entry : set) {
                    selectedIds.add(entry.getValue());
                }
            }
        }
        if (selectedIds.size() == 0) {
            chosenOkButton.setEnabled(false);
        } else {
            chosenOkButton.setEnabled(true);
        }
    }

    public void applyFilter(String newSourceFilter, String newQuestionType, String newDifficultyFilter) {
        // Resetting offset and the accumulated list makes the next result replace the adapter's
        // data from the first page.
        offset = 0;
        if (questions != null) {
            questions.clear();
        } else {
            questions = new ArrayList<>();
        }
        this.sourceFilter = newSourceFilter;
        // The "all sources", "all difficulties" and "all types" labels become null, so no value is
        // sent for that filter.
        if (TextUtils.equals(newSourceFilter, "全部来源")) {
            this.sourceFilter = null;
        }
        this.difficulty = newDifficultyFilter;
        if (TextUtils.equals(newDifficultyFilter, "全部难度")) {
            this.difficulty = null;
        }
        this.questionType = newQuestionType;
        if (TextUtils.equals(this.questionType, "全部题型")) {
            this.questionType = null;
        }
        loadQuestions();
    }

    @Override
    public void onQuestionListLoaded(KnowledgePointQuestionList list) {
        if (list != null) {
            List<KbQuestionDetail> questionList = list.getQuestions();
            // totalCount comes from the server even when the page itself is empty.
            totalCount = list.getTotalNum();
            if (questionList != null && questionList.size() > 0) {
                // 保存已经加载的题到questions列表中
                questions.addAll(questionList);
                loadedCount = questions.size();
                // Offset 0 means the first page, which replaces the adapter's data; later pages
                // set load state 1003 and are appended.
                if (offset == 0) {
                    adapter.setData(questionList);
                } else {
                    adapter.setLoadState(1003);
                    adapter.addData(questionList);
                }
                // 在返回更多数据后需要修改offset的偏移量，以保证下一次的偏移量正确
                if (questions.size() < PAGE_SIZE) {
                    // For example, a first page of 10 moves offset from 0 to 10, while a first
                    // page of 7 sets it to 7.
                    offset = questions.size();
                } else {
                    // The step is PAGE_SIZE, not the page length: a second page of 5 questions
                    // still moves offset from 10 to 20.
                    offset += PAGE_SIZE;
                }
            } else {
                // For a null or empty page, loadedCount keeps the count already held.
                if (questions != null) {
                    loadedCount = questions.size();
                }
                if (offset == 0) {
                    adapter.setData(questionList);
                } else {
                    // A later empty page changes nothing unless the load state is 1002, which
                    // moves to 1003 with a "no more data" toast.
                    if (adapter.getLoadState() == 1002) {
                        adapter.setLoadState(1003);
                        ToastUtils.showShortText(getActivity(), "没有更多数据了");
                    }

                }
            }
            // Visibility depends on loadedCount, so the list stays visible after an empty later
            // page.
            if (loadedCount <= 0) {
                sizeLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyPage.setVisibility(View.VISIBLE);
            } else {
                sizeLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                emptyPage.setVisibility(View.GONE);
            }
            sizeText.setText("共" + totalCount + "道题");
        } else if (adapter.getLoadState() == 1002) {
            adapter.setLoadState(1003);
        }
    }
}
