/*
 * Declares a view that shows wrong-question book download info or a load error, and a presenter
 * that loads or downloads it by paper id.
 */
package com.allalix.exam.paperAnalysis.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.wrongItems.entity.WrongDownInfo;

public interface WrongTiBookLoadContract {
    interface WrongTiBookLoadView extends BaseView {
        void showWrongTiBook(WrongDownInfo downInfo);

        void showLoadError();
    };

    interface Present {
        void loadWrongTiBook(String paperId);

        void downloadWrongTiBook(String paperId);
    };
}
