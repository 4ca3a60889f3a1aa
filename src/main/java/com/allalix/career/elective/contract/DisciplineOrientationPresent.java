/*
 * Presenter contract for the discipline orientation screen, with one call that hands over a
 * confirmation request.
 */
package com.allalix.career.elective.contract;

import com.allalix.yxrequest.career.elective.request.ElectiveConfirmReq;

import org.jetbrains.annotations.NotNull;

public interface DisciplineOrientationPresent {
    //提交选科确认
    void submit(@NotNull ElectiveConfirmReq electiveConfirmReq);
}
