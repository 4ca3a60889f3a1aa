/*
 * Wraps a single NotMemberAnalysisSelection that is fixed when the object is built. There is no
 * setter, and a null argument is stored as given.
 */
package com.allalix.yxrequest.v3.exam.entity;

import com.allalix.yxrequest.v3.enums.NotMemberAnalysisSelection;

import java.io.Serializable;

public class M3Choice implements Serializable {
    private NotMemberAnalysisSelection choice;

    public M3Choice(NotMemberAnalysisSelection choice) {
        this.choice = choice;
    }

    public NotMemberAnalysisSelection getChoice() {
        return choice;
    }
}
