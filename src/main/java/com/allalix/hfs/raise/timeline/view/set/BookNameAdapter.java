/*
 * Shows the books of one press version as selectable text cells and remembers the chosen book id
 * for each press version name in a map. setBooks sets the current version name, and every later
 * read and write of the selection uses that name as the key. A click stores the tapped book's id
 * under that key and rebinds all cells, so only the matching id stays highlighted. The constructor
 * seeds the map from the saved timeline, so its book shows as selected once its version is loaded.
 */
package com.allalix.hfs.raise.timeline.view.set;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLine;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBook;

import java.util.HashMap;
import java.util.List;

public class BookNameAdapter extends BaseRecyclerAdapter<SubjectBook.BooksBean, BookNameAdapter.NameHolder> {

    private String pressVersionName;
    /**
     * Keyed by press version name. A version with no entry has no selection, and getSelectedBookId
     * reports 0 for it.
     */
    private HashMap<String, Long> selectedBookIds = new HashMap<>();
    BookSetContract.View contractView;

    public BookNameAdapter(BookSetContract.View contractView, KnowledgeTimeLine timeLine) {
        super(contractView.getViewContext());
        this.contractView = contractView;
        if (timeLine != null && !TextUtils.isEmpty(timeLine.getPressVersionName())) {
            selectedBookIds.put(timeLine.getPressVersionName(), timeLine.getBookId());
        }
    }
    /**
     * Leaves the map and the views alone when the id already stored for the current version equals
     * the new one. Otherwise it stores the id and rebinds every cell so the previous highlight is
     * cleared.
     */
    public void setSelectedBookId(long selectedBookId) {
        if (selectedBookIds.containsKey(pressVersionName)) {
            if (selectedBookId == selectedBookIds.get(pressVersionName)) {
                return;
            }
        }
        selectedBookIds.put(pressVersionName, selectedBookId);
        notifyDataSetChanged();
    }

    public long getSelectedBookId() {
        return selectedBookIds.containsKey(pressVersionName) ? selectedBookIds.get(pressVersionName) : 0;
    }

    @Override
    public NameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = contractView.createBookView();
        return new NameHolder(textView);
    }

    public void setBooks(String pressVersionName, List<SubjectBook.BooksBean> books) {
        super.setData(books);
        this.pressVersionName = pressVersionName;
    }

    @Override
    public void onBindViewHolder(NameHolder holder, int position) {
        TextView name = (TextView) holder.itemView;
        SubjectBook.BooksBean booksBean = getItem(position);
        // With no entry for the current version, no cell is selected.
        if (selectedBookIds.containsKey(pressVersionName)) {
            name.setSelected(booksBean.getId() == selectedBookIds.get(pressVersionName));
        } else {
            name.setSelected(false);
        }
        name.setText(booksBean.getName());
        name.setOnClickListener((View v) -> {
            setSelectedBookId(booksBean.getId());
        });
    }

    public class NameHolder extends RecyclerView.ViewHolder {
        public NameHolder(TextView itemView) {
            super(itemView);
        }
    }
}
