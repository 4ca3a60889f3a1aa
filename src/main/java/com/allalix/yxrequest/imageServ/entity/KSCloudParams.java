/*
 * A mutable, serializable holder for five string values whose getters and setters simply read and
 * write the matching field.
 */
package com.allalix.yxrequest.imageServ.entity;

import java.io.Serializable;

public class KSCloudParams implements Serializable {

    /**
     * Every field starts null and stays null until its setter is called, so readers must handle
     * unset values.
     */
    private String ak;
    private String bucket;
    private String signature;
    private String policy;
    private String host;

    public String getAk() {
        return ak;
    }

    public String getBucket() {
        return bucket;
    }

    public String getHost() {
        return host;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Setters store whatever they are given, including null or empty strings, without validation.
     */
    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
