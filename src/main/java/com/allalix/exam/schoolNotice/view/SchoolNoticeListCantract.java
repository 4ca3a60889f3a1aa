/*
 * Declares the paging request the list presenter serves, and the view callbacks that deliver a
 * page of notices or toggle the empty placeholder.
 */
package com.allalix.exam.schoolNotice.view;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.messages.entity.SchoolMessage;

import java.util.List;

public class SchoolNoticeListCantract {

    public interface Presenter {

        void loadNotices(int msgType, int pageSize, long lastId);

    }

    public interface View extends BaseView {

        void  showNotices(boolean isReFresh, List<SchoolMessage.MsgListBean> notices);

        void  showEmptyView(boolean isShow);

    }
}
