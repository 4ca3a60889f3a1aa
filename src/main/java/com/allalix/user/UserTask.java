/*
 * Wraps the remote user, user-center, region, config, elective and payment services as RxJava
 * Flowables for login, account binding, verification messages and lookups. Several calls also copy
 * parts of a successful reply into HfsCommonPref or the local account table before passing the
 * reply on unchanged. Each login path that stores an AccountDb row calls HfsApp.resetDaoSession
 * right after the save. clientType is fixed once in the constructor and goes into most message and
 * activation requests. Methods with side effects add subscribeOn(Schedulers.io()) and a map step,
 * plain calls mostly compose YxSchedulers.io_main(), and a few return the service Flowable
 * untouched so the caller chooses threads.
 */
package com.allalix.user;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.room.common.entities.AccountDb;
import com.allalix.hfs.room.common.impl.AccountDaoImpl;
import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.elective.ElectiveService;
import com.allalix.yxrequest.config.ConfigService;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.LoginType;
import com.allalix.yxrequest.payments.PaymentsService;
import com.allalix.yxrequest.payments.entity.AccountBalance;
import com.allalix.yxrequest.regions.RegionsService;
import com.allalix.yxrequest.regions.entity.Province;
import com.allalix.yxrequest.regions.entity.School;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.userCenter.request.SendBindMsgTokenReq;
import com.allalix.yxrequest.userRegister.entity.ActiveInfo;
import com.allalix.yxrequest.userRegister.entity.BindStudent;
import com.allalix.yxrequest.userRegister.entity.BindWeChatPhoneMsgReq;
import com.allalix.yxrequest.userRegister.entity.BindWeChatUserInfo;
import com.allalix.yxrequest.userRegister.entity.FdToken;
import com.allalix.yxrequest.userRegister.entity.StudentInfo;
import com.allalix.yxrequest.userRegister.importedUsers.ImportedUsersService;
import com.allalix.yxrequest.userRegister.nativeUsers.NativeUsersService;
import com.allalix.yxrequest.userRegister.request.BindAccount;
import com.allalix.yxrequest.userRegister.request.BindPhoneReq;
import com.allalix.yxrequest.userRegister.request.BindStudentIdReq;
import com.allalix.yxrequest.userRegister.request.BindWeChatReq;
import com.allalix.yxrequest.userRegister.request.CancelAccountReq;
import com.allalix.yxrequest.userRegister.request.ChangeBindStudentIdReq;
import com.allalix.yxrequest.userRegister.request.ChangePhoneReq;
import com.allalix.yxrequest.userRegister.request.CheckPhoneReq;
import com.allalix.yxrequest.userRegister.request.JgCheckPhoneReq;
import com.allalix.yxrequest.userRegister.request.OneClickReq;
import com.allalix.yxrequest.userRegister.request.SendMsgReq;
import com.allalix.yxrequest.userRegister.request.TokenPwdReq;
import com.allalix.yxrequest.userRegister.request.VirtualBindStudentIdReq;
import com.allalix.yxrequest.users.UsersService;
import com.allalix.yxrequest.users.entity.CaptchaData;
import com.allalix.yxrequest.users.entity.CareerToken;
import com.allalix.yxrequest.users.entity.CareerWxUserInfo;
import com.allalix.yxrequest.users.entity.LoginInfo;
import com.allalix.yxrequest.users.entity.MatchStudentInfo;
import com.allalix.yxrequest.users.entity.MatchUserInfo;
import com.allalix.yxrequest.users.entity.MsgToken;
import com.allalix.yxrequest.users.entity.PushTagInfo;
import com.allalix.yxrequest.users.entity.VirtualStudent;
import com.allalix.yxrequest.users.request.BindStudentReq;
import com.allalix.yxrequest.users.request.ChangePasswordReq;
import com.allalix.yxrequest.users.request.CheckPwdMsgReq;
import com.allalix.yxrequest.users.request.LoginReq;
import com.allalix.yxrequest.users.request.ResetPwdReq;
import com.allalix.yxrequest.users.request.WeChatLoginReq;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Instances hold their own service proxies, built in the constructor, so creating several UserTask
 * objects repeats that setup; the fields are public and can be swapped after construction.
 */
public class UserTask {
    public UsersService usersService;
    public UserCenterService userCenterService;
    public NativeUsersService nativeUsersService;
    public ImportedUsersService importedUsersService;
    public ConfigService configService;
    public RegionsService regionsService;
    public ElectiveService electiveService;
    public PaymentsService paymentsService;
    /**
     * paymentsServiceAlt and nativeUsersServiceAlt are built with an explicit host, while their
     * counterparts above use the default from ServiceCreator.create; no method shown here reads
     * these two fields.
     */
    public PaymentsService paymentsServiceAlt;
    public NativeUsersService nativeUsersServiceAlt;

    // Stores a password account locally and marks its user as the current one.
    public Function3<String, String, String, Unit> accountSaver = new Function3<String, String, String, Unit>() {
        @Override
        public Unit invoke(String account, String password, String userId) {
            // The true flag and LoginType.HFS mark a password login, and null fills the slot that
            // WeChat logins use for their union or open id.
            AccountDb accountInDb = new AccountDb(account, password, System.currentTimeMillis(), true,
                    LoginType.HFS.getValue(), null, userId);
            AccountDaoImpl.instance.saveAccount(accountInDb);
            // The DAO session is reset immediately after the write so later reads go through a
            // fresh session rather than one opened before this account was saved.
            HfsApp.resetDaoSession();

            // The stored LoginInfo is replaced by a new object carrying only the user id, so any
            // other fields from an earlier saved LoginInfo are not kept by this call.
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setUserId(userId);
            HfsCommonPref.saveLoginInfo(loginInfo);
            // The account name, not the password, is what gets stored through setUserSecret.
            HfsCommonPref.setUserSecret(account);
            return Unit.INSTANCE;
        }
    };

    // 1 for the student client, 2 otherwise.
    public int clientType;


    /**
     * Every service proxy is created eagerly here, so no method below needs a null check before
     * using its service field.
     */
    public UserTask() {
        usersService = ServiceCreator.create(UsersService.class);
        userCenterService = ServiceCreator.create(UserCenterService.class);
        nativeUsersService = ServiceCreator.create(NativeUsersService.class);
        importedUsersService = ServiceCreator.create(ImportedUsersService.class);
        configService = ServiceCreator.create(ConfigService.class);
        regionsService = ServiceCreator.create(RegionsService.class);
        electiveService = ServiceCreator.create(ElectiveService.class);
        paymentsService = ServiceCreator.create(PaymentsService.class);

        paymentsServiceAlt = ServiceCreator.createWithHost(PaymentsService.class, ServiceCreator.BASE_URL);
        nativeUsersServiceAlt = ServiceCreator.createWithHost(NativeUsersService.class, ServiceCreator.BASE_URL);


        // The value is read from HfsApp once, so it does not change for this object's life even if
        // the app's client mode later does.
        clientType = 1;
        if (!HfsApp.getInstance().isStudentClient()) {
            clientType = 2;
        }
    }

    /**
     * Reads every stored account and emits one list, then completes; with no scheduler applied,
     * the database read runs on whichever thread subscribes.
     */
    public Flowable<List<AccountDb>> getLoginAccounts() {
        return Flowable.create(new FlowableOnSubscribe<List<AccountDb>>() {
            @Override
            public void subscribe(FlowableEmitter<List<AccountDb>> emitter) throws Exception {
                List<AccountDb> accounts = new ArrayList<>();
                List<AccountDb> accountsInDb = AccountDaoImpl.instance.getAllAccounts();
                // A null or empty table skips the loop, so the subscriber still receives an empty
                // list instead of an error.
                if (!ListUtils.isEmpty(accountsInDb)) {
                    for (AccountDb account : accountsInDb) {
                        // Rows with no login type, and rows of type B_PORT, are left out; for
                        // example, stored types HFS, null and B_PORT yield a one-element list
                        // holding the HFS row.
                        if (account.getLoginType() != null &&
                                account.getLoginType() != LoginType.B_PORT.getValue()) {
                            accounts.add(account);
                        }
                    }
                }
                emitter.onNext(accounts);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * The device type is sent as its decimal string, so 2 goes out as "2".
     */
    public Flowable<YxHttpResult<UserSnapshot>> fetchUserSnapshot(int deviceType) {
        return userCenterService.getUserSnapshot(String.valueOf(deviceType))
                .subscribeOn(Schedulers.io())
                .map(new Function<YxHttpResult<UserSnapshot>, YxHttpResult<UserSnapshot>>() {
                    @Override
                    public YxHttpResult<UserSnapshot> apply(YxHttpResult<UserSnapshot> result) throws Exception {
                        // The snapshot is cached only when the call succeeded and carried data;
                        // the result is returned as received either way, so callers still see
                        // failure codes.
                        if (result.isSuccess()) {
                            UserSnapshot data = result.getData();
                            if (data != null) {
                                HfsCommonPref.saveUserSnapshot(data);
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * account is used only for the local write after success; password, identity type and code go
     * into the request body.
     */
    public Flowable<YxHttpResult<MatchStudentInfo>> bindStudent(final String account, String password, String identityType,
                                                                String identityCode) {
        return usersService.bindStudent(new BindStudentReq(password, identityType, identityCode))
                .subscribeOn(Schedulers.io())
                .map(new Function<YxHttpResult<MatchStudentInfo>, YxHttpResult<MatchStudentInfo>>() {
                    @Override
                    public YxHttpResult<MatchStudentInfo> apply(YxHttpResult<MatchStudentInfo>
                                                                        matchStudentInfoYxHttpResult) throws Exception {
                        // On success the student id, a list entry of account plus identity type
                        // and code, and the promotion pop-up flag as the verified flag are all
                        // written to prefs before the caller sees the result.
                        if (matchStudentInfoYxHttpResult.isSuccess()) {
                            MatchStudentInfo data = matchStudentInfoYxHttpResult.getData();
                            HfsCommonPref.setCommonValue(data.getStudentId());
                            HfsCommonPref.saveStudentListItem(account, data.getIdentityType(),
                                    data.getIdentityCode());
                            HfsCommonPref.setUserVerifiedFlag(data.isBindPromotionPopUp());
                        }
                        return matchStudentInfoYxHttpResult;
                    }
                });
    }

    /**
     * Fire-and-forget: nothing is returned, and the no-op subscriber drops the true result and any
     * error.
     */
    public void deleteAccount(final String accountId) {
        Flowable.just(accountId)
                .compose(YxSchedulers.<String>applySchedulers())
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        // Every table of the student database is cleared before the single account
                        // row is removed, so student data is wiped even for accounts other than
                        // the one being deleted.
                        StudentDataBase.Companion.getOrCreateDatabase().clearAllTables();
                        AccountDaoImpl.instance.deleteAccount(s);
                        return true;
                    }
                })
                .subscribe(YxSubscriber.<Boolean>createNoOp());
    }


    /**
     * Sends old and new password together; nothing is stored locally on success.
     */
    public Flowable<YxHttpResult> changePassword(String oldPassword, String password) {
        return usersService.updatePassword(new ChangePasswordReq(oldPassword, password))
                .compose(YxSchedulers.<YxHttpResult>io_main());
    }

    public Flowable<YxHttpResult> changePhone(String phone, String code) {
        return nativeUsersService.changePhone(new ChangePhoneReq(phone, code))
                .compose(YxSchedulers.<YxHttpResult>io_main());
    }

    /**
     * isMsgFlag is passed through in the request body next to the union id.
     */
    public Flowable<YxHttpResult<BindWeChatUserInfo>> bindWeChat(String unionId, boolean isMsgFlag) {
        return nativeUsersService.bindWechat(new BindWeChatReq(unionId, isMsgFlag))
                .compose(YxSchedulers.<YxHttpResult<BindWeChatUserInfo>>io_main());
    }


    /**
     * clientType is sent as a string built by concatenation, so 1 becomes "1"; no scheduler is
     * composed, so the caller chooses the threads.
     */
    public Flowable<YxHttpResult<MatchStudentInfo>> matchStudent(String bindType, String bindAccount) {
        return usersService.getMatchedStudents("" + clientType, bindType, bindAccount);
    }

    /**
     * The clientType parameter shadows the field, so the value sent is whatever the caller passes,
     * not the one worked out in the constructor.
     */
    public Flowable<YxHttpResult<MatchUserInfo>> matchUser(int clientType, String phone) {
        return usersService.getMatchedUsers(clientType, phone)
                .compose(YxSchedulers.<YxHttpResult<MatchUserInfo>>io_main());
    }

    public Flowable<YxHttpResult<VirtualStudent>> getVirtualStudent() {
        return usersService.mockBindStudent()
                .compose(YxSchedulers.<YxHttpResult<VirtualStudent>>io_main());
    }

    public Flowable<YxHttpResult<PushTagInfo>> getPushTags() {
        return usersService.getPushTag()
                .compose(YxSchedulers.<YxHttpResult<PushTagInfo>>io_main());
    }

    /**
     * This method and the captcha senders below all wrap (clientType, phone, code) in a SendMsgReq
     * and differ only in the endpoint called.
     */
    public Flowable<YxHttpResult<CaptchaData>> sendStudentCaptcha(String phone, String code) {
        return nativeUsersService.sendBusinessVerificationMsgWithCaptcha(new SendMsgReq(clientType,
                phone, code))
                .compose(YxSchedulers.<YxHttpResult<CaptchaData>>io_main());
    }

    public Flowable<YxHttpResult<CaptchaData>> sendNativeUserCaptcha(String phone, String code) {
        return nativeUsersService.sendUnbindWechatMsg(new SendMsgReq(clientType,
                phone, code))
                .compose(YxSchedulers.<YxHttpResult<CaptchaData>>io_main());
    }

    public Flowable<YxHttpResult<CaptchaData>> sendUserCaptcha(String phone, String code) {
        return usersService.sendRetrievingMsgCodeWithCaptcha(new SendMsgReq(clientType,
                phone, code))
                .compose(YxSchedulers.<YxHttpResult<CaptchaData>>io_main());
    }

    public Flowable<YxHttpResult<CaptchaData>> sendNativeCaptcha(String phone, String code) {
        return nativeUsersService.sendVerificationMsgWithCaptcha(new SendMsgReq(
                clientType, phone, code))
                .compose(YxSchedulers.<YxHttpResult<CaptchaData>>io_main());
    }

    public Flowable<YxHttpResult<CaptchaData>> sendImportedUserCaptcha(String phone, String code) {
        return importedUsersService.sendVerificationMsgWithCaptcha(new SendMsgReq(clientType, phone, code))
                .compose(YxSchedulers.<YxHttpResult<CaptchaData>>io_main());
    }

    /**
     * Takes only the phone number; no client type or code goes into this request.
     */
    public Flowable<YxHttpResult<CaptchaData>> sendTokenCaptcha(String phone) {
        return usersService.getCaptcha(phone)
                .compose(YxSchedulers.<YxHttpResult<CaptchaData>>io_main());
    }

    public Flowable<YxHttpResult<CaptchaData>> sendVerifyCaptcha(String phone, String code) {
        return nativeUsersService.sendBindWechatMsg(new SendMsgReq(
                clientType, phone, code))
                .compose(YxSchedulers.<YxHttpResult<CaptchaData>>io_main());
    }


    public Flowable<YxHttpResult<CaptchaData>> sendBOauthCaptcha(String phone, String code) {
        return userCenterService.requestBindCaptcha(new SendMsgReq(clientType, phone, code))
                .compose(YxSchedulers.<YxHttpResult<CaptchaData>>io_main());
    }

    public Flowable<YxHttpResult<CareerToken>> getCareerToken() {
        return usersService.getShengyaToken()
                .compose(YxSchedulers.<YxHttpResult<CareerToken>>io_main());
    }

    /**
     * Issues the native-users deleteAccount request with no arguments and returns its reply
     * unchanged.
     */
    public Flowable<YxHttpResult> getNativeUserStatus() {
        return nativeUsersService.deleteAccount()
                .compose(YxSchedulers.<YxHttpResult>io_main());
    }

    /**
     * Matches students by phone and a token obtained from an earlier step.
     */
    public Flowable<YxHttpResult<List<BindStudent>>> getBindStudents(String phone, String token) {
        return nativeUsersService.getMatchedStudents(phone, token)
                .compose(YxSchedulers.<YxHttpResult<List<BindStudent>>>io_main());
    }

    /**
     * Looks students up by id, school id and name instead of by phone.
     */
    public Flowable<YxHttpResult<List<BindStudent>>> getBindStudentsByInfo(String studentId, String schoolId,
                                                                           String name) {
        return nativeUsersService.getMatchedStudentsWithGrade(studentId, schoolId, name)
                .compose(YxSchedulers.<YxHttpResult<List<BindStudent>>>io_main());
    }

    /**
     * Returned without any scheduler, so the request runs on the subscribing thread unless the
     * caller adds one.
     */
    public Flowable<YxHttpResult<FdToken>> getFdToken() {
        return nativeUsersService.getFdToken();
    }

    public Flowable<YxHttpResult<StudentInfo>> getStudentInfo(String studentId) {
        return nativeUsersService.bindStudents(new BindStudentIdReq(studentId))
                .compose(YxSchedulers.<YxHttpResult<StudentInfo>>io_main());
    }

    /**
     * No scheduler is composed and the result type is Object, so callers handle threading and read
     * the reply payload themselves.
     */
    public Flowable<YxHttpResult<Object>> bindAccount(String phone, String account, String oauthCode) {
        return nativeUsersService.bindStudentByAccount(new BindAccount(phone, account, oauthCode));
    }

    /**
     * identityType is an int here, while bindStudent above takes it as a string.
     */
    public Flowable<YxHttpResult> bindVirtualStudentId(String account, String password, String studentId,
                                                       int identityType) {
        return nativeUsersService.bindRealStudent(new VirtualBindStudentIdReq(account, password, studentId,
                identityType))
                .compose(YxSchedulers.<YxHttpResult>io_main());
    }

    public Flowable<YxHttpResult> changeBindStudentId(String phone, String code, String studentId) {
        return nativeUsersService.changeBindStudent(new ChangeBindStudentIdReq(phone, code, studentId))
                .compose(YxSchedulers.<YxHttpResult>io_main());
    }


    /**
     * The province list is a lookup, typically followed by getSchools with codes taken from it.
     */
    public Flowable<YxHttpResult<List<Province>>> getProvinces() {
        return regionsService.listProvinces()
                .compose(YxSchedulers.<YxHttpResult<List<Province>>>io_main());
    }

    /**
     * All three region codes are passed as given; an empty or null level is not filtered here.
     */
    public Flowable<YxHttpResult<List<School>>> getSchools(String provinceCode, String cityCode,
                                                           String districtCode) {
        return regionsService.listSchools(provinceCode, cityCode, districtCode)
                .compose(YxSchedulers.<YxHttpResult<List<School>>>io_main());
    }

    public Flowable<YxHttpResult<CareerWxUserInfo>> getCareerWxUserInfo() {
        return electiveService.getWxUserInfo()
                .compose(YxSchedulers.<YxHttpResult<CareerWxUserInfo>>io_main());
    }

    /**
     * Same pattern as fetchUserSnapshot: the school config is cached only when the call succeeds
     * with data, and the result passes through unchanged.
     */
    public Flowable<YxHttpResult<SchoolConfig>> fetchSchoolConfig() {
        return configService.getSchoolConfig()
                .subscribeOn(Schedulers.io())
                .map(new Function<YxHttpResult<SchoolConfig>, YxHttpResult<SchoolConfig>>() {
                    @Override
                    public YxHttpResult<SchoolConfig> apply(YxHttpResult<SchoolConfig> schoolConfigYxHttpResult) throws Exception {
                        if (schoolConfigYxHttpResult.isSuccess()) {
                            SchoolConfig data = schoolConfigYxHttpResult.getData();
                            if (data != null) {
                                HfsCommonPref.saveSchoolConfig(data);
                            }
                        }
                        return schoolConfigYxHttpResult;
                    }
                });
    }

    /**
     * subscribeOn is applied after the io_main composition; nothing is cached from the balance
     * reply.
     */
    public Flowable<YxHttpResult<AccountBalance>> getAccountBalance() {
        return paymentsService.getAccountBalance()
                .compose(YxSchedulers.<YxHttpResult<AccountBalance>>io_main())
                .subscribeOn(Schedulers.io());
    }



    /**
     * The phone and activation code are first wrapped in an ImportedMsgToken, turned into a JSON
     * string with toJson3, and that string becomes the body of the BindPhoneReq.
     */
    public Flowable<YxHttpResult<ActiveInfo>> activateImportedUser(String phone, String activateCode) {
        BindPhoneReq.ImportedMsgToken data = new BindPhoneReq.ImportedMsgToken(clientType,
                phone, activateCode);
        BindPhoneReq reqData = new BindPhoneReq(JsonUtils.toJson3(data));

        // No scheduler is applied here, so the map step below runs on whatever thread delivers the
        // response.
        return importedUsersService.checkVerificationStatus(reqData)
                .map(new Function<YxHttpResult<ActiveInfo>, YxHttpResult<ActiveInfo>>() {
                    @Override
                    public YxHttpResult<ActiveInfo> apply(YxHttpResult<ActiveInfo> activeInfoYxHttpResult) throws Exception {
                        // On success the phone is stored as the user secret and the student id
                        // from the reply is saved; no AccountDb row is written on this path.
                        if (activeInfoYxHttpResult.isSuccess()) {
                            HfsCommonPref.setUserSecret(phone);
                            ActiveInfo activeInfo = activeInfoYxHttpResult.getData();
                            HfsCommonPref.setCommonValue(activeInfo.getStudentId());
                        }
                        return activeInfoYxHttpResult;
                    }
                });
    }

    /**
     * source is forwarded into LoginReq unchanged; the account and password are final because the
     * map step below saves them locally.
     */
    public Flowable<YxHttpResult<LoginInfo>> loginWithPassword(final String account, final String password,
                                                               int source) {
        LoginReq loginReq = new LoginReq(account, password, source);
        return usersService.login(loginReq)
                .subscribeOn(Schedulers.io())
                .map(new Function<YxHttpResult<LoginInfo>, YxHttpResult<LoginInfo>>() {
                    @Override
                    public YxHttpResult<LoginInfo> apply(YxHttpResult<LoginInfo> loginResult) {
                        // Codes 10 and 11 are handled the same as success here, so a reply with
                        // either code and non-null data still saves the login info and the account
                        // row.
                        if (loginResult.isSuccess() || loginResult.getCode() == 10
                                || loginResult.getCode() == 11) {
                            LoginInfo data = loginResult.getData();
                            if (data != null) {
                                HfsCommonPref.saveLoginInfo(data);
                                // Unlike accountSaver, this row is saved with the flag set to
                                // false, and the full reply LoginInfo is stored rather than one
                                // holding only the user id.
                                AccountDb accountInDb = new AccountDb(account, password,
                                        System.currentTimeMillis(),
                                        false,
                                        LoginType.HFS.getValue(),
                                        null,
                                        data.getUserId());
                                AccountDaoImpl.instance.saveAccount(accountInDb);
                                HfsApp.resetDaoSession();
                            }
                        }
                        return loginResult;
                    }
                });
    }

    /**
     * account and password serve both as request fields and, on success, as the values handed to
     * accountSaver.
     */
    public Flowable<YxHttpResult<LoginInfo>> loginWithInvitation(final String account, String password,
                                                                 String code, String invitationCode) {
        // The token carries the verification code and password; the invitation code is set on it
        // afterwards, and toJsonSkippingFields turns it into the JSON string the request wraps.
        BindPhoneReq.NativeMsgToken nativeToken = new BindPhoneReq.NativeMsgToken(clientType,
                account, code, password);
        nativeToken.setInvitationCode(invitationCode);
        BindPhoneReq reqData =
                new BindPhoneReq(JsonUtils.toJsonSkippingFields(nativeToken));
        return nativeUsersService.activate(reqData)
                .subscribeOn(Schedulers.io())
                .map(new Function<YxHttpResult<LoginInfo>, YxHttpResult<LoginInfo>>() {
                    @Override
                    public YxHttpResult<LoginInfo> apply(YxHttpResult<LoginInfo> loginInfoYxHttpResult) throws Exception {
                        // Both success and non-null data are required before accountSaver stores
                        // the account with the password given by the caller.
                        if (loginInfoYxHttpResult.isSuccess()) {
                            LoginInfo data = loginInfoYxHttpResult.getData();
                            if (data != null) {
                                accountSaver.invoke(account, password, data.getUserId());
                            }
                        }
                        return loginInfoYxHttpResult;
                    }
                });
    }

    /**
     * Sends client type, account, password and oauth code in one request; nothing is stored on
     * success.
     */
    public Flowable<YxHttpResult> sendBindWeChatPhoneMsg(String account, String password, String oauthCode) {
        BindWeChatPhoneMsgReq reqData = new BindWeChatPhoneMsgReq(clientType, account,
                password, oauthCode);

        return nativeUsersService.sendRetrievingBindWechatPhoneMsg(reqData)
                .compose(YxSchedulers.<YxHttpResult>io_main());
    }

    public Flowable<YxHttpResult<LoginInfo>> loginWithWeChatPhone(final String account, String oauthCode,
                                                                  final String unionId, boolean isMsgFlag) {
        // The password slot of the token is filled with an empty string because this login uses
        // the oauth code instead.
        BindPhoneReq.NativeMsgToken nativeToken = new BindPhoneReq.NativeMsgToken(clientType,
                account, oauthCode, "");
        // The union id and message flag travel beside the JSON token in the BindPhoneReq rather
        // than inside it.
        BindPhoneReq reqData = new BindPhoneReq(JsonUtils.toJsonSkippingFields(nativeToken),
                unionId, isMsgFlag);
        return nativeUsersService.activate(reqData)
                .subscribeOn(Schedulers.io())
                .map(new Function<YxHttpResult<LoginInfo>, YxHttpResult<LoginInfo>>() {
                    @Override
                    public YxHttpResult<LoginInfo> apply(YxHttpResult<LoginInfo> loginInfoResult) {
                        if (loginInfoResult.isSuccess()) {
                            LoginInfo data = loginInfoResult.getData();
                            if (data != null) {
                                // The row keeps an empty password, type WECHAT and the union id,
                                // with the flag true as in accountSaver.
                                AccountDb accountInDb = new AccountDb(account, "",
                                        System.currentTimeMillis(), true,
                                        LoginType.WECHAT.getValue(), unionId, data.getUserId());
                                AccountDaoImpl.instance.saveAccount(accountInDb);
                                HfsApp.resetDaoSession();
                                // Here the full LoginInfo from the reply is saved after the
                                // account row and session reset, and the account name becomes the
                                // user secret.
                                HfsCommonPref.saveLoginInfo(data);
                                HfsCommonPref.setUserSecret(account);
                            }
                        }
                        return loginInfoResult;
                    }
                });
    }


    /**
     * reqData is kept so that, on success, its phone and password can be passed to accountSaver.
     */
    public Flowable<YxHttpResult<LoginInfo>> oneClickLogin(final OneClickReq reqData) {
        return nativeUsersService.oneClickActivate(reqData)
                .subscribeOn(Schedulers.io())
                .map(new Function<YxHttpResult<LoginInfo>, YxHttpResult<LoginInfo>>() {
                    @Override
                    public YxHttpResult<LoginInfo> apply(YxHttpResult<LoginInfo> loginInfoResult) {
                        if (loginInfoResult.isSuccess()) {
                            LoginInfo data = loginInfoResult.getData();
                            if (data != null) {
                                accountSaver.invoke(reqData.getPhone(),
                                        reqData.getPassword(),
                                        data.getUserId());
                            }
                        }
                        return loginInfoResult;
                    }
                })
                .compose(YxSchedulers.<YxHttpResult<LoginInfo>>io_main());
    }

    /**
     * Submits the questionnaire request object as given; no local account data is removed here.
     */
    public Flowable<YxHttpResult> cancelAccount(CancelAccountReq req) {
        return nativeUsersService.submitCancelAccountQuestionnaire(req).compose(YxSchedulers.<YxHttpResult>io_main());
    }

    /**
     * Returned without a scheduler; the client type is added from the field, and the phone and
     * password come from the caller.
     */
    public Flowable<YxHttpResult<MsgToken>> getCheckPwdMsgToken(final String phone, final String password) {
        return usersService.retrieveMsgToken(new CheckPwdMsgReq(clientType, phone, password));
    }

    public Flowable<YxHttpResult> sendCheckPwdMsg(String phone, String code) {
        // The same CheckPwdMsgReq type is reused, with the code passed in the third position where
        // getCheckPwdMsgToken passes the password.
        return nativeUsersService.sendRetrievingUnbindWechatPhoneMsg(new CheckPwdMsgReq(clientType, phone, code))
                .compose(YxSchedulers.<YxHttpResult>io_main());
    }

    /**
     * Forwards phone and password to the user-center bindPhone endpoint.
     */
    public Flowable<YxHttpResult> sendBindMsgToken(final String phone, final String password) {
        return userCenterService.bindPhone(new SendBindMsgTokenReq(phone, password))
                .compose(YxSchedulers.<YxHttpResult>io_main());
    }

    public Flowable<YxHttpResult> resetPassword(String phone, String password) {
        // Sends the fixed value 2 as the first field instead of clientType, and applies no
        // scheduler.
        return usersService.resetPassword(new ResetPwdReq(2, phone, password));
    }

    /**
     * Sets a new password using a token rather than the old password, unlike changePassword.
     */
    public Flowable<YxHttpResult> setTokenPassword(String token, String pwd) {
        return nativeUsersService.updatePassword(new TokenPwdReq(token, pwd))
                .compose(YxSchedulers.<YxHttpResult>io_main());
    }

    /**
     * Both phone checks below return the service Flowable as is, with no scheduler and no local
     * storage.
     */
    public Flowable<YxHttpResult<LoginInfo>> checkPhone(CheckPhoneReq checkPhoneReq) {
        return nativeUsersService.checkOneClickPhone(checkPhoneReq);
    }

    public Flowable<YxHttpResult<LoginInfo>> checkJgPhone(JgCheckPhoneReq checkPhoneReq) {
        return nativeUsersService.checkJgPhone(checkPhoneReq);
    }

    /**
     * The clientType parameter shadows the field, so the value sent comes from the caller.
     */
    public Flowable<YxHttpResult<LoginInfo>> loginWithWeChat(String openId, int clientType) {
        WeChatLoginReq loginReq = new WeChatLoginReq(openId, clientType);
        return usersService.wechatLogin(loginReq)
                .subscribeOn(Schedulers.io())
                .map(new Function<YxHttpResult<LoginInfo>, YxHttpResult<LoginInfo>>() {
                    @Override
                    public YxHttpResult<LoginInfo> apply(YxHttpResult<LoginInfo> loginResult) {
                        // Success or code 11 both lead to saving, provided the reply has data; any
                        // other code returns the result with nothing stored.
                        if (loginResult.isSuccess() || loginResult.getCode() == 11) {
                            LoginInfo data = loginResult.getData();
                            if (data != null) {
                                HfsCommonPref.saveLoginInfo(data);
                                // The row is keyed by the login name from the reply, has no
                                // password, and stores the open id in the slot used for the union
                                // id on the phone-based WeChat path.
                                AccountDb dbValue = new AccountDb(data.getLoginName(), null,
                                        System.currentTimeMillis(),
                                        false,
                                        LoginType.WECHAT.getValue(),
                                        openId,
                                        data.getUserId());
                                AccountDaoImpl.instance.saveAccount(dbValue);
                                HfsApp.resetDaoSession();
                            }
                        }
                        return loginResult;
                    }
                });
    }
}
