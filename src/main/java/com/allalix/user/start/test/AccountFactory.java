/*
 * Supplies fixed login account lists to a picker screen through a shared instance created on first
 * use. On construction it reads the app's version name and code and whether it runs as the student
 * client. It then copies either the student arrays or the parent arrays into a test list and a
 * release list. createAccounts(isRelease) returns one of those two list objects itself, so changes
 * made through it or through the setters are seen by every later caller of getInstance. Account
 * pairs an account string with a password and, as an inner class, belongs to the factory that
 * built it.
 */
package com.allalix.user.start.test;

import com.allalix.hfs.HfsApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountFactory implements Serializable {
    /**
     * Values for mType: STU_TYPE when HfsApp reports the student client, PARENT_TYPE otherwise.
     */
    public static final int STU_TYPE = 1;
    public static final int PARENT_TYPE = 2;
    /**
     * Shared instance. getInstance creates it on first use; setmInstance can replace it or clear
     * it to null, and the next getInstance then builds a fresh one that reads HfsApp again.
     */
    private static AccountFactory mInstance;
    /**
     * The four arrays are instance field initializers, so they are filled before the constructor
     * body copies them into the lists; each Account built here is also tied to this factory
     * instance.
     */
    Account[] parentTestArray = {
            new Account("10000000001", "PASSWORD_PLACEHOLDER"),
            new Account("10000000002", "PASSWORD_PLACEHOLDER"),
            new Account("10000000003", "PASSWORD_PLACEHOLDER"),
            new Account("10000000004", "PASSWORD_PLACEHOLDER"),
            new Account("10000000005", "PASSWORD_PLACEHOLDER"),
            new Account("10000000006", "PASSWORD_PLACEHOLDER"),
            new Account("10000000007", "PASSWORD_PLACEHOLDER"),
            new Account("10000000008", "PASSWORD_PLACEHOLDER"),
            new Account("10000000009", "PASSWORD_PLACEHOLDER"),
            new Account("10000000010", "PASSWORD_PLACEHOLDER"),
            new Account("10000000011", "PASSWORD_PLACEHOLDER"),
            new Account("10000000012", "PASSWORD_PLACEHOLDER"),
            new Account("10000000013", "PASSWORD_PLACEHOLDER"),
            new Account("10000000014", "PASSWORD_PLACEHOLDER"),
    };


    /**
     * Parent accounts, copied into mReleaseAccountList when not running as the student client.
     */
    Account[] parentReleaseArray = {
            new Account("10000000015", "PASSWORD_PLACEHOLDER"),
            new Account("10000000016", "PASSWORD_PLACEHOLDER"),
            new Account("10000000017", "PASSWORD_PLACEHOLDER"),
            new Account("10000000018", "PASSWORD_PLACEHOLDER"),
            new Account("10000000019", "PASSWORD_PLACEHOLDER"),
            new Account("demojz001", "PASSWORD_PLACEHOLDER"),
            new Account("10000000020", "PASSWORD_PLACEHOLDER"),
            new Account("demojz002", "PASSWORD_PLACEHOLDER"),
            new Account("demojz003", "PASSWORD_PLACEHOLDER"),
            new Account("10000000021", "PASSWORD_PLACEHOLDER"),
            new Account("10000000022", "PASSWORD_PLACEHOLDER"),
            new Account("10000000023", "PASSWORD_PLACEHOLDER"),
    };


    /**
     * Student accounts for mTestAccountList, copied in array order with nothing removing repeats,
     * so an entry listed twice shows twice in the picker.
     */
    Account[] stuTestArray = {
            new Account("10000000024", "PASSWORD_PLACEHOLDER"),
            new Account("10000000025", "PASSWORD_PLACEHOLDER"),
            new Account("10000000026", "PASSWORD_PLACEHOLDER"),
            new Account("10000000024", "PASSWORD_PLACEHOLDER"),
            new Account("10000000027", "PASSWORD_PLACEHOLDER"),
            new Account("10000000026", "PASSWORD_PLACEHOLDER"),
            new Account("10000000028", "PASSWORD_PLACEHOLDER"),
            new Account("10000000006", "PASSWORD_PLACEHOLDER"),
            new Account("10000000029", "PASSWORD_PLACEHOLDER"),
            new Account("10000000008", "PASSWORD_PLACEHOLDER"),
            new Account("10000000030", "PASSWORD_PLACEHOLDER"),
            new Account("10000000010", "PASSWORD_PLACEHOLDER"),
            new Account("10000000031", "PASSWORD_PLACEHOLDER"),
            new Account("10000000032", "PASSWORD_PLACEHOLDER"),
            new Account("10000000033", "PASSWORD_PLACEHOLDER"),
            new Account("10000000034", "PASSWORD_PLACEHOLDER"),
            new Account("10000000035", "PASSWORD_PLACEHOLDER")
    };


    /**
     * Student accounts for mReleaseAccountList, used when isStudentClient is true.
     */
    Account[] stuReleaseArray = {
            new Account("demoxs001", "PASSWORD_PLACEHOLDER"),
            new Account("demoxs002", "PASSWORD_PLACEHOLDER"),
            new Account("demoxs003", "PASSWORD_PLACEHOLDER"),
            new Account("demoxs007", "PASSWORD_PLACEHOLDER"),
            new Account("10000000036", "PASSWORD_PLACEHOLDER"),
            new Account("demoxs008", "PASSWORD_PLACEHOLDER"),
            new Account("demoxs009", "PASSWORD_PLACEHOLDER"),
            new Account("demoxs004", "PASSWORD_PLACEHOLDER"),
            new Account("testuser001", "PASSWORD_PLACEHOLDER"),
            new Account("10000000037", "PASSWORD_PLACEHOLDER"),
            new Account("10000000038", "PASSWORD_PLACEHOLDER"),
            new Account("10000000039", "PASSWORD_PLACEHOLDER"),
            new Account("10000000040", "PASSWORD_PLACEHOLDER"),
            new Account("10000000041", "PASSWORD_PLACEHOLDER"),
            new Account("10000000042", "PASSWORD_PLACEHOLDER"),
            new Account("10000000043", "PASSWORD_PLACEHOLDER"),
            new Account("10000000044", "PASSWORD_PLACEHOLDER")
    };


    private List<Account> mTestAccountList;
    private List<Account> mReleaseAccountList;

    /**
     * Returns the shared instance and builds it on the first call, so the HfsApp values and the
     * client type are read once per instance.
     */
    public static AccountFactory getInstance() {
        if (mInstance == null) {
            mInstance = new AccountFactory();
        }
        return mInstance;
    }


    /**
     * Unlike getInstance, returns null when nothing has been created or set yet.
     */
    public static AccountFactory getmInstance() {
        return mInstance;
    }

    public static void setmInstance(AccountFactory mInstance) {
        AccountFactory.mInstance = mInstance;
    }

    /**
     * Set in the constructor; setmType changes only this value and leaves the lists already built
     * as they are.
     */
    private int mType; //用来判断到底是什么类型

    private String mVersionName;
    private String mVersionCode;


    public AccountFactory() {

        // The version values are captured once, and getVersionCode() + "" stores the code as its
        // String form.
        mVersionName = HfsApp.getInstance().getVersionName();
        mVersionCode = HfsApp.getInstance().getVersionCode() + "";

        if (HfsApp.getInstance().isStudentClient()) {
            mType = STU_TYPE;
        } else {
            mType = PARENT_TYPE;
        }
        // mTestAccountList and mReleaseAccountList have no initializer, so both are still null
        // here and these null checks always pass in a new instance.
        if (mType == STU_TYPE) {
            if (mTestAccountList == null) {
                mTestAccountList = new ArrayList<>();
                for (Account item : stuTestArray) {
                    mTestAccountList.add(item);
                }
            }

            if (mReleaseAccountList == null) {
                mReleaseAccountList = new ArrayList<>();
                for (Account item : stuReleaseArray) {
                    mReleaseAccountList.add(item);
                }
            }

        } else {
            mType = PARENT_TYPE;
            if (mTestAccountList == null) {
                mTestAccountList = new ArrayList<>();
                for (Account item : parentTestArray) {
                    mTestAccountList.add(item);
                }
            }
            if (mReleaseAccountList == null) {
                mReleaseAccountList = new ArrayList<>();
                for (Account item : parentReleaseArray) {
                    mReleaseAccountList.add(item);
                }
            }
        }
    }


    /**
     * Returns the factory's own list object, not a copy: true gives the release list, false the
     * test list, and changes made through it persist for every later user of the shared instance.
     */
    public List<Account> createAccounts(boolean isRelease) {
        if (isRelease) {
            return mReleaseAccountList;
        } else {
            return mTestAccountList;
        }
    }


    public List<Account> getmReleaseAccountList() {
        return mReleaseAccountList;
    }

    /**
     * Replacing a list here changes what createAccounts and the picker return from then on.
     */
    public void setmReleaseAccountList(List<Account> mReleaseAccountList) {
        this.mReleaseAccountList = mReleaseAccountList;
    }

    public List<Account> getmTestAccountList() {
        return mTestAccountList;
    }

    public void setmTestAccountList(List<Account> mTestAccountList) {
        this.mTestAccountList = mTestAccountList;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmVersionName() {
        return mVersionName;
    }

    public void setmVersionName(String mVersionName) {
        this.mVersionName = mVersionName;
    }

    public String getmVersionCode() {
        return mVersionCode;
    }

    public void setmVersionCode(String mVersionCode) {
        this.mVersionCode = mVersionCode;
    }


    /**
     * As a non-static inner class, each Account keeps a hidden reference to its AccountFactory, so
     * serializing an Account, as happens when it goes into an Intent extra, also writes out the
     * factory with its arrays and lists; that requires AccountFactory to be Serializable.
     */
    public class Account implements Serializable {
        private String account;
        private String pwd;

        public Account(String account, String pwd) {
            this.account = account;
            this.pwd = pwd;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }
    }
}
