/*
 * Declares the callbacks a lecture search screen receives: a keyword search result, an empty
 * state, a page of course packs and a resolved video address. DefaultImpls.loadingImage forwards
 * to BaseView's version so Java implementers can reuse it.
 */
package com.allalix.hfs.sy.contract;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail;
import com.allalix.yxrequest.career.famous.entity.SearchResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface LectureSearchView extends BaseView {

    void showSearchResult(@NotNull SearchResult result);

    void showEmptyState();

    void showCoursePacks(int refText,@NotNull List<CoursePackDetail> coursePacks);

    void showVideoUrl(@NotNull String url);

    final class DefaultImpls {
        public static void loadingImage(@NotNull LectureSearchView view, @NotNull ImageView imageView) {
            BaseView.DefaultImpls.loadingImage(view, imageView);
        }
    }
    
}
