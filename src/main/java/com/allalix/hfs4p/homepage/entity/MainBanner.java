/*
 * Extends Prize with a home-page picture path; the setter returns this so calls can be chained
 * after other Prize setters.
 */
package com.allalix.hfs4p.homepage.entity;

import com.allalix.hfs4p.mine.entity_v2.Prize;

import java.io.Serializable;

public class MainBanner extends Prize implements Serializable{

    private String homePic;

    public String getHomePic() {
        return homePic;
    }

    public MainBanner setHomePic(String homePic) {
        this.homePic = homePic;
        return this;
    }

}
