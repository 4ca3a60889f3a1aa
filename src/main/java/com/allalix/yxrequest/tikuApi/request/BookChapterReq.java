/*
 * Packs a subject id, a type, a version and book ids into fields with no getters, readable only by
 * reflection, as a serializer does; bookIds keeps the caller's own list.
 */
package com.allalix.yxrequest.tikuApi.request;

import java.io.Serializable;
import java.util.List;

public class BookChapterReq implements Serializable {
    private long subjectId;
    private String type;
    private String version;
    private List<String> bookIds;

    public BookChapterReq(long subjectId, String type, String version, List<String> bookIds) {
        this.subjectId = subjectId;
        this.type = type;
        this.version = version;
        this.bookIds = bookIds;
    }
}
