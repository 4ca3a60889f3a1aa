/*
 * Declares presenter and view interfaces for editing a book profile and its region. Each presenter
 * interface includes attachView to receive its view, and RGVPresent adds detachView. The views
 * extend BaseView, and RGView also supplies the profile name and a hideLoading hook.
 */
package com.allalix.user.mine.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.tikuApi.entity.BookEntity;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperCityFilter;
import com.allalix.yxrequest.tikuApi.request.BaseBookProfileReq;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;

public class RGVContract {

    public interface RGVPresent {

        void attachView(RGView view);

        void detachView();

        void saveProfile(BookProfileReq profile);
    }

    public interface RegionPresent {

        void attachView(RegionView view);

        void loadRegions();

        void saveRegion(BaseBookProfileReq profile);
    }

    public interface RegionView extends BaseView {

        void showRegionProfile(BaseBookProfileReq profile);

        void showCityFilter(ExamPaperCityFilter filter);
    }

    public interface RGView extends BaseView {

        String getProfileName();

        void showProfile(BookProfileReq profile);

        void showBook(BookEntity book);

        void hideLoading();
    }
}
