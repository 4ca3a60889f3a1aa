/*
 * Serializable holder for an image's id, thumbnail path and full path, with a selection flag that
 * starts false.
 */
package com.allalix.hfs.photo.other;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;

    public ImageItem() {
    }

}
