package com.allalix.yxrequest.imageServ.entity;

import java.io.Serializable;

/**
 * Whether an uploaded key is present in the bucket: meta is 0 when it is missing.
 */
public class BdyCheckKeyResult implements Serializable {
    private String key;
    private int meta;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getMeta() {
        return meta;
    }

    public void setMeta(int meta) {
        this.meta = meta;
    }
}
