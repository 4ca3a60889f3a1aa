package com.allalix.hfs.raise.timeline.view.set;

import android.widget.TextView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLine;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBook;

import java.util.List;

/**
 * Splits the textbook setting screen into two roles. The presenter loads press versions and saves
 * the chosen book for a subject. The view shows versions and books, builds the cells both adapters
 * use and receives the save result.
 */
public interface BookSetContract {
    interface Presenter{
        void loadPressVersions(int subject);
        void saveTimeLine(int subject, long bookId);
    }

    interface View extends BaseView{
        void showPressVersions(List<SubjectBook.PressVersionsBean> pressVersions);
        TextView createBookView();
        void showBooks(String pressVersionName, List<SubjectBook.BooksBean> books);
        void selectBook(long bookId);
        void showResult(KnowledgeTimeLine newTimeLine);
    }
}
