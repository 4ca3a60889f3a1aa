/*
 * Contract for a practice history screen: the presenter loads history for a mode string or
 * refreshes, and the view shows subject practices or an error message.
 */
package com.allalix.hfs.raise.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.raise.entity.SubjectPractice;

import java.util.List;

public interface IntelligentPracticeHistoryContract {


    interface View extends BaseView {

        void showHistory(List<SubjectPractice> practices);

        void showError(String err);
    }

    interface Presenter{

        void loadHistory(String mode);

        void refresh(boolean boo);
    }
}
