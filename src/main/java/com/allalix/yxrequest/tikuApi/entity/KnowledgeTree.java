/*
 * Wraps the top-level nodes of a knowledge tree; deeper levels hang off each node's own children.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class KnowledgeTree implements Serializable {
    private List<KnowledgeChildren> children;

    public List<KnowledgeChildren> getChildren() {
        return children;
    }
}
