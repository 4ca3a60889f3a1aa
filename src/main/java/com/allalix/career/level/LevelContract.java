/*
 * Defines the contract between the level screen's presenter and view. The presenter side loads
 * filter options and paged query results. The view side receives options, a result page or an
 * empty state.
 */
package com.allalix.career.level;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.level.LevelOptions;
import com.allalix.yxrequest.career.level.LevelQueryResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LevelContract {

    public interface LevelPresent {
        void loadOptions();

        /**
         * The isRefresh and isFiltered flags are not sent to the server; the presenter hands them
         * back unchanged to showResults or showEmptyState.
         */
        void queryResults(boolean isRefresh, boolean isFiltered, @NotNull String subjectType, @NotNull String provinceId, @Nullable String filter, @Nullable String extraFilter, int page);
    }

    public interface LevelView extends BaseView {
        void showEmptyState(boolean isRefresh);

        void showOptions(@NotNull LevelOptions levelOptions);

        void showResults(boolean isRefresh, boolean isFiltered, @NotNull LevelQueryResult levelQueryResult);

        public static final class DefaultImpls {
            /**
             * Forwards to BaseView.DefaultImpls.loadingImage, passing this view as the first
             * argument.
             */
            public static void bindLoadingImage(@NotNull LevelView levelView, @NotNull ImageView imageView) {
                BaseView.DefaultImpls.loadingImage(levelView, imageView);
            }
        }
    }
}
