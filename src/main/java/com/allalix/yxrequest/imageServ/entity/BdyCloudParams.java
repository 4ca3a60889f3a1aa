package com.allalix.yxrequest.imageServ.entity;

import java.io.Serializable;

/**
 * A signed upload policy of the image cloud: where to post (host), into which bucket and under
 * which key prefix, with the form fields that authorise it.
 */
public class BdyCloudParams implements Serializable {
    private String host;
    private String bucket;
    private String keyPrefix;
    private String accessKey;
    private String policy;
    private String signature;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
