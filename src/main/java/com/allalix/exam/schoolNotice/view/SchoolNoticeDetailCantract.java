/*
 * Pairs the presenter actions on one notice, each keyed by an action string, with the callbacks
 * that report sign success, loaded detail or an unavailable detail.
 */
package com.allalix.exam.schoolNotice.view;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.messages.entity.SchoolMessageDetail;

public class SchoolNoticeDetailCantract {

    public interface Presenter {

        void signNotice(String action);

        void confirmRead(String action);

        void loadDetail(String action);

    }

    public interface View extends BaseView {

        void  showSignSuccess();

        void  showDetail(SchoolMessageDetail noticeDetail);

        void  showDetailUnavailable();

    }
}
