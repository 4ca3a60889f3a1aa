// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.core.ad;

import com.hy.richmob.ms.core.domain.AppendInfo;

/** An ad's material as the SDK's server sends it. */
public class BaseAdSlot implements AdSlot {
    private Integer fieldExport;
    private int adPatternType;
    private String title;
    private String desc;
    private String[] imageUrls;
    private String video_cover;
    private String icon;
    private String cid;
    private String act_ext;
    private String deep_link;
    private String[] dUrl;
    private String packageName;
    private AppendInfo appendInfo;

    public Integer getFieldExport() {
        return fieldExport;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public String getIcon() {
        return icon;
    }

    public String getCid() {
        return cid;
    }

    public String getAct_ext() {
        return act_ext;
    }

    public String getDeep_link() {
        return deep_link;
    }

    public String[] getdUrl() {
        return dUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public AppendInfo getAppendInfo() {
        return appendInfo;
    }
}
