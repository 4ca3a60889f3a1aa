package com.allalix.networkmodule.request;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * One call for YxHttpClient: the url, either params or an entity for the body (params win), the
 * type the answer is parsed into, and the cookie sent with it.
 */
public class HttpRequest {
    public String cookie;
    private String url;
    private Map<String, Object> params;
    private Object paramsEntity;
    private Type resultType;

    public HttpRequest() {
    }

    public HttpRequest(String cookie) {
        this.cookie = cookie;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Object getParamsEntity() {
        return paramsEntity;
    }

    public void setParamsEntity(Object paramsEntity) {
        this.paramsEntity = paramsEntity;
    }

    public Type getResultType() {
        return resultType;
    }

    public void setResultType(Type resultType) {
        this.resultType = resultType;
    }
}
