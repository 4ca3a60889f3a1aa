/*
 * Wraps a questions list of WrongDetail. It is null until filled, since nothing here assigns it.
 */
package com.allalix.yxrequest.wrongItems.entity;

import java.io.Serializable;
import java.util.List;

public class WrongItem implements Serializable {
    private List<WrongDetail> questions;

    public List<WrongDetail> getQuestions() {
        return questions;
    }
}
