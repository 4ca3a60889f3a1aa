package com.allalix.yxrequest.career.vip;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.vip.entity.CodeVerificationRole;
import com.allalix.yxrequest.career.vip.entity.Provinces;
import com.allalix.yxrequest.career.vip.entity.VipEndTime;
import com.allalix.yxrequest.career.vip.request.PayCareerVipByCodeVerificationReq;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 生涯相关vip请求接口
 */
@BaseUrl(
        baseUrl = "https://career-api.example"
)
public interface CareerVipService {

    /**
     * 获取省份相关列表
     *
     * @return 省份列表
     */
    @GET("/api/v3/province")
    @NotNull
    Flowable<YxHttpResult<Provinces>> getProvinces();

    /**
     * 使用卡号或卡密获取会员到期时间
     *
     * @param body 卡号+卡密
     * @return {@link VipEndTime}
     */
    @POST("/api/vips")
    @NotNull
    Flowable<YxHttpResult<VipEndTime>> payVipByCode(
            @Body @NotNull PayCareerVipByCodeVerificationReq body);

    /**
     * 卡号卡密验证//会员支付的卡号验证
     *
     * @param cardKey 卡号
     * @return {@link CodeVerificationRole}
     */
    @GET("/api/vips/{cardKey}")
    @NotNull
    Flowable<YxHttpResult<CodeVerificationRole>> getCodeVerificationRole(
            @Path("cardKey") @NotNull String cardKey);

}
