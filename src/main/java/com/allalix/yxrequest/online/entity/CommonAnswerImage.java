package com.allalix.yxrequest.online.entity;

/**
 * An answer given as a photo: the local file, its upload key and url, upload status, and the block and question it answers.
 */
public abstract class CommonAnswerImage extends QuestionsAndOriginal.Ti {
    private String filePath;
    private String key;
    private String url;
    private int uploadStatus;
    private int blockid;
    private boolean add;
    private int type;
    private QuestionsAndOriginal.QuestionIdentify identif;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getBlockid() {
        return blockid;
    }

    public void setBlockid(int blockid) {
        this.blockid = blockid;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public QuestionsAndOriginal.QuestionIdentify getIdentif() {
        return identif;
    }

    public void setIdentif(QuestionsAndOriginal.QuestionIdentify identif) {
        this.identif = identif;
    }
}
