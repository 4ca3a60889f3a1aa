/*
 * Renders the flattened question list of one exam paper with sticky headers. Each row's header id
 * comes from the block title that ExamPaperQuestionListActivity set on the question, so
 * consecutive questions of one block share a header. A row shows the question number, a difficulty
 * rating, the LaTeX content (description followed by the first stem) and, for choice questions,
 * the options in key order. Tapping a row opens ExamPaperQuestionDetailActivity with the whole
 * list and the tapped position.
 */
package com.allalix.hfs.knowledge.exampaper.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.exampaper.activity.ExamPaperQuestionDetailActivity;
import com.allalix.hfs.utils.extensions.LatexUtil;
import com.allalix.latex.LatexTextView;
import com.allalix.ui.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.allalix.yxrequest.raise.entity.latex.Block;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;
import com.allalix.yxrequest.raise.entity.latex.Stem;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperQuestionList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExamPaperQuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<ExamPaperQuestionListAdapter.HeadViewHolder> {

    private List<ExamPaperQuestionList.ExamPaperQuestion> questions;

    private Context context;

    public ExamPaperQuestionListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (questions != null && questions.size() != 0) {
            return questions.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (questions != null && questions.size() != 0) {
            ExamPaperQuestionListHolder holder = (ExamPaperQuestionListHolder) viewHolder;
            holder.bind(questions.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_exam_paper_question_list_item, parent, false);
        return new ExamPaperQuestionListHolder(view);
    }

    public void setData(List<ExamPaperQuestionList.ExamPaperQuestion> questions) {
        this.questions = questions;
        this.notifyDataSetChanged();
    }

    /**
     * Questions with equal titles get equal ids; the decoration draws a new header where the id
     * changes between neighbouring rows. A null or empty title gives 0.
     */
    @Override
    public long getHeaderId(int position) {
        if (questions != null && questions.size() != 0) {
            return hashTitle(questions.get(position).getTitle());
        }
        return 0l;
    }

    // Header id: a polynomial hash of the title's characters, so questions of one block share a header
    private long hashTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return 0l;
        }
        // A position-weighted hash of the character codes; for example "AB" gives 65 * 31 + 66 = 2081.
        long hash = 0l;
        char[] arr = title.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            hash = 31 * hash + arr[i];
        }
        // A negative id means "no header" to the decoration, so an overflowed hash drops its sign bit.
        return hash & Long.MAX_VALUE;
    }

    @Override
    public HeadViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_exam_paper_question_list_header, parent, false);
        return new HeadViewHolder(view);
    }

    /**
     * The header shows the title of the question at the position where the header starts.
     */
    @Override
    public void onBindHeaderViewHolder(HeadViewHolder holder, int position) {
        if (questions != null && questions.size() != 0) {
            holder.bind(questions.get(position));
        }
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
        }

        public void bind(ExamPaperQuestionList.ExamPaperQuestion question) {
            titleView.setText(question.getTitle());
        }

    }

    /**
     * Views are looked up once per holder. The bound question and its position are stored so that
     * a click opens the right entry.
     */
    public class ExamPaperQuestionListHolder extends RecyclerView.ViewHolder {

        private TextView numView;
        private RatingBar ratingBar;
        private LatexTextView contentView;
        private LinearLayout optionsLayout;

        private LinearLayout containerLayout;

        private ExamPaperQuestionList.ExamPaperQuestion question;
        private int position;

        public ExamPaperQuestionListHolder(View itemView) {
            super(itemView);
            numView = itemView.findViewById(R.id.num_tv);
            ratingBar = itemView.findViewById(R.id.difficulty_rating_bar);
            contentView = itemView.findViewById(R.id.content_tv);
            optionsLayout = itemView.findViewById(R.id.options_ll);
            containerLayout = itemView.findViewById(R.id.container_ll);

            containerLayout.setOnClickListener((v) -> {
                openDetail();
            });
        }

        /**
         * A null question leaves the holder untouched. A null block returns after the number and
         * rating are set, so the content and options are not redrawn.
         */
        public void bind(ExamPaperQuestionList.ExamPaperQuestion question, int position) {
            if (question == null) {
                return;
            }
            this.position = position;
            this.question = question;

            // The displayed number is one-based, so position 0 shows as question 1.
            numView.setText("第" + (this.position + 1) + "题");

            ratingBar.setRating(this.question.getDifficulty());

            Block block = question.getBlocks();
            if (block == null) {
                return;
            }

            String type = block.getTypes().get(0);
            List<KbLatex> contentLatexes = new ArrayList<KbLatex>();

            if (question.getDescription() != null) {
                contentLatexes.addAll(question.getDescription());
                // A plain text newline entry separates the description from the stem when both are
                // rendered in one LaTeX view.
                contentLatexes.add(new KbLatex("text", "\n"));
            }

            // Only the first stem is shown, so a block must carry at least one stem.
            Stem stem = block.getStems().get(0);
            contentLatexes.addAll(stem.getStem());

            contentView.setLatexs(LatexUtil.INSTANCE.toLatexList(contentLatexes));

            HashMap<String, List<KbLatex>> options = stem.getOptions();
            if (options != null && options.size() > 0) {
                //添加选择题选项
                optionsLayout.setVisibility(View.VISIBLE);
                // Holders are recycled, so option views from an earlier bind are removed first;
                // without this the options of several questions would pile up in one row.
                optionsLayout.removeAllViews();
                List<String> optionKeys = sortedOptionKeys(options);
                for (int i = 0; i < optionKeys.size(); i++) {
                    String key = optionKeys.get(i);
                    View optionView = LayoutInflater.from(context).inflate(R.layout.item_knowledge_exercise_option, optionsLayout, false);
                    TextView tvOption = (TextView) optionView.findViewById(R.id.tv_option);
                    LatexTextView tvOptionContent = (LatexTextView) optionView.findViewById(R.id.tv_option_content);
                    tvOption.setText(key + ".");
                    tvOptionContent.setText("");
                    List<KbLatex> latexList = options.get(key);
                    tvOptionContent.setLatexs(LatexUtil.INSTANCE.toLatexList(latexList));
                    optionsLayout.addView(optionView);
                }
            } else {
                optionsLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Collects the option keys and sorts them as strings, because HashMap iteration order is
         * not defined. For example, keys C, A, B come out as A, B, C.
         */
        private List<String> sortedOptionKeys(HashMap<String, List<KbLatex>> options) {
            Iterator iterator = options.entrySet().iterator();
            List<String> keys = new ArrayList<>();
            while (iterator.hasNext()) {
                Map.Entry<String, List<KbLatex>> entry = (Map.Entry<String, List<KbLatex>>) iterator.next();
                keys.add(entry.getKey());
            }
            Collections.sort(keys);
            return keys;
        }

        /**
         * Reads the adapter's whole list, not just this row, so the detail screen can page through
         * every question starting at the tapped position. The cast relies on the list being
         * serializable at runtime.
         */
        private void openDetail() {
            Intent intent = new Intent(context, ExamPaperQuestionDetailActivity.class);
            intent.putExtra("key_current_position", position);
            intent.putExtra("key_question_list", (Serializable) questions);
            context.startActivity(intent);
        }

    }
}
