/*
 * Lists the per-question scores of one exam paper in a RecyclerView. onCreate reads the ids and
 * sample flag from the arguments. The first onCreateView inflates the layout, sets up the adapter,
 * then picks a presenter by the sample flag and starts loading. The presenter reports back through
 * showScores, which hands the list to the adapter.
 */
package com.allalix.exam.lostAnalysis.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allalix.exam.R;
import com.allalix.exam.lostAnalysis.adapter.ExamQuestionLostScoreAdapter;
import com.allalix.exam.lostAnalysis.contract.ExamQuestionLostScoreContract;
import com.allalix.exam.lostAnalysis.presenter.ExamQuestionLostScorePresenter;
import com.allalix.exam.sample.presenter.ExamQuestionLostScoreSamplePresenter;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionScore;

import java.util.List;

public class ExamQuestionLostScoreFragment extends BaseFragment implements ExamQuestionLostScoreContract.ExamQuestionLostScoreView {
    private static final String KEY_EXAM_ID = "examId";
    private static final String KEY_PAPER_ID = "paperId";
    private static final String KEY_IS_SAMPLE = "isSample";

    private View rootView;
    private RecyclerView recyclerView;

    private String examId;
    private String paperId;
    private boolean isSample;
    private ExamQuestionLostScoreAdapter adapter;
    private ExamQuestionLostScoreContract.ExamQuestionLostScoreBasePresenter presenter;

    /**
     * Stores the ids and sample flag in the arguments Bundle under the same keys that onCreate
     * reads.
     */
    public static ExamQuestionLostScoreFragment newInstance(String examId, String paperId, boolean isSample) {
        ExamQuestionLostScoreFragment fragment = new ExamQuestionLostScoreFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EXAM_ID, examId);
        args.putString(KEY_PAPER_ID, paperId);
        args.putBoolean(KEY_IS_SAMPLE, isSample);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sample mode uses ExamQuestionLostScoreSamplePresenter, otherwise
     * ExamQuestionLostScorePresenter; both get this fragment as their view, and loading starts at
     * once with the ids read in onCreate.
     */
    private void initPresenter() {
        if (isSample) {
            presenter = new ExamQuestionLostScoreSamplePresenter(this);
        } else {
            presenter = new ExamQuestionLostScorePresenter(this);
        }

        presenter.loadScores(examId, paperId);
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ExamQuestionLostScoreAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments from newInstance; a null Bundle here would throw.
        Bundle arguments = getArguments();
        examId = arguments.getString(KEY_EXAM_ID);
        paperId = arguments.getString(KEY_PAPER_ID);
        isSample = arguments.getBoolean(KEY_IS_SAMPLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because the root is cached, the adapter and presenter are created and the load is
        // requested only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exam_question_lost_score, container, false);
            // The adapter is created before the presenter starts loading, so it exists by the time
            // any result reaches showScores.
            initRecyclerView();
            initPresenter();
        }

        return rootView;
    }

    /**
     * Replaces the adapter's content with the loaded list.
     */
    @Override
    public void showScores(List<ExamPaperQuestionScore> data) {
        adapter.setData(data);
    }

    @Override
    public void showScoreError(YxHttpResult hr) {

    }
}
