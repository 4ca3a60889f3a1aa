/*
 * Shows a list of homework answers under sticky headers, where consecutive items with the same
 * name share one header. The sticky-header decoration calls getHeaderId for each position and
 * turns the item's name into a character-code sum, so equal names give equal ids. For each
 * distinct id it builds a header with onCreateHeaderViewHolder, and onBindHeaderViewHolder writes
 * the name into it. Each item row parses its answer text into LaTeX segments and shows them in a
 * LatexTextView, reading items from the inherited dataList.
 */
package com.allalix.hfs.homework.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.utils.extensions.LatexUtil;
import com.allalix.latex.LatexTextView;
import com.allalix.ui.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkAnswerItem;

public class HomeworkAnswerListAdapter extends BaseRecyclerAdapter<HomeworkAnswerItem, RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    public HomeworkAnswerListAdapter(Context c) {
        super(c);
    }

    @Override
    public long getHeaderId(int position) {
        if (dataList.size() != 0) {
            return charCodeSum(dataList.get(position).getName());
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter binds first; the answer text is set only when data exists.
        super.onBindViewHolder(holder, position);
        if (dataList.size() != 0) {
            // This cast holds because onCreateViewHolder only ever returns AnswerItemViewHolder.
            AnswerItemViewHolder viewHolder = (AnswerItemViewHolder) holder;
            final HomeworkAnswerItem bean = dataList.get(position);
            // The raw answer string is split by LatexUtil into LaTeX segments before the view
            // renders it.
            viewHolder.contentText.setLatexs(LatexUtil.INSTANCE.parseLatexs(bean.getAnswer()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnswerItemViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_home_work_answer_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderItemViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_home_work_answer_header, parent, false));
    }

    /**
     * Adds each UTF-16 char value into a long, so an empty string gives 0; a null input throws on
     * toCharArray.
     */
    private long charCodeSum(String input) {
        char[] charArray = input.toCharArray();
        long result = 0;
        for (int i = 0; i < charArray.length; i++) {
            result += charArray[i];
        }
        return result;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (dataList.size() != 0) {
            // This cast matches onCreateHeaderViewHolder, which only builds HeaderItemViewHolder.
            HeaderItemViewHolder viewHolder = (HeaderItemViewHolder) holder;
            viewHolder.headerText.setText(dataList.get(position).getName());
        }
    }

    /**
     * Caches the LaTeX text view, looked up once per inflated row instead of on every bind.
     */
    private static class AnswerItemViewHolder extends RecyclerView.ViewHolder {

        private LatexTextView contentText;

        public AnswerItemViewHolder(View itemView) {
            super(itemView);
            contentText = (LatexTextView) itemView.findViewById(R.id.content_tv);
        }
    }

    private static class HeaderItemViewHolder extends RecyclerView.ViewHolder {

        private TextView headerText;

        public HeaderItemViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.header_tv);
        }
    }
}
