/*
 * Collects a student's answers to one paper, together with hfsid, paperid, kaohao, schoolid,
 * version, uploadType and versionName. images holds block images, keguanti holds key and answer
 * pairs, and xuanzuo groups block images under a xuanzuoid. Every class has a no-argument
 * constructor, explicit or implicit, and a setter for every field, so the object is built by
 * creating empty instances and filling them. The nested file and block lists start as empty
 * ArrayLists, while the top-level lists are null until set.
 */
package com.allalix.yxrequest.online.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerEntity implements Serializable {
    private List<ImagesBean> images;
    private String hfsid;
    private String paperid;
    private String kaohao;
    private String schoolid;
    private List<KeguantiBean> keguanti;
    /**
     * xuanzuo is two levels deep: each XzTiAnswer holds a list of XzBlockBean, and each block
     * holds its own file list.
     */
    private List<XzTiAnswer> xuanzuo;
    /**
     * version is a long and versionName a String, so both a number and a name travel with the
     * answers.
     */
    private long version;
    private int uploadType;
    private String versionName;

    public AnswerEntity() {
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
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

    public List<KeguantiBean> getKeguanti() {
        return keguanti;
    }

    public void setKeguanti(List<KeguantiBean> keguanti) {
        this.keguanti = keguanti;
    }

    public List<XzTiAnswer> getXuanzuo() {
        return xuanzuo;
    }

    public void setXuanzuo(List<XzTiAnswer> xuanzuo) {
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

    /** 主观题一题的答题图片 */
    public static class ImagesBean implements Serializable {
        private int blockid;
        /**
         * Starts as an empty list, so files can be added at once. setFiles can replace it with
         * null, and getFiles then returns null.
         */
        private List<String> files = new ArrayList<>();

        public int getBlockid() {
            return blockid;
        }

        public void setBlockid(int blockid) {
            this.blockid = blockid;
        }

        public List<String> getFiles() {
            return files;
        }

        public void setFiles(List<String> files) {
            this.files = files;
        }
    }

    /** 客观题一题的答案 */
    public static class KeguantiBean implements Serializable {
        private String key;
        private String answer;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }

    /** 选做题中一道小题的答题图片 */
    public static class XzBlockBean implements Serializable {
        private int blockid;
        /**
         * Unlike ImagesBean, a block here carries an int index as well as blockid.
         */
        private int index;
        private List<String> files = new ArrayList<>();

        public int getBlockid() {
            return blockid;
        }

        public void setBlockid(int blockid) {
            this.blockid = blockid;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public List<String> getFiles() {
            return files;
        }

        public void setFiles(List<String> files) {
            this.files = files;
        }
    }

    /** 一道选做题的答案 */
    public static class XzTiAnswer implements Serializable {
        /**
         * A boxed Long, so it is null until set, unlike the int blockid fields, which default to
         * 0.
         */
        private Long xuanzuoid;
        /**
         * Starts empty like the file lists, so blocks can be added to a new XzTiAnswer without a
         * null check.
         */
        private List<XzBlockBean> blocks = new ArrayList<>();

        public Long getXuanzuoid() {
            return xuanzuoid;
        }

        public void setXuanzuoid(Long xuanzuoid) {
            this.xuanzuoid = xuanzuoid;
        }

        public List<XzBlockBean> getBlocks() {
            return blocks;
        }

        public void setBlocks(List<XzBlockBean> blocks) {
            this.blocks = blocks;
        }
    }
}
