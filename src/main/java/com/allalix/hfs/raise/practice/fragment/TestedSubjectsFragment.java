/*
 * Lists the exam questions found in the knowledge info of the point named by the "knowledge_id"
 * argument. onCreateView builds the view and sends the request only while recyclerView is null;
 * later calls return the parent of recyclerView. The answer refills the shared questions list,
 * which QuestionAdapter reads by position. The adapter is then refreshed and the empty view
 * toggled.
 */
package com.allalix.hfs.raise.practice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.knowledge.task.KbCommonTask;
import com.allalix.hfs.raise.R;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The child's exam questions that tested the knowledge point.
 */
public class TestedSubjectsFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    /**
     * Also marks whether the view has already been built.
     */
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Filled only in onValue, which io2Main delivers on the main thread where the adapter reads
     * it.
     */
    private final List<KnowledgeInfo.ExamQuestion> questions = new ArrayList<>();

    public static TestedSubjectsFragment newInstance(String knowledgeId) {
        TestedSubjectsFragment fragment = new TestedSubjectsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("knowledge_id", knowledgeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (recyclerView == null) {
            View rootView = inflater.inflate(R.layout.fragment_tested_subjects, container, false);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            emptyView = rootView.findViewById(R.id.empty_tv);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new QuestionAdapter());
            loadQuestions();
            return rootView;
        }
        // This returns the inflated root only while recycler_view is a direct child of that root.
        return (View) recyclerView.getParent();
    }

    private void loadQuestions() {
        addDisposable(new KbCommonTask().fetchKnowledgeInfo(getArguments().getString("knowledge_id"))
                .compose(YxSchedulers.<YxHttpResult<KnowledgeInfo>>io2Main())
                .subscribeWith(new YxSubscriber<YxHttpResult<KnowledgeInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<KnowledgeInfo> result) {
                        // Cleared before the result is checked, so a failed answer ends with an
                        // empty list and the empty view.
                        questions.clear();
                        if (result.isSuccess() && result.getData() != null) {
                            questions.addAll(ListUtils.emptyIfNull(result.getData().getQuestions()));
                        }
                        // The whole list is redrawn, since all its items may have changed.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        emptyView.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    private class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass. Its views are looked up
            // by id on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tested_question, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The title joins paper type and date with no separator. For stars, difficulty 4 gives
            // (4 + 1) × 0.5 = 2.5.
            KnowledgeInfo.ExamQuestion question = questions.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(question.getPaperType() + question.getPaperDate());
            // The same stars as the question's page: difficulty d gives (d + 1) / 2.
            ((RatingBar) holder.itemView.findViewById(R.id.iv_diffcult)).setRating((question.getDifficulty() + 1) * 0.5F);
        }

        @Override
        public int getItemCount() {
            // Read from the same list that onValue refills.
            return questions.size();
        }
    }
}
