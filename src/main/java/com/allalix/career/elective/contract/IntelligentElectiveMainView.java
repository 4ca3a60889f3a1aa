/*
 * View contract for the main elective screen. Per response, showChance or showNoChance is called
 * depending on the data, while showFinishCount is called only when data exists.
 */
package com.allalix.career.elective.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.elective.entity.Chance;
import com.allalix.yxrequest.career.elective.entity.FinishCount;

import org.jetbrains.annotations.NotNull;

public interface IntelligentElectiveMainView
        extends BaseView {
    void showFinishCount(@NotNull FinishCount result);

    void showChance(@NotNull Chance result);

    void showNoChance();
}
