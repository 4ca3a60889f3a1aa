// Stand-in for the DCloud uni-app mini-program SDK (io.dcloud.feature.sdk): there is no mini-program engine here, so
// the SDK never becomes initialized and starts no mini-program.
package io.dcloud.feature.sdk;

import android.content.Context;

import org.json.JSONObject;

public class DCUniMPSDK {

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private IUniMPOnCloseCallBack closeCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public boolean isInitialize() {
        return false;
    }

    public void startApp(Context context, String appId, JSONObject arguments) throws Exception {
        throw new Exception("the uni-app engine is not initialized");
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        closeCallBack = callBack;
    }

    public interface IUniMPOnCloseCallBack {
        void onClose(String appId);
    }
}
