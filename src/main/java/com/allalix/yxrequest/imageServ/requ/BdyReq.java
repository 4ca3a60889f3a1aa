/*
 * Request body for the key check: a bucket name plus a list of object keys, which addKey fills
 * without duplicates.
 */
package com.allalix.yxrequest.imageServ.requ;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BdyReq implements Serializable {

    private String bucketName;

    private List<String> keys = new ArrayList<>();

    /**
     * contains is a linear scan, so adding n keys costs O(n²); setKeys replaces the whole list
     * without this check.
     */
    public void addKey(String key){
        if (!keys.contains(key)){
            keys.add(key);
        }
    }

    public String getBucketName() {
        return bucketName;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }
}
