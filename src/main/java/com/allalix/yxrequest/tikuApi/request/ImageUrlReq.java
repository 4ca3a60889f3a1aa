/*
 * Wraps one image URL in a single-item list that is sent under the JSON key image_urls.
 */
package com.allalix.yxrequest.tikuApi.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageUrlReq implements Serializable {

    @SerializedName("image_urls")
    private List<String> imageUrls;

    public ImageUrlReq(String url) {
        imageUrls = new ArrayList<>();
        imageUrls.add(url);
    }
}
