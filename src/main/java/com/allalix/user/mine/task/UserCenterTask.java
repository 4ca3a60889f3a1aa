/*
 * Wraps the user-center and question-bank services as RxJava Flowable calls for the user snapshot,
 * linked students, verify codes, book profiles, card activation and file upload. Most methods
 * build a request object or a one-entry map and apply YxSchedulers.ioToMain(). Several return the
 * service Flowable with no scheduler transform at all. A few calls also write successful results
 * into local preference caches (HfsCommonPref, StudentInfoSPCache) inside their map step, so the
 * cache changes only when the returned Flowable is subscribed.
 */
package com.allalix.user.mine.task;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.UploadKSCloudUtil;
import com.allalix.yxrequest.tikuApi.TikuService;
import com.allalix.yxrequest.tikuApi.entity.BookEntity;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperCityFilter;
import com.allalix.yxrequest.tikuApi.request.BaseBookProfileReq;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.MemberUseInfo;
import com.allalix.yxrequest.userCenter.entity.RelatedStudents;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.userCenter.entity.VerifyCodeInfo;
import com.allalix.yxrequest.userCenter.request.ActiviteCardReq;
import com.allalix.yxrequest.userCenter.request.AddUserNameReq;
import com.allalix.yxrequest.userCenter.request.ChangStudentReq;
import com.allalix.yxrequest.userCenter.request.CustomProfileReq;
import com.allalix.yxrequest.userCenter.request.GetVerifyCodeReq;

import io.reactivex.Flowable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserCenterTask {
    public UserCenterService userCenterService;
    /**
     * Assigned only by the no-argument constructor; every question-bank method dereferences it.
     */
    public TikuService tikuService;

    public UserCenterTask() {
        // The call to the one-argument constructor must come first in Java, so the question-bank
        // service is created after it.
        this(ServiceCreator.create(UserCenterService.class));
        tikuService = ServiceCreator.create(TikuService.class);
    }

    /**
     * Sets only the user-center service; methods that use tikuService rely on the no-argument
     * constructor's assignment.
     */
    public UserCenterTask(UserCenterService userCenterService) {
        this.userCenterService = userCenterService;
    }

    /**
     * 获取用户信息
     */
    public Flowable<YxHttpResult<UserSnapshot>> getUserSnapshot(int deviceType) {
        // The device type goes out as its decimal string, e.g. 2 becomes "2".
        return userCenterService.getUserSnapshot(String.valueOf(deviceType)).compose(YxSchedulers.ioToMain()).map(
                result -> {
                    // The snapshot is cached only when the result reports success and carries
                    // non-null data; the result itself is passed on unchanged either way.
                    if (result.isSuccess()) {
                        UserSnapshot snapshot = result.getData();
                        if (snapshot != null) {
                            HfsCommonPref.saveUserSnapshot(result.getData());
                        }
                    }
                    return result;
                }
        );
    }

    public Flowable<YxHttpResult<List<RelatedStudents>>> getRelatedStudents() {
        return userCenterService.getRelatedStudents().compose(YxSchedulers.ioToMain());
    }

    /**
     * 更新用户信息
     */
    public Flowable<YxHttpResult<UserSnapshot>> updateUserSnapshot(String key, String value) {
        // Each call sends exactly one field; changing two fields takes two calls. HashMap accepts
        // a null key or value, so either is put in as is.
        Map<String, String> parmas = new HashMap<>();
        parmas.put(key, value);
        return userCenterService.updatePublicInfo(parmas).compose(YxSchedulers.ioToMain());
    }

    /**
     * 获取验证码
     */
    public Flowable<YxHttpResult<VerifyCodeInfo>> getVerifyCode(int type, int verifyCodeType,
            String telephone) {
        GetVerifyCodeReq getVerifyCodeReq =
                new GetVerifyCodeReq(type, verifyCodeType, telephone);
        return userCenterService.requestVerifyCode(getVerifyCodeReq).compose(YxSchedulers.ioToMain());
    }

    /**
     * 更新自定义资料
     */
    public Flowable<YxHttpResult> updateCustomProfile(CustomProfileReq req) {
        return userCenterService.updateCustomProfile(req).compose(YxSchedulers.ioToMain());
    }

    /**
     * 获取测评年级科目信息
     */
    public Flowable<YxHttpResult<BookProfileReq>> getBookProfile() {
        // Unlike getBookProfileRaw, no scheduler transform is applied here. Code 0 with non-null
        // data counts as success and is cached before Flowable.just re-emits the same result, so
        // this flatMap acts like a map.
        return tikuService.
                getBookProfile()
                .flatMap(result -> {
                    if (result.getCode() == 0 && result.getData() != null) {
                        StudentInfoSPCache.setBookProfileReq(result.getData());
                    }
                    return Flowable.just(result);
                });
    }


    /**
     * 获取测评年级科目信息 未进行拦截
     */
    public Flowable<YxHttpResult<BookProfileReq>> getBookProfileRaw() {
        // Same request as getBookProfile, but StudentInfoSPCache is left untouched.
        return tikuService.
                getBookProfile()
                .compose(YxSchedulers.ioToMain());
    }

    /**
     * 获取地区列表信息
     */
    public Flowable<YxHttpResult<ExamPaperCityFilter>> getExamPaperCityFilter() {
        // Returned straight from the service with no scheduler transform, so the caller chooses
        // threads.
        return tikuService.
                listCityFilters();
    }

    /**
     * 获取学生使用数据
     */
    public Flowable<YxHttpResult<MemberUseInfo>> getMemberUseInfo() {
        return userCenterService.getMemberUseInfo().compose(YxSchedulers.ioToMain());
    }

    /**
     * 获取题库地区的信息
     */
    public Flowable<YxHttpResult<BookEntity>> getBookEntity() {
        // Like getExamPaperCityFilter, no scheduler transform is applied.
        return tikuService.
                listBookEntities();
    }

    /**
     * 编辑绑定学生资料
     *
     * @param value 值
     * @return 用户绑定学生信息
     */
    public Flowable<YxHttpResult<UserSnapshot.LinkedStudentBean>> updateLinkedStudentInfo(String key,
            String value) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put(key, value);
        return userCenterService.updateLinkedStudent(parmas).compose(
                YxSchedulers.ioToMain()).map(
                result -> {
                    // Only code 0 triggers the save, and the data is passed without the null check
                    // that getUserSnapshot does.
                    if (result.getCode() == 0) {
                        HfsCommonPref.saveLinkedStudent(result.getData());
                    }
                    return result;
                }
        );
    }

    /**
     * 获取绑定学生资料
     */
    public Flowable<YxHttpResult<UserSnapshot.LinkedStudentBean>> getLinkedStudents() {
        return userCenterService.getLinkedStudent()
                .compose(YxSchedulers.ioToMain())
                .map(result -> {
                    // Same caching rule as updateLinkedStudentInfo, so both reading and editing
                    // refresh the one locally stored linked student.
                    if (result.getCode() == 0) {
                        HfsCommonPref.saveLinkedStudent(result.getData());
                    }
                    return result;
                });
    }

    public Flowable<YxHttpResult<Object>> saveBookProfile(
            BookProfileReq bookProfileReq) {
        return tikuService
                .saveBookProfile(bookProfileReq);
    }

    public Flowable<YxHttpResult<Object>> saveBaseBookProfile(
            BaseBookProfileReq bookProfileReq) {
        return tikuService
                .saveBaseBookProfile(bookProfileReq);

    }

    public Flowable<YxHttpResult<UserSnapshot>> addUserName(String userName) {
        return userCenterService.addUserName(new AddUserNameReq(userName))
                .compose(YxSchedulers.ioToMain());
    }

    public Flowable<String> uploadFile(File file) {
        // A fresh random UUID string is passed with every call, so two uploads of the same file
        // never share that value; the third argument is null.
        return UploadKSCloudUtil.uploadFileAsync(file, UUID.randomUUID().toString(), null);
    }

    public Flowable<YxHttpResult<RelatedStudents>> changeStudent(String relatedStudentId) {
        // No scheduler transform here, unlike most user-center calls.
        return userCenterService.changeStudent(new ChangStudentReq(relatedStudentId));
    }

    /**
     * 激活卡
     *
     * @param numStr 卡号
     */
    public Flowable<YxHttpResult> activateCard(String actionType, String numStr) {
        // The action type is a separate argument, while the card number is wrapped in the request
        // body.
        return userCenterService.activateReportRightsCard(actionType, new ActiviteCardReq(numStr))
                .compose(YxSchedulers.ioToMain());
    }
}
