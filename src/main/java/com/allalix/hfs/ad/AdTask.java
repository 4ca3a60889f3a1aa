package com.allalix.hfs.ad;

import android.content.Context;
import android.text.TextUtils;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.ad.AdService;
import com.allalix.yxrequest.ad.entity.AdTypeId;
import com.allalix.yxrequest.ad.entity.AdsLog;
import com.allalix.yxrequest.ad.entity.MsgRespond;
import com.allalix.yxrequest.config.entity.AdData;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Requests of the ad backend: the ads of one slot, and the upload of the logged ad events.
 */
public class AdTask {

    public static final String STUDENT_PROJECT_ID = "5eb38ab4770f3c3ea641f59b";
    public static final String PARENT_PROJECT_ID = "5eb3a6400aa1fe8930673354";
    public static final int PAGE_LIMIT = 12;

    public AdService adService = ServiceCreator.create(AdService.class);

    public static String getProjectId() {
        return HfsApp.getInstance().isStudentClient() ? STUDENT_PROJECT_ID : PARENT_PROJECT_ID;
    }

    /**
     * The slot id of an ad type for the running client; empty when the client has no such slot.
     */
    public static String getSlotId(int adType) {
        return HfsApp.getInstance().isStudentClient() ? AdTypeId.getStudentId(adType) : AdTypeId.getParentId(adType);
    }

    /**
     * The session id; without one the device id (read only after privacy consent) joined to the project id.
     */
    public static String getUserId() {
        String sessionId = HfsCommonPref.getCommonSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            return sessionId;
        }
        if (HfsCommonPref.isAgreedPrivacy()) {
            return CommonUtils.getDeviceId(HfsApp.getInstance()) + getProjectId();
        }
        return getProjectId();
    }

    /**
     * The ads of one ad type (see AdTypeId).
     */
    public Flowable<YxHttpResult<List<AdData>>> loadAds(int adType) {
        return loadSlotAds(getSlotId(adType));
    }

    /**
     * The ads of one ad slot of the ad backend.
     */
    public Flowable<YxHttpResult<List<AdData>>> loadSlotAds(String slotId) {
        return adService.getAdData(getUserId(), getProjectId(), slotId, 0, PAGE_LIMIT,
                StudentInfoSPCache.getUserTag(), StudentInfoSPCache.getSchoolId(), StudentInfoSPCache.getStudentGrade());
    }

    /**
     * Sends the ad events logged so far (HfsCommonPref.logAdsEvent). While the upload runs, new events go to the
     * other cache key; the sent ones are dropped once the server took them.
     */
    public void uploadUserLog(Context context) {
        List<AdsLog> logs = CommonSPCache.getAdsTongjis();
        if (CommonUtils.isEmpty(logs)) {
            return;
        }
        CommonSPCache.toggleAdTongjisKey();
        adService.postAdsLogs(logs)
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<MsgRespond>>() {
                    @Override
                    public void onValue(YxHttpResult<MsgRespond> result) {
                        if (result != null && result.getCode() == 0) {
                            CommonSPCache.clearSavedAdTongjisKey();
                        }
                    }
                });
    }
}
