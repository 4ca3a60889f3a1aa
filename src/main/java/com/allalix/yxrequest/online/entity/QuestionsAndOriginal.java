/*
 * Holds the serializable state of one answer sheet: a paper id, groups of objective questions,
 * subjective answers, elective groups with their blocks and answers, and the original paper pages
 * with an update time. Every nested type is a plain bean; the only behaviour is the fixed type
 * code that each question kind returns from getQuestionType, which lets code holding mixed items
 * branch on it. Apart from originPaper, the list fields start as empty ArrayLists and the getters
 * return those same instances, so changes made through a returned list show up in this object.
 */
package com.allalix.yxrequest.online.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 题目与试卷
 */
public class QuestionsAndOriginal implements Serializable{


    /**
     * 是否开启了云阅卷
     */
    private boolean isClouds = true;

    /**
     * 是否开启了云阅卷
     */
    public boolean isClouds() {
        return isClouds;
    }

    /**
     * Overrides the field's default of true, so a freshly built instance reports cloud marking as
     * on until this is called with false.
     */
    public void setClouds(boolean clouds) {
        isClouds = clouds;
    }
    /**
     * Starts as an empty string rather than null, so reading it before setPaperId gives "" and
     * needs no null check; setPaperId can still store null.
     */
    private String paperId = "";
    /**
     * 主观题数量
     */
    private int zhuguantiCount;
    /**
     * 学生答题卷版本号
     */
    private long stuVersion;

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    /**
     * The getters below return these live lists, not copies, and the setters replace the reference
     * outright, including with null.
     */
    private List<KeguantiBean> keguanti = new ArrayList<>();
    private List<ZhuguantiBean> zhuguanti = new ArrayList<>();
    private List<XuanZuo> xuanzuoGroups = new ArrayList<>();
    /**
     * There is no setter for oriPdf, so its contents can only be changed through the list that
     * getOriPdf returns.
     */
    private List<String> oriPdf = new ArrayList<>();
    /**
     * Unlike the lists above it, originPaper is not initialised and stays null until
     * setOriginPaper is called, so readers must check for null.
     */
    private List<String> originPaper;
    /**
     * A primitive long that stays 0 until set; nothing in this class updates it when originPaper
     * changes.
     */
    private long originPaperUpdateTime;

    public long getOriginPaperUpdateTime() {
        return originPaperUpdateTime;
    }

    public void setOriginPaperUpdateTime(long originPaperUpdateTime) {
        this.originPaperUpdateTime = originPaperUpdateTime;
    }

    public List<String> getOriginPaper() {
        return originPaper;
    }

    public void setOriginPaper(List<String> originPaper) {
        this.originPaper = originPaper;
    }

    public long getStuVersion() {
        return stuVersion;
    }

    public void setStuVersion(long stuVersion) {
        this.stuVersion = stuVersion;
    }

    public List<XuanZuo> getXuanzuoGroups() {
        return xuanzuoGroups;
    }

    public void setXuanzuoGroups(List<XuanZuo> xuanzuoGroups) {
        this.xuanzuoGroups = xuanzuoGroups;
    }

    /**
     * 客观题目
     */
    public List<KeguantiBean> getKeguanti() {
        return keguanti;
    }

    public void setKeguanti(List<KeguantiBean> keguanti) {
        this.keguanti = keguanti;
    }

    /**
     * 主观题目
     */
    public List<ZhuguantiBean> getZhuguanti() {
        return zhuguanti;
    }

    public void setZhuguanti(List<ZhuguantiBean> zhuguanti) {
        this.zhuguanti = zhuguanti;
    }

    public int getZhuguantiCount() {
        return zhuguantiCount;
    }

    public void setZhuguantiCount(int zhuguantiCount) {
        this.zhuguantiCount = zhuguantiCount;
    }

    public List<String> getOriPdf() {
        return oriPdf;
    }

    /**
     * Three int positions plus a display name and a show-name flag; the ints default to 0, so an
     * instance that was never filled in points at position 0 at every level, which looks the same
     * as a real first entry.
     */
    public static class QuestionIdentify implements Serializable{
        private int listIndex;
        private int secondIndex;
        private int index;
        private String keguanName;
        private boolean  isShowName;

        public boolean isShowName() {
            return isShowName;
        }

        public void setShowName(boolean showName) {
            isShowName = showName;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getKeguanName() {
            return keguanName;
        }

        public void setKeguanName(String keguanName) {
            this.keguanName = keguanName;
        }

        public int getListIndex() {
            return listIndex;
        }

        public void setListIndex(int listIndex) {
            this.listIndex = listIndex;
        }

        public int getSecondIndex() {
            return secondIndex;
        }

        public void setSecondIndex(int secondIndex) {
            this.secondIndex = secondIndex;
        }
    }

    /**
     * Abstract base carrying a question name and the type codes; subclasses supply getQuestionType
     * with a fixed value, so callers can tell the kinds apart without instanceof checks.
     */
    public static abstract class Ti implements Serializable {
        private String questionName;

        /**
         * Codes 1 to 3, returned by XzAnswer, ZhuguantiBean and QuestionsBean in that order; a new
         * question kind needs a value distinct from these three.
         */
        public static final int XUAN_ZUO_BLOCK = 1;
        public static final int ZHUGUAN_ANSWER = 2;
        public static final int KEGUAN_QUETION = 3;

        public abstract int getQuestionType();

        public String getQuestionName() {
            return questionName;
        }

        public void setQuestionName(String questionName) {
            this.questionName = questionName;
        }
    }


    /**
     * Describes one answer image: remote url, server key after upload, an upload status code,
     * block id, image type, local filePath and the question's location; identif starts null here,
     * unlike in BlocksBean.
     */
    public static class AnswerImage implements Serializable {
        private String url;

        /**
         * 上传成功后的服务器id
         */
        private String key;
        /**
         * 上传的状态
         */
        private int uploadStatus;

        /**
         * 学生答题卷区块Id
         */
        private int blockid;

        /**
         * 图片类型
         */
        private int type;
        /**
         * 题目的定位
         */
        private QuestionIdentify identif;
        /**
         * 图片在本地的地址
         */
        private String filePath;

        /**
         * Defaults to false and is changed only through setAdd; no logic in this class reads it.
         */
        private boolean isAdd = false;

        public boolean isAdd() {
            return isAdd;
        }

        public void setAdd(boolean add) {
            isAdd = add;
        }

        /**
         * The explicit no-argument constructor leaves every field at its default, so an instance
         * can be created empty and filled through the setters.
         */
        public AnswerImage() {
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

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getBlockid() {
            return blockid;
        }

        public void setBlockid(int blockid) {
            this.blockid = blockid;
        }

        public QuestionIdentify getIdentif() {
            return identif;
        }

        public void setIdentif(QuestionIdentify identif) {
            this.identif = identif;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }

    /**
     * One elective group: a name, two int counts, an id, the blocks that belong to it and the
     * answers given; xuanzuoid is a boxed Long, so unlike the primitive ids elsewhere it can be
     * null when unset.
     */
    public static class XuanZuo implements Serializable {
        private int allowed;
        private String name;
        private int total;
        private Long xuanzuoid;

        /**
         * Both lists start empty, and their getters return the live instances, so callers can add
         * blocks or answers in place.
         */
        private List<BlocksBean> blocks = new ArrayList<>();
        private List<XzAnswer> xzAnswers = new ArrayList<>();

        public int getAllowed() {
            return allowed;
        }

        public void setAllowed(int allowed) {
            this.allowed = allowed;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public Long getXuanzuoid() {
            return xuanzuoid;
        }

        public void setXuanzuoid(Long xuanzuoid) {
            this.xuanzuoid = xuanzuoid;
        }

        public List<BlocksBean> getBlocks() {
            return blocks;
        }

        public void setBlocks(List<BlocksBean> blocks) {
            this.blocks = blocks;
        }

        public List<XzAnswer> getXzAnswers() {
            return xzAnswers;
        }

        public void setXzAnswers(List<XzAnswer> xzAnswers) {
            this.xzAnswers = xzAnswers;
        }
    }

    /**
     * One answer block; identif is created eagerly, so getIdentif returns a non-null default with
     * all indexes at 0 unless setIdentif(null) is called.
     */
    public static class BlocksBean implements Serializable {
        private int blockid;
        private int index;
        private String name;
        /**
         * httpPath and files are independent lists; nothing here keeps them the same length or
         * pairs their entries by index.
         */
        private List<String> httpPath = new ArrayList<>();
        private List<String> files = new ArrayList<>();
        private QuestionIdentify identif = new  QuestionIdentify();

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getFiles() {
            return files;
        }

        public void setFiles(List<String> files) {
            this.files = files;
        }

        public List<String> getHttpPath() {
            return httpPath;
        }

        public void setHttpPath(List<String> httpPath) {
            this.httpPath = httpPath;
        }

        public QuestionIdentify getIdentif() {
            return identif;
        }

        public void setIdentif(QuestionIdentify identif) {
            this.identif = identif;
        }
    }

    /**
     * Adds the option lists to the inherited answer-image state and always reports XUAN_ZUO_BLOCK
     * as its type.
     */
    public static class XzAnswer extends CommonAnswerImage {
        //多选
        private List<String> options = new ArrayList<>();
        /**
         * Kept separate from options, and nothing here checks that selected entries also appear in
         * options.
         */
        private List<String> selectOptions = new ArrayList<>();

        public List<String> getOptions() {
            return options;
        }

        public void setOptions(List<String> options) {
            this.options = options;
        }

        public List<String> getSelectOptions() {
            return selectOptions;
        }

        public void setSelectOptions(List<String> selectOptions) {
            this.selectOptions = selectOptions;
        }

        @Override
        public int getQuestionType() {
            return XUAN_ZUO_BLOCK;
        }
    }

    /**
     * Carries the same name, httpPath and files trio as BlocksBean but no block id, index or
     * location of its own, and reports ZHUGUAN_ANSWER.
     */
    public static class ZhuguantiBean extends CommonAnswerImage {
        private String name;
        private List<String> httpPath = new ArrayList<>();
        private List<String> files = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public List<String> getFiles() {
            return files;
        }

        public void setFiles(List<String> files) {
            this.files = files;
        }

        public List<String> getHttpPath() {
            return httpPath;
        }

        public void setHttpPath(List<String> httpPath) {
            this.httpPath = httpPath;
        }

        @Override
        public int getQuestionType() {
            return ZHUGUAN_ANSWER;
        }
    }

    /**
     * A named group of objective questions; it does not extend Ti and has no type code itself, so
     * only its QuestionsBean entries report one.
     */
    public static class KeguantiBean implements Serializable {
        private String name;
        private List<QuestionsBean> questions = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public void setQuestions(List<QuestionsBean> questions) {
            this.questions = questions;
        }

        /**
         * Builds on CommonOptions, adds a key string and always reports KEGUAN_QUETION; being
         * nested in KeguantiBean, it is named as KeguantiBean.QuestionsBean from outside.
         */
        public static class QuestionsBean extends CommonOptions implements Serializable {
            private String key;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            @Override
            public int getQuestionType() {
                return KEGUAN_QUETION;
            }
        }
    }
}
