/*
 * Builds RxJava Flowables for configuration requests through one ConfigService created by
 * ServiceCreator. getMiniProgram picks the client type from the running app, and getQqGroupInfo
 * sends a fixed 1. getSchoolConfig runs on the IO scheduler and saves a successful school config
 * to HfsCommonPref before passing the unchanged result downstream.
 */
package com.allalix.hfs.mine.task;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.config.ConfigService;
import com.allalix.yxrequest.config.entity.MiniProgram;
import com.allalix.yxrequest.config.entity.QQGroupInfo;
import com.allalix.yxrequest.config.entity.SchoolConfig;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ConfigTask {
    public ConfigService configService = ServiceCreator.create(ConfigService.class);

    public Flowable<YxHttpResult<MiniProgram>> getMiniProgram() {
        // 1 for the student client, 2 otherwise
        int clientType = 1;
        // Any non-student client sends 2, so one method serves both kinds of app.
        if (!HfsApp.getInstance().isStudentClient()) {
            clientType = 2;
        }

        return configService.getMiniProgram(clientType);
    }

    public Flowable<YxHttpResult<QQGroupInfo>> getQqGroupInfo() {
        return configService.getQqGroupInfo(1);
    }

    public Flowable<YxHttpResult<SchoolConfig>> getSchoolConfig() {


        // Only this call sets subscribeOn itself, and no observeOn is applied, so the caller
        // chooses the thread that receives the result.
        return configService.getSchoolConfig()
                .subscribeOn(Schedulers.io())
                .map(new Function<YxHttpResult<SchoolConfig>, YxHttpResult<SchoolConfig>>() {
                    @Override
                    public YxHttpResult<SchoolConfig> apply(YxHttpResult<SchoolConfig> result) throws Exception {
                        // Only a success result with non-null data is cached; failures and empty
                        // payloads pass through without touching the saved config.
                        if (result.isSuccess()) {
                            SchoolConfig data = result.getData();
                            if (data != null) {
                                HfsCommonPref.saveSchoolConfig(data);
                            }
                        }
                        return result;
                    }
                });

    }
}
