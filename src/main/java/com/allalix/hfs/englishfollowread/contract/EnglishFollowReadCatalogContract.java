/*
 * Contract for a book catalog: the presenter loads it with no arguments, and the view either shows
 * the resulting book resource or receives the error result.
 */
package com.allalix.hfs.englishfollowread.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadBookResource;

public interface EnglishFollowReadCatalogContract {

    interface View extends BaseView {

        void showCatalog(EnglishFollowReadBookResource data);

        void onError(YxHttpResult yxHttpResult);
    }

    interface Presenter {

        void loadCatalog();
    }
}
