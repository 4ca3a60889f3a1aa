// Stand-in for DCloud's uni-app mini program SDK (uniMPSDK): it is never initialized, so no mini program starts.
package io.dcloud.feature.sdk;

import android.content.Context;

import org.json.JSONObject;

public class DCUniMPSDK {

    public interface IUniMPOnCloseCallBack {
        void onClose(String appId);
    }

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public boolean isInitialize() {
        return false;
    }

    public void startApp(Context context, String appId, JSONObject arguments) throws Exception {
        throw new Exception("uni-app mini programs are not available here");
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
    }
}
