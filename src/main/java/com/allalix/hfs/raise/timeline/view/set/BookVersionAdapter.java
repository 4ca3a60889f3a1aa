/*
 * Lists the press versions as selectable text cells and tracks the selected one by name.
 * updateData sets that name before handing over the list, so the first bind already shows it. A
 * tap marks the tapped version and then asks the view to show that version's books, which is how
 * the book list follows the version choice.
 */
package com.allalix.hfs.raise.timeline.view.set;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBook;

import java.util.List;

public class BookVersionAdapter extends BaseRecyclerAdapter<SubjectBook.PressVersionsBean, BookVersionAdapter.VersionHolder> {

    BookSetContract.View contractView;
    private String selectedVersion;

    public BookVersionAdapter(BookSetContract.View view) {
        super(view.getViewContext());
        this.contractView = view;
    }

    private void setSelectedVersion(String selectedVersion) {
        // TextUtils.equals treats two nulls as equal, so a repeated tap on the selected version
        // skips the full rebind.
        if (TextUtils.equals(this.selectedVersion, selectedVersion)) {
            return;
        }
        this.selectedVersion = selectedVersion;
        notifyDataSetChanged();
    }

    @Override
    public VersionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = contractView.createBookView();
        return new VersionHolder(textView);
    }

    public void updateData(List<SubjectBook.PressVersionsBean> pressVersions, String selectedVersion) {
        this.selectedVersion = selectedVersion;
        setData(pressVersions);
    }

    @Override
    public void onBindViewHolder(VersionHolder holder, int position) {
        TextView name = (TextView) holder.itemView;
        SubjectBook.PressVersionsBean booksBean = getItem(position);
        name.setSelected(TextUtils.equals(booksBean.getPressVersionName() , selectedVersion));
        name.setText(booksBean.getPressVersionName());
        // showBooks is called even when the version was already selected, so a repeated tap hands
        // its books to the book adapter again.
        name.setOnClickListener((View v) -> {
            setSelectedVersion(booksBean.getPressVersionName());
            contractView.showBooks(booksBean.getPressVersionName(), booksBean.getBooks());
        });
    }


    public class VersionHolder extends RecyclerView.ViewHolder {

        public VersionHolder(TextView itemView) {
            super(itemView);
        }
    }
}
