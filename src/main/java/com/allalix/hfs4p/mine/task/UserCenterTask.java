/*
 * Groups user-center calls with the question-bank book-profile call. fetchBookProfile also writes
 * a successful profile into StudentInfoSPCache as a side effect, while still emitting every result
 * unchanged. The member-info, custom-profile and snapshot calls only add the YxSchedulers.ioToMain
 * transformer. fetchBookProfile adds no scheduler transformer.
 */
package com.allalix.hfs4p.mine.task;

import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.tikuApi.TikuService;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.MemberUseInfo;
import com.allalix.yxrequest.userCenter.request.CustomProfileReq;

import io.reactivex.Flowable;

public class UserCenterTask {

    public UserCenterService userCenterService;
    public TikuService tikuService;

    /**
     * Only the user-center service is injected; the question-bank service is always built by
     * ServiceCreator here.
     */
    public UserCenterTask(UserCenterService userCenterService) {
        this.userCenterService = userCenterService;
        tikuService = ServiceCreator.create(TikuService.class);
    }

    public Flowable<YxHttpResult<BookProfileReq>> fetchBookProfile() {
        return tikuService.getBookProfile()
                .flatMap(bookProfileReqYxHttpResult -> {
                    // Caches only when the code is 0 and data is present; failing results are
                    // still emitted, so callers must check the code themselves.
                    if (bookProfileReqYxHttpResult.getCode() == 0
                            && bookProfileReqYxHttpResult.getData() != null) {
                        BookProfileReq bookProfileReq = bookProfileReqYxHttpResult.getData();
                        StudentInfoSPCache.setBookProfileReq(bookProfileReq);
                    }
                    // Wrapping the same result in Flowable.just passes it through unchanged, so
                    // the flatMap behaves like a map with a side effect.
                    return Flowable.just(bookProfileReqYxHttpResult);
                });
    }

    public Flowable<YxHttpResult<MemberUseInfo>> getMemberUseInfo() {
        return userCenterService.getMemberUseInfo().compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult> updateCustomProfile(CustomProfileReq customProfileReq) {
        return userCenterService.updateCustomProfile(customProfileReq)
                .compose(YxSchedulers.ioToMain());
    }
    /**
     * Calls the service's updateUserCenter endpoint and returns its untyped result.
     */
    public Flowable<YxHttpResult> fetchUserSnapshot(){
        return userCenterService.updateUserCenter()
                .compose(YxSchedulers.ioToMain());
    }
}
