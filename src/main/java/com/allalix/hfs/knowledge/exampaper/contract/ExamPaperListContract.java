/*
 * Holds two view–presenter pairs for exam-paper lists. One loads a page of papers for a category
 * with period, region and grade filters. The other loads the city and list filter options and
 * returns them, together with the user config and the chosen selection, to a filter view.
 */
package com.allalix.hfs.knowledge.exampaper.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperCityFilter;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperList;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperListFilter;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperUserConfig;

public interface ExamPaperListContract {

    interface ExamPaperListView extends BaseView {
        void showPaperList(ExamPaperList examPaperList);

        void onPaperListError(YxHttpResult result);
    }


    interface ExamPaperListBasePresenter {

        /**
         * ExamPaperListFragment passes PAGE_SIZE as rows and its running pageOffset as offset. It
         * passes null region or period and a gradeType of -1 when no filter is chosen.
         */
        void loadPaperList(int categoryId, String period, String province, String city, int gradeType, int rows, int offset);
    }

    interface ExamPaperFilterView extends BaseView {
        void onCityFilterError(YxHttpResult result);

        void showCityFilter(ExamPaperCityFilter examPaperCityFilter);

        void showListFilter(ExamPaperListFilter examPaperListFilter);

        void showUserConfig(ExamPaperUserConfig examPaperUserConfig);

        /**
         * Gives the view a province and city to mark as the current selection.
         */
        void setFilterSelection(String province, String city);

        void onListFilterError(YxHttpResult result);

        void onUserConfigError(YxHttpResult result);
    }

    interface ExamPaperFilterBasePresenter {
        void loadCityFilters();

        void loadListFilter(String period);

        void loadFilteredPapers(String period, String province, String city);
    }
}
