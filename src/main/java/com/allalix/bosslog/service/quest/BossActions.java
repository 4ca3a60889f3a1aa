package com.allalix.bosslog.service.quest;

import java.util.List;

/**
 * One boss_log file as it is uploaded: the base line of the file, one Action per event line, the
 * key the permission reply gave and the message id taken from the file name.
 */
public class BossActions {

    private BaseInfo baseInfo;
    private List<Action> msgs;
    private String uploadKey;
    private String msgId;

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setMsgs(List<Action> msgs) {
        this.msgs = msgs;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * The device, app and user fields of the file's base line.
     */
    public static class BaseInfo {
        private String deviceId;
        private String userId;
        private String devideType;
        private String osName;
        private String osVersion;
        private int screenWidth;
        private int screenHeight;
        private String deviceBrand;
        private String deviceModel;
        private String appId;
        private String appVersion;
        private String appPackageId;
        private String schoolId;
        private String grade;
        private String studentId;

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setDevideType(String devideType) {
            this.devideType = devideType;
        }

        public void setOsName(String osName) {
            this.osName = osName;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setScreenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
        }

        public void setScreenHeight(int screenHeight) {
            this.screenHeight = screenHeight;
        }

        public void setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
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

        public void setAppPackageId(String appPackageId) {
            this.appPackageId = appPackageId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }
    }

    /**
     * One event line: when and where it happened, the network, and what was used for how long.
     */
    public static class Action {
        private long eventTime;
        private String lng;
        private String lat;
        private String deviceNetwork;
        private String deviceCarrier;
        private String eventId;
        private String resourceModule;
        private String resourceId;
        private long stayTime;

        public void setEventTime(long eventTime) {
            this.eventTime = eventTime;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setDeviceNetwork(String deviceNetwork) {
            this.deviceNetwork = deviceNetwork;
        }

        public void setDeviceCarrier(String deviceCarrier) {
            this.deviceCarrier = deviceCarrier;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setResourceModule(String resourceModule) {
            this.resourceModule = resourceModule;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public void setStayTime(long stayTime) {
            this.stayTime = stayTime;
        }
    }
}
