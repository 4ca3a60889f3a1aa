/*
 * Lists book sections under sticky chapter headers and draws a divider under each row except the
 * last row of a chapter. Sections arrive already flattened, with each one carrying its chapter
 * name. getHeaderId sums that name's character codes, so consecutive sections of one chapter share
 * a header. Tapping a row logs an event through UmengEvent and opens HomeworkAnswerListActivity
 * with the section id, the section name and the grade label. Callers set that label with
 * setGradeName; it stays null until they do.
 */
package com.allalix.hfs.homework.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.homework.activity.HomeworkAnswerListActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkBookDetail;

public class HomeworkBookDetailListAdapter
        extends BaseRecyclerAdapter<HomeworkBookDetail.HomeworkBookSection, RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Label passed with every section tap; it is read at tap time, so a later setGradeName call
     * affects rows that are already bound.
     */
    private String gradeName;

    public HomeworkBookDetailListAdapter(Context c) {
        super(c);
    }

    /**
     * Adds each UTF-16 char value into a long; an empty name gives 0, and a null name throws on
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
    public long getHeaderId(int position) {
        // Keys the header on the chapter name, not the section name, so all sections of a chapter
        // that sit next to each other share one header; an empty list returns -1.
        if (dataList.size() != 0) {
            return charCodeSum(dataList.get(position).getChapterName());
        }
        return -1;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (dataList.size() != 0) {
            final HomeworkBookDetail.HomeworkBookSection chapter = dataList.get(position);
            SectionViewHolder viewHolder = (SectionViewHolder) holder;
            viewHolder.nameText.setText(chapter.getName());
            // The lambda captures this row's section, and rebinding a recycled holder replaces the
            // listener, so a tap always opens the section currently shown.
            viewHolder.sectionLayout.setOnClickListener(view -> openSection(chapter.getId(), chapter.getName()));
            // Resets the divider to visible first, because a recycled holder may still be
            // INVISIBLE from its last binding.
            viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            // The last item keeps its divider. Other rows hide the divider when the next section
            // is in a different chapter. For example, with sections A1 and A2 in chapter "A" and
            // B1 in chapter "B", A1 shows a divider, A2 hides it, and B1 shows it because it is
            // last.
            if (position < dataList.size() - 1) {
                HomeworkBookDetail.HomeworkBookSection nextSection = dataList.get(position + 1);
                if (nextSection != null) {
                    // TextUtils.equals treats two null chapter names as equal, so such rows keep
                    // their divider.
                    if (!TextUtils.equals(chapter.getChapterName(), nextSection.getChapterName())) {
                        // INVISIBLE keeps the divider's space, so the row height stays the same
                        // whether or not it shows.
                        viewHolder.bottomDivider.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.bottomDivider.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_home_work_book_detail_section_item, parent, false));
    }

    private class SectionViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private RelativeLayout sectionLayout;
        private View bottomDivider;

        public SectionViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.section_name_tv);
            sectionLayout = (RelativeLayout) itemView.findViewById(R.id.section_rl);
            bottomDivider = itemView.findViewById(R.id.bottom_divider);
        }
    }

    /**
     * Logs the tap, then starts the answer list with the section id, the section name and the
     * grade label as string extras, using the adapter's context.
     */
    private void openSection(String id, String name) {
        UmengEvent.onEvent(context, "kb_zyds_sx_Bsxzj");
        Intent mIntent = new Intent(context, HomeworkAnswerListActivity.class);
        mIntent.putExtra("key_section_id", id);
        mIntent.putExtra("key_section_name", name);
        mIntent.putExtra("key_grade_name", gradeName);
        context.startActivity(mIntent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new SectionHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_home_work_book_detail_section_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (dataList.size() != 0) {
            SectionHeaderViewHolder viewHolder = ((SectionHeaderViewHolder) holder);
            // The header text is the chapter name, the same value that getHeaderId sums.
            viewHolder.headerText.setText(dataList.get(position).getChapterName());
        }
    }


    private class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView headerText;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.header_tv);
        }
    }

}
