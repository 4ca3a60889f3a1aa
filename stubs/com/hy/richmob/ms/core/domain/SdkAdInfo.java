// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.core.domain;

/** One ad source of the SDK's config: its platform tag, adapter class, start-up class. */
public class SdkAdInfo {
    private String sdk;
    private String cls;
    private String initCls;
    private int drawing;
    private AppendInfo appendInfo;

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getCls() {
        return cls;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    public String getInitCls() {
        return initCls;
    }

    public void setInitCls(String initCls) {
        this.initCls = initCls;
    }

    public int getDrawing() {
        return drawing;
    }

    public AppendInfo getAppendInfo() {
        return appendInfo;
    }
}
