/*
 * Builds on the load-more base adapter, which holds the items and the footer. setData replaces the
 * items with a copy of the given list, and addData appends a page. Each bound row numbers the
 * question by its position, shows its difficulty, and renders the description followed by the
 * first stem as LaTeX. The mode field is read both at bind and at tap time: it decides whether a
 * tap toggles the row in the chosen map or opens the detail screen. Changing the mode clears all
 * choices and rebinds every row.
 */
package com.allalix.hfs.knowledge.examquestion.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.examquestion.activity.KnowledgePointQuestionDetailActivity;
import com.allalix.hfs.utils.extensions.LatexUtil;
import com.allalix.latex.LatexTextView;
import com.allalix.ui.loadmore.LoadMoreRecyclerViewBaseAdapter;
import com.allalix.yxrequest.raise.entity.latex.Block;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;
import com.allalix.yxrequest.tikuApi.entity.KbQuestionDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A knowledge point's questions, loaded page by page. In mode 10002 a question opens its detail; in mode 10001
 * (choosing questions to download) a tap checks it, and the chosen questions (position → id) go to the listener.
 */
public class KnowledgePointQuestionListAdapter
        extends LoadMoreRecyclerViewBaseAdapter<KbQuestionDetail, RecyclerView.ViewHolder> {

    public static final int MODE_CHOOSE = 10001;
    public static final int MODE_NORMAL = 10002;

    /**
     * Rows start in normal mode, so taps open the detail screen until setMode switches them.
     */
    private int mode = MODE_NORMAL;
    /**
     * Keyed by adapter position, not by question id. The listener receives this map itself, not a
     * copy, so it sees later toggles too.
     */
    private final HashMap<Integer, Long> chosen = new HashMap<>();
    /**
     * May stay null; choices are still kept, but no one is told about them.
     */
    private OnItemChosenListener onItemChosenListener;

    public interface OnItemChosenListener {
        void onItemChosen(HashMap<Integer, Long> map);
    }

    public KnowledgePointQuestionListAdapter(Context context) {
        super(context);
    }

    public void setOnItemChosenListener(OnItemChosenListener listener) {
        this.onItemChosenListener = listener;
    }

    public int getMode() {
        return mode;
    }

    /** A new mode starts with nothing chosen. */
    public void setMode(int mode) {
        this.mode = mode;
        // Clearing here keeps a choice made earlier from showing as checked after switching back
        // into choose mode.
        chosen.clear();
        notifyDataSetChanged();
    }

    public void setData(List<KbQuestionDetail> questions) {
        // Stores a copy, so later changes to the caller's list do not alter the rows; null is
        // passed on as null.
        setItems(questions == null ? null : new ArrayList<>(questions));
    }

    public void addData(List<KbQuestionDetail> questions) {
        // Appended as given, without a copy.
        appendItems(questions);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater from, ViewGroup parent) {
        return new QuestionViewHolder(from.inflate(R.layout.layout_knowledge_point_question_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater from, ViewGroup parent) {
        return new RecyclerView.ViewHolder(from.inflate(R.layout.layout_load_more_footer, parent, false)) {
        };
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, KbQuestionDetail question, int position) {
        // A null item binds nothing and leaves whatever the recycled row last showed.
        if (question == null) {
            return;
        }
        QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
        // Numbered from one by position, e.g. position 0 shows as "第1题".
        viewHolder.numText.setText("第" + (position + 1) + "题");
        viewHolder.ratingBar.setRating(question.getDifficulty());
        List<KbLatex> content = new ArrayList<>();
        if (question.getDescription() != null) {
            content.addAll(question.getDescription());
            // A newline text piece separates the description from the stem that follows.
            content.add(new KbLatex("text", "\n"));
        }
        Block block = question.getBlocks();
        // Every link is checked, because the blocks, the stems and the first stem's content may
        // each be missing. In that case only the description shows, or nothing at all.
        if (block != null && block.getStems() != null && !block.getStems().isEmpty()
                && block.getStems().get(0).getStem() != null) {
            content.addAll(block.getStems().get(0).getStem());
        }
        viewHolder.contentText.setLatexs(LatexUtil.INSTANCE.toLatexList(content));
        viewHolder.checkBox.setVisibility(mode == MODE_CHOOSE ? View.VISIBLE : View.GONE);
        // Set on every bind, so a recycled row shows this position's choice and not the previous
        // position's.
        viewHolder.checkBox.setChecked(chosen.containsKey(position));
        viewHolder.itemView.setOnClickListener(v -> {
            if (mode == MODE_CHOOSE) {
                // Toggles the choice: a second tap removes it, e.g. tapping position 3 twice
                // leaves it unchosen.
                if (chosen.containsKey(position)) {
                    chosen.remove(position);
                } else {
                    chosen.put(position, question.getId());
                }
                // Only this row's checkbox is updated; the adapter is not notified.
                viewHolder.checkBox.setChecked(chosen.containsKey(position));
                if (onItemChosenListener != null) {
                    // Called after every toggle with the whole current map, including when the map
                    // becomes empty.
                    onItemChosenListener.onItemChosen(chosen);
                }
            } else {
                Intent intent = new Intent(context, KnowledgePointQuestionDetailActivity.class);
                intent.putExtra(KnowledgePointQuestionDetailActivity.EXTRA_QUESTION, question);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    private static class QuestionViewHolder extends RecyclerView.ViewHolder {
        private final TextView numText;
        private final RatingBar ratingBar;
        private final LatexTextView contentText;
        private final CheckBox checkBox;

        QuestionViewHolder(View itemView) {
            super(itemView);
            numText = itemView.findViewById(R.id.num_tv);
            ratingBar = itemView.findViewById(R.id.difficulty_rating_bar);
            contentText = itemView.findViewById(R.id.content_tv);
            checkBox = itemView.findViewById(R.id.check_box);
        }
    }
}
