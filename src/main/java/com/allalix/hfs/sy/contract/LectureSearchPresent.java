/*
 * Declares the presenter side of lecture search: keyword search, course-pack search with optional
 * filters and paging, video address lookup and play counting. LectureSearchPresenter implements it
 * and reports to a LectureSearchView. The static searchCoursePacks in DefaultImpls takes the extra
 * mask and marker of the default-argument call form and forwards the ten real arguments straight
 * to the instance method.
 */
package com.allalix.hfs.sy.contract;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LectureSearchPresent {
    /**
     * keyword may be null; the implementation passes it to the search request unchanged.
     */
    void searchLectures(@Nullable String keyword);

    void addVideoPlayCount(@NotNull String chapterNo);

    void searchCoursePacks(@NotNull String keyword, @Nullable String categoryId, @Nullable Integer subject,
                           @Nullable Integer province, @Nullable Integer year, @Nullable Integer referer,
                           int offset, int limit, int refText, @Nullable String version);

    void loadVideoUrl(@NotNull String vid, @NotNull String type, int offset, int limit);

    final class DefaultImpls {
        // Kotlin 默认参数的桥接方法，mask 中置位的参数取默认值
        public static void searchCoursePacks(LectureSearchPresent present, String keyword, String categoryId,
                                             Integer subject, Integer province, Integer year, Integer referer,
                                             int offset, int limit, int refText, String version, int mask,
                                             Object marker) {
            // No parameter of searchCoursePacks has a default, so mask and marker change nothing.
            present.searchCoursePacks(keyword, categoryId, subject, province, year, referer,
                    offset, limit, refText, version);
        }
    }

}
