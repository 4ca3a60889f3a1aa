/*
 * Lists the questions of one paper, either all of them or only those typed "aplus", and downloads
 * the paper as a PDF. onCreate takes paperId from the arguments and has ARouter inject mPdfApi;
 * onCreateView builds the presenter, download helper and adapter once, then asks the presenter for
 * the questions. showQuestionList splits the result into the full and aplus lists and shows the
 * one that commonMode selects. After each load or error, and on every resume, the counts of both
 * lists go to the host, which must be RaiseBookQuestionListActivity. keyword and filePrefix, set
 * through their setters, name the list and the downloaded file.
 */
package com.allalix.hfs.knowledge.raisebook.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.PagerDownloadHelper;
import com.allalix.hfs.api.exam.PdfApi;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.raisebook.activity.RaiseBookQuestionListActivity;
import com.allalix.hfs.knowledge.raisebook.adapter.RaiseBookExamPaperQuestionListAdapter;
import com.allalix.hfs.knowledge.raisebook.contract.RaiseBookExamPaperQuestionListContract;
import com.allalix.hfs.knowledge.raisebook.presenter.RaiseBookExamPaperQuestionListPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.page.YxPage1A;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookExamPaperQuestionList;

import java.util.ArrayList;
import java.util.List;

public class RaiseBookQuestionListFragment extends BaseFragment implements RaiseBookExamPaperQuestionListContract.RaiseBookExamPaperQuestionListView {

    // 当前试卷id
    public String paperId;
    public RecyclerView recyclerView;
    public RaiseBookExamPaperQuestionListPresenter presenter;
    public View rootView;
    public RaiseBookExamPaperQuestionListAdapter adapter;
    public RaiseBookExamPaperQuestionList paperList;
    // 全部题目列表
    public List<RaiseBookExamPaperQuestionList.ExamPaperQuestion> commonQuestions;
    // 学霸题目列表
    public List<RaiseBookExamPaperQuestionList.ExamPaperQuestion> aplusQuestions;
    /**
     * False by default, so the aplus list is shown first; true shows every question.
     */
    public boolean commonMode = false;

    public static final String COMMON_TYPE = "common";

    public static final String APLUS_TYPE = "aplus";

    public YxPage1A noItemView;
    // 名称，用于列表展示和文件名
    public String keyword;
    // 文件名前缀
    public String filePrefix;

    /**
     * Filled by ARouter inject in onCreate and null until then.
     */
    @Autowired
    public PdfApi mPdfApi;

    public PagerDownloadHelper downloadHelper;

    public static RaiseBookQuestionListFragment newInstance(String paperId) {

        RaiseBookQuestionListFragment fragment = new RaiseBookQuestionListFragment();

        Bundle args = new Bundle();
        args.putString("paperId", paperId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance, and the injection must run before mPdfApi is used on
        // the next lines.
        paperId = getArguments().getString("paperId");
        ARouter.getInstance().inject(this);
        mPdfApi.requestPdfPermission(getActivity(), false);
        mPdfApi.openPdfViewer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept, so a recreated view reuses the same tree without loading the questions
        // again.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_raise_book_question_list, container, false);
            presenter = new RaiseBookExamPaperQuestionListPresenter();
            presenter.setView(this);
            // The current subject id is used as the download helper's cache directory argument.
            String cacheDir = KnowledgePref.getSubjectId();
            downloadHelper = new PagerDownloadHelper(getContext(), cacheDir, null);
            initViews();
            loadQuestions();
        }
        return rootView;

    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RaiseBookExamPaperQuestionListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // A keyword set before the views existed is applied here; setKeyword covers the case where
        // it is set later.
        if (!TextUtils.isEmpty(keyword)) {
            adapter.setRaiseBookName(keyword);
        }
        noItemView = rootView.findViewById(R.id.no_item_ll);
    }

    /**
     * 加载试题列表
     */
    private void loadQuestions() {
        presenter.loadQuestions(paperId);
    }

    @Override
    public void showQuestionList(RaiseBookExamPaperQuestionList paperList) {
        this.paperList = paperList;
        if(paperList != null) {
            commonQuestions = paperList.getQuestions();
            // With no questions, aplusQuestions, the adapter and the empty view are left as they
            // were, and only the counts are refreshed.
            if(commonQuestions != null && commonQuestions.size() > 0) {
                // 展示学霸试题列表
                aplusQuestions = new ArrayList<>();
                for(int i = 0; i < commonQuestions.size(); i++) {
                    RaiseBookExamPaperQuestionList.ExamPaperQuestion question = commonQuestions.get(i);
                    // The subset is matched on the "aplus" type string. The adapter shows the
                    // list that matches commonMode.
                    if(TextUtils.equals(question.getType(), APLUS_TYPE)) {
                        aplusQuestions.add(question);
                    }
                }
                // Reapplies the current mode so the adapter gets the newly built lists.
                setCommonMode(commonMode);
            }
            updateCounts();
        }
    }

    public void setCommonMode(boolean commonMode) {
        this.commonMode = commonMode;
        // The chosen list goes to the adapter, and a null or empty list shows noItemView in its
        // place.
        if(commonMode) {
            adapter.setQuestions(commonQuestions);
            if(commonQuestions != null && commonQuestions.size() > 0) {
                noItemView.setVisibility(View.GONE);
            } else {
                noItemView.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.setQuestions(aplusQuestions);
            if(aplusQuestions != null && aplusQuestions.size() > 0) {
                noItemView.setVisibility(View.GONE);
            } else {
                noItemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the name and passes it on to the adapter once the adapter exists.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (adapter != null) {
            adapter.setRaiseBookName(keyword);
        }
    }

    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
    }

    @Override
    public void showQuestionListError(YxHttpResult httpResult) {
        // Counts are refreshed even on failure, from whatever lists were loaded before.
        updateCounts();
        if(httpResult != null) {
            ToastUtils.showShortText(getActivity(), httpResult.getMessage() + httpResult.getCode());
        }
    }

    /**
     * 下载试卷
     */
    public void downloadPaper(boolean isPortrait) {
        // The file name joins prefix and keyword, e.g. "A" and "B" give "A_B"; a null part appears
        // as "null".
        String name = filePrefix + "_" + keyword;
        // The flag passed to the helper equals commonMode, so the download follows the list on
        // screen.
        if(commonMode) {
            downloadHelper.downloadPdfPaper(mPdfApi, paperId, name, true, isPortrait);
        } else {
            downloadHelper.downloadPdfPaper(mPdfApi, paperId, name, false, isPortrait);
        }
    }

    /**
     * 更新筛选显示数量
     */
    public final void updateCounts() {

        // Assumes the host activity is RaiseBookQuestionListActivity; any other host fails the
        // cast.
        RaiseBookQuestionListActivity activity = (RaiseBookQuestionListActivity) getActivity();
        int count1 = 0;
        if(commonQuestions != null && commonQuestions.size() != 0) {
            count1 = commonQuestions.size();
        }
        int count2 = 0;
        if(aplusQuestions != null && aplusQuestions.size() != 0) {
            count2 = aplusQuestions.size();
        }
        // The aplus count is passed first and the full count second, e.g. 10 questions with 3 of
        // type aplus give (3, 10).
        activity.updateQuestionCounts(count2, count1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the PDF cache held by mPdfApi when the fragment is destroyed.
        mPdfApi.clearPdfCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are sent to the host again each time the fragment resumes.
        updateCounts();
    }
}
