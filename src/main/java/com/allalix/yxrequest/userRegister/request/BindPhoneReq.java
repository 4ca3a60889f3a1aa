/*
 * Request body for phone verification, carrying a message token, an optional code and a
 * force-replace flag; ImportedUsersService.checkVerificationStatus and NativeUsersService.activate
 * both use it. Two nested token classes hold role, phone and verification code, and the native one
 * adds a password and an invitation code.
 */
package com.allalix.yxrequest.userRegister.request;

import android.text.TextUtils;

import java.io.Serializable;

public class BindPhoneReq implements Serializable {

    private String verificationMsgToken;
    private String code;
    private boolean forceReplace;
    private int deviceType;
    private int verificationType = 2;

    public BindPhoneReq(String verificationMsgToken, String code, boolean forceReplace) {
        this.verificationMsgToken = verificationMsgToken;
        // deviceType is set only in this constructor, so every constructed instance has 1, while
        // verificationType keeps its field default of 2.
        deviceType = 1;
        this.code = code;
        this.forceReplace = forceReplace;
    }

    public BindPhoneReq(String verificationMsgToken) {
        // Token-only form: code is null and forceReplace is false.
        this(verificationMsgToken, null, false);
    }

    public static class NativeMsgToken extends ImportedMsgToken implements Serializable  {
        private String invitationCode;
        private String password;

        public NativeMsgToken(int roleType, String phoneNumber, String verificationCode, String password) {
            super(roleType, phoneNumber, verificationCode);
            this.password = password;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        public void setInvitationCode(String invitationCode) {
            // Null or empty input is ignored, so whatever value was there before stays, or null if
            // none was set.
            if (TextUtils.isEmpty(invitationCode)) return;
            this.invitationCode = invitationCode;
        }
    }

    public static class ImportedMsgToken implements Serializable  {
        private int roleType;
        private String phoneNumber;
        private String verificationCode;

        public ImportedMsgToken(int roleType, String phoneNumber, String verificationCode) {
            this.roleType = roleType;
            this.phoneNumber = phoneNumber;
            this.verificationCode = verificationCode;
        }
    }
}
