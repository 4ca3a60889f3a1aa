/*
 * Turns any request failure into a result with code -1, a fixed message telling the user there is
 * a data or network error and to try again later, and null data. Neither url nor throwable affects
 * the result.
 */
package com.allalix.yxrequest;

import com.allalix.network.RxErrorHandledCallAdapterFactory;
import com.allalix.network.YxHttpResult;

public class HfsRxJavaErrorListener implements RxErrorHandledCallAdapterFactory.RxJavaErrorHandler {


    @Override
    public YxHttpResult handleError(String url, Throwable throwable) {
        YxHttpResult httpResult = new com.allalix.networkmodule.request.YxHttpResult();
        httpResult.setCode(-1);
        httpResult.setMsg("数据或网络异常,请稍后再试!");
        httpResult.setData(null);
        return httpResult;
    }
}
