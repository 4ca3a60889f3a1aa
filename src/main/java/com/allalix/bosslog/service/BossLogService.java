package com.allalix.bosslog.service;

import com.allalix.bosslog.service.quest.BossActions;
import com.allalix.bosslog.service.quest.PermissionReq;
import com.allalix.bosslog.service.respond.ActionAck;
import com.allalix.bosslog.service.respond.PermissionResult;
import com.allalix.network.YxHttpResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The log server's boss_log endpoints. The LogTag header picks the host (UrlNetwokIntercepter).
 * The paths are not known from the code; these two name what each call does.
 */
public interface BossLogService {

    @POST("permission")
    Call<YxHttpResult<PermissionResult>> requestPermission(@Header("LogTag") String logTag, @Body PermissionReq req);

    @POST("actions")
    Call<YxHttpResult<ActionAck>> uploadActions(@Header("LogTag") String logTag, @Body BossActions actions);
}
