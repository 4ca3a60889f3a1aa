/*
 * Serializable model of one ad supplier slot, carrying its server tag, bidding prices, timeout,
 * platform ids and init status. Suppliers order by priority alone, and the constructor resets
 * every field that has an initializer, moving priority to 1 where the field default would leave 0.
 */
package com.wj.mobads.manager.model;

import java.io.Serializable;

public class SdkSupplier implements Serializable, Comparable<SdkSupplier> {

    //服务器标签
    public String           tag             = "";
    public int              bidding         = 0;
    //竞价结果
    public int              price           = 0;
    //底价
    public int              priceFloor      = 0;
    //超时
    public int              timeout         = 5000;
    //比例
    public double           divideRatio     = 1;
    //竞价成功结果
    public int              bidSuccssPrice  = -1;
    //平台是否 notify
    public int              platformNotify  = 1;
    //个性化ID
    public String           id              = "";
    //广告类型
    public String           adType;
    //多媒体ID
    public String           mediaAdId;

    //奖励时长
    public long rewardTime;

    //--------------【各广告平台资源】--------------
    public int index = -1;                  //广告位index
    /**
     * Sent by reward extras as platAdsId.
     */
    public String adspotId;
    public String appId;
    public String appKey;

    public String contextId;
    public int versionTag = -1;
    public String platformVersion;              //平台版本号
    public boolean platformInitSuccess;         //平台是否初始化成功
    public String platformErrorMsg;             //平台初始化的错误信息

    public String ruleTag = "";  //规则标签

    /**
     * Lower values sort first under compareTo.
     */
    public int priority;

    public int callbackClick = 0;  //是否回调click 点击 0 否 1 是

    //广告重复状态
    public int adStatus = -1;//0  重复   1 不重复

    /**
     * Not set by the constructor, so it starts at 0, the plain-ad case.
     */
    public int boxType;//0  普通广告  1 切屏广告


    /**
     * Repeats the field initializers, plus rewardTime 0 and priority 1, so a new supplier starts
     * at priority 1 rather than 0.
     */
    public SdkSupplier() {
        super();
        this.tag = "";
        this.bidding = 0;
        this.price = 0;
        this.priceFloor = 0;
        this.timeout = 5000;
        this.divideRatio = 1;
        this.bidSuccssPrice = -1;
        this.platformNotify = 1;
        this.id = "";
        this.rewardTime =0;
        this.index = -1;
        this.versionTag = -1;
        this.ruleTag = "";
        this.priority = 1;
        this.callbackClick = 0;
        this.adStatus = -1;
    }

    /**
     * Only priority is compared, so suppliers differing in everything else still compare as 0; for
     * example priorities 1 and 3 give -1, placing 1 first in an ascending sort. The argument must
     * not be null.
     */
    @Override
    public int compareTo(SdkSupplier o) {
        if (this.priority < o.priority) {
            return -1;
        } else if (this.priority == o.priority) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Builds a log string of the fields, leaving out index, divideRatio, bidSuccssPrice,
     * contextId, versionTag, callbackClick and boxType; unset string fields print as null.
     */
    @Override
    public String toString() {
        return "SdkSupplier{" +
                "ruleTag='" + ruleTag + '\'' +
                ", tag='" + tag + '\'' +
                ", bidding='" + bidding + '\'' +
                ", price='" + price + '\'' +
                ", priceFloor='" + priceFloor + '\'' +
                ", timeout='" + timeout + '\'' +
                ", mediaAdId='" + mediaAdId + '\'' +
                ", platformNotify='" + platformNotify + '\'' +
                ", id='" + id + '\'' +
                ", adType='" + adType + '\'' +
                ", rewardTime='" + rewardTime + '\'' +
                ", priority=" + priority +
                ", adspotid='" + adspotId + '\'' +
                ", appid='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", adStatus=" + adStatus +
                ", platformVersion=" + platformVersion +
                ", platformInitSuccess=" + platformInitSuccess +
                ", platformErrorMsg=" + platformErrorMsg +
                '}';
    }
}
