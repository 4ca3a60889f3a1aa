/*
 * Fetches the control and school configurations through a ConfigService built by ServiceCreator,
 * and caches each successful answer that carries data in HfsCommonPref. Each request is subscribed
 * on Schedulers.io(). The save happens inside map, before the subscriber sees the result. The
 * result is passed on unchanged either way, so subscribers still see failed and empty answers.
 */
package com.allalix.hfs4p;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.config.ConfigService;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.config.entity.SchoolConfig;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * The main screen's configuration requests. A successful answer carrying data is stored, and the
 * screens read the stored copy (HfsCommonPref) afterwards.
 */
public class ConfigTask {
    public ConfigService configService = ServiceCreator.create(ConfigService.class);

    public Flowable<YxHttpResult<ControlConfig>> getControlConfig() {
        return configService.getControl()
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    // A failed answer or one with null data writes nothing, so whatever copy was
                    // stored before stays in place.
                    if (result.isSuccess() && result.getData() != null) {
                        HfsCommonPref.saveControlConfig(result.getData());
                    }
                    return result;
                });
    }

    public Flowable<YxHttpResult<SchoolConfig>> getSchoolConfig() {
        return configService.getSchoolConfig()
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    if (result.isSuccess() && result.getData() != null) {
                        HfsCommonPref.saveSchoolConfig(result.getData());
                    }
                    return result;
                });
    }
}
