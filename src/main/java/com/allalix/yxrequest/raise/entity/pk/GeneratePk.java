/*
 * Holds one read-only id string, returned unchanged by getId.
 */
package com.allalix.yxrequest.raise.entity.pk;

import java.io.Serializable;

public class GeneratePk implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
