/*
 * Request body with one int guideType, set only by its constructor.
 */
package com.allalix.yxrequest.raise.request;

import java.io.Serializable;

public class GuideReq implements Serializable {
    private int guideType;

    public GuideReq(int guideType) {
        this.guideType = guideType;
    }
}
