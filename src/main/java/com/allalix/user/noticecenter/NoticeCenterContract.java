/*
 * Pairs the screen's three setters with the presenter's three loaders, and each loader feeds
 * exactly one setter.
 */
package com.allalix.user.noticecenter;

import com.allalix.hfs.base.BaseView;

public interface NoticeCenterContract {

    interface View extends BaseView {

        void setSchoolMsgCount(int count);

        void setImNotice(boolean show);

        void setLatestMailTime(long lastestMailTime);

    }

    interface Presenter {

        void loadImUnreadCount();

        void loadSchoolMsgCount();

        void loadLatestMailTime();

    }

}
