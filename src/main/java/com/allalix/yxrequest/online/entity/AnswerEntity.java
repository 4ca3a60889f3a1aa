package com.allalix.yxrequest.online.entity;

import java.io.Serializable;
import java.util.List;

public class AnswerEntity implements Serializable {
    private List<String> images;
    private String hfsid;
    private String paperid;
    private String kaohao;
    private String schoolid;
    private String keguanti;
    private String xuanzuo;
    private long version;
    private int uploadType;
    private String versionName;

    public AnswerEntity() {
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getHfsid() {
        return hfsid;
    }

    public void setHfsid(String hfsid) {
        this.hfsid = hfsid;
    }

    public String getPaperid() {
        return paperid;
    }

    public void setPaperid(String paperid) {
        this.paperid = paperid;
    }

    public String getKaohao() {
        return kaohao;
    }

    public void setKaohao(String kaohao) {
        this.kaohao = kaohao;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getKeguanti() {
        return keguanti;
    }

    public void setKeguanti(String keguanti) {
        this.keguanti = keguanti;
    }

    public String getXuanzuo() {
        return xuanzuo;
    }

    public void setXuanzuo(String xuanzuo) {
        this.xuanzuo = xuanzuo;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
