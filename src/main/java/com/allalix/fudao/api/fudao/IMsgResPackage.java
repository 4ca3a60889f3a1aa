/*
 * Describes a message attachment by URI, title, type, status and file name, and the TYPE_
 * constants name the type strings.
 */
package com.allalix.fudao.api.fudao;

public interface IMsgResPackage {
    String TYPE_IMAGE = "image";
    String TYPE_IMAGE_UPLOADING = "image_uploading";
    String TYPE_FILE ="file";

    boolean isSupportedType(String type);

    String getUri();

    String getTitle();

    String getType();

    int getStatus();

    String[] parseUris(StringBuilder builder);

    String getFileName();
}
