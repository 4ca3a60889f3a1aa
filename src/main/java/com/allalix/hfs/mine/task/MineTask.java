/*
 * Wraps help-center question requests and user-center avatar and snapshot requests as Flowables.
 * Each constructor fills only one service field: the no-argument one creates csqService, and the
 * other takes a UserCenterService. The question methods and the user methods therefore need
 * differently built instances.
 */
package com.allalix.hfs.mine.task;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.csQuestion.CSQService;
import com.allalix.yxrequest.csQuestion.entity.CSCommonQuestion;
import com.allalix.yxrequest.csQuestion.entity.CsQuestionType;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.UserAvatarListEntity;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineTask {
    public CSQService csqService;
    public UserCenterService userCenterService;

    public MineTask() {
        csqService = ServiceCreator.create(CSQService.class);
    }

    public MineTask(UserCenterService userCenterService) {
        this.userCenterService = userCenterService;
    }

    public Flowable<YxHttpResult<List<CSCommonQuestion>>> getCommonQuestions() {
        return csqService.getCommonQuestions();
    }

    public Flowable<YxHttpResult<List<CsQuestionType>>> getQuestionTypes() {
        return csqService.getQuestionTypes();
    }

    /**
     * User-center calls go through YxSchedulers.applySchedulers, while the question calls return
     * the service Flowable with no scheduler applied.
     */
    public Flowable<YxHttpResult<UserAvatarListEntity>> getUserAvatarList() {
        return userCenterService.getAvatars()
                .compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<UserSnapshot>> getUserSnapshot(String openId, String name) {
        // The request body is a single-entry map keyed by the open id, so openId "id1" with name
        // "n1" sends {id1=n1}.
        Map<String, String> map = new HashMap<>();
        map.put(openId, name);
        return userCenterService.getUserSnapshot(map)
                .compose(YxSchedulers.applySchedulers());
    }

}
