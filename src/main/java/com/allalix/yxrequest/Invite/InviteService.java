/*
 * Declares the Retrofit endpoints for invitations: a GET that looks up an invitee's status by
 * invitation code, and a POST with no parameters that claims the invitee award. Each returns a
 * Flowable of the wrapped server result.
 */
package com.allalix.yxrequest.Invite;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://api.example")
public interface InviteService {

    String STATUS_PATH = "/v3/invitation/invitee-status";
    String AWARD_PATH = "/v3/invitation/invitee-award";


    @GET(STATUS_PATH)
    Flowable<YxHttpResult<InviteeStatus>> getInviteeStatus(@Query("invitationCode") String invitationCode);

    @POST(AWARD_PATH)
    Flowable<YxHttpResult<Object>> claimAward();
}
