package com.allalix.fudaolog.service.request;

import java.util.List;

/**
 * One RT log file as it is uploaded: the base line of the file and one Action per log line.
 */
public class RtActions {

    private BaseInfo base;
    private List<Action> log;

    public void setBase(BaseInfo base) {
        this.base = base;
    }

    public void setLog(List<Action> log) {
        this.log = log;
    }

    /**
     * The account, user, device and app fields of the file's base line.
     */
    public static class BaseInfo {
        private String account;
        private String userType;
        private String userId;
        private String deviceId;
        private String osName;
        private String osVersion;
        private String deviceModel;
        private String appId;
        private String appVersion;

        public void setAccount(String account) {
            this.account = account;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setOsName(String osName) {
            this.osName = osName;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }

    /**
     * One log line: when, on which network, its type (category), the session, the event type and the message.
     */
    public static class Action {
        private long time;
        private String network;
        private String logType;
        private String sessionId;
        private String eventType;
        private String msg;

        public void setTime(long time) {
            this.time = time;
        }

        public void setNetwork(String network) {
            this.network = network;
        }

        public void setLogType(String logType) {
            this.logType = logType;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
