/*
 * Wraps the account DAO in one shared object, fetching it lazily from the common database on the
 * first getDao call. Methods that take input return early when it is null or empty, then run a
 * single read or write. Every method except getDao and createDao is synchronized, so
 * read-then-write steps such as updatePassword and setLoginState do not interleave when called on
 * the same object.
 */
package com.allalix.hfs.room.common.impl;

import android.text.TextUtils;

import com.allalix.hfs.room.common.CommonDataBaseV2;
import com.allalix.hfs.room.common.dao.AccountDao;
import com.allalix.hfs.room.common.entities.AccountDb;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AccountDaoImpl {
    @NotNull
    public static final AccountDaoImpl instance = new AccountDaoImpl();

    /**
     * Built on the first getValue through createDao; Kotlin's default lazy mode is synchronized,
     * so the database lookup runs once even if two threads ask at the same time.
     */
    @NotNull
    public static final Lazy daoLazy = LazyKt.lazy(AccountDaoImpl::createDao);

    public static AccountDao createDao() {
        return CommonDataBaseV2.Companion.getDatabase().getAccountDao();
    }

    public final synchronized void updatePassword(@NotNull String userId, @NotNull String newPassword) {
        // TextUtils.isEmpty is also true for null, so a missing or empty id or password leaves the
        // stored account untouched.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(newPassword)) {
            return;
        }
        AccountDao dao = instance.getDao();
        AccountDb account = dao.findByUserId(userId);
        if (account != null) {
            account.setPassword(newPassword);
            AccountDaoImpl.instance.getDao().update(account);
        }
    }

    public final synchronized void deleteAccount(@Nullable String userId) {
        if (userId == null || userId.isEmpty()) {
            return;
        }
        instance.getDao().deleteByUserId(userId);
    }

    public final synchronized void clearAccount() {
        // Deletes every account row, but only when getCurrentAccount finds one; with no account
        // stored, the table is not touched.
        AccountDb account = getCurrentAccount();
        if (account == null) {
            return;
        }
        AccountDaoImpl.instance.getDao().deleteAll();
    }

    public final AccountDao getDao() {
        return (AccountDao) daoLazy.getValue();
    }

    @Nullable
    public final synchronized List<AccountDb> getAllAccounts() {
        return instance.getDao().findAll();
    }

    @Nullable
    public final synchronized AccountDb getCurrentAccount() {
        AccountDao dao = instance.getDao();
        AccountDb latest = dao.findLatest();
        return latest;
    }

    public final synchronized void saveAccount(@Nullable AccountDb account) {
        if (account == null) {
            return;
        }
        AccountDaoImpl.instance.getDao().insert(account);
    }

    public final synchronized void setLoginState(boolean isLogin) {
        // Changes only the account that findLatest returns; with no account, nothing is written.
        AccountDb account = getCurrentAccount();
        if (account == null) {
            return;
        }
        account.setLogin(isLogin);
        AccountDaoImpl.instance.getDao().updateOrReplace(account);
    }
}
