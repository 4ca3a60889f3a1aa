/*
 * Logs the saved account back in with its stored user id and password through a blocking Retrofit
 * call, and writes the new login state on success. Accounts signed in another way are not
 * replayed: autoReLogin returns false for them and opens the main screen for WECHAT logins.
 */
package com.allalix.hfs.utils;

import android.text.TextUtils;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.room.common.entities.AccountDb;
import com.allalix.hfs.room.common.impl.AccountDaoImpl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.enums.LoginType;
import com.allalix.yxrequest.users.UsersService;
import com.allalix.yxrequest.users.entity.LoginInfo;
import com.allalix.yxrequest.users.request.LoginReq;

import java.io.IOException;

import retrofit2.Call;

public class ReLoginAction {

    public UsersService usersService;

    public static boolean autoReLogin() {
        AccountDb accountDb = HfsCommonPref.getAccountDb();
        // Only a logged-in account whose type is not B_PORT is considered.
        if (accountDb != null && accountDb.isLogin() && accountDb.getLoginType() != LoginType.B_PORT.getValue()) {
            Integer loginType = accountDb.getLoginType();
            if (loginType != null && loginType != LoginType.HFS.getValue()) {
                if (loginType == LoginType.WECHAT.getValue()) {
                    HfsApp.getInstance().getIntentHelp().openMain(HfsApp.getInstance(), true);
                }
                return false;
            } else {
                String userId = accountDb.getAccount();
                String password = accountDb.getPassword();
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
                    return new ReLoginAction().loginWithAccount(userId, password);
                }
            }
        }
        return false;
    }

    public ReLoginAction() {
        usersService = ServiceCreator.create(UsersService.class);
    }

    public final boolean loginWithAccount(String userId, String mEtPwd) {
        // The client type is 1 for the student client and 2 otherwise.
        int clientType = 1;
        if (HfsApp.getInstance().isStudentClient()) {
            clientType = 1;
        } else {
            clientType = 2;
        }
        final LoginReq request = new LoginReq(userId, mEtPwd, clientType);
        Call<YxHttpResult<LoginInfo>> call = usersService.loginForCall(request);

        YxHttpResult<LoginInfo> result = null;
        try {
            // execute() runs the request synchronously, so this must not run on the main thread.
            // An IOException leaves result null, which is handled as a failed login.
            result = call.execute().body();
        } catch (IOException e) {
        }
        // Codes 0, 10 and 11 all count as success. The account is then saved as logged in with the
        // HFS type and the current time.
        if (result!=null&&(result.getCode() == 0 || result.getCode() == 10 || result.getCode() == 11)) {
            LoginInfo loginInfo = result.getData();
            AccountDb dbAccount = new AccountDb(userId, mEtPwd, System.currentTimeMillis(), true,
                    LoginType.HFS.getValue(), null, loginInfo.getUserId());
            AccountDaoImpl.instance.saveAccount(dbAccount);
            HfsCommonPref.saveLoginInfo(loginInfo);
            return true;
        }
        // Any other outcome opens the main screen before returning false.
        HfsApp.getInstance().getIntentHelp().openMain(HfsApp.getInstance(), true);
        return false;
    }
}
