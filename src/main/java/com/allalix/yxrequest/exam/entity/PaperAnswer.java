/*
 * A plain data holder with no logic: every field is read and written only through its getter and
 * setter, and no method computes or checks anything. The nested types split the sheet into levels.
 * PaperAnswerQuestion carries per-question score data, with OptionPos boxes for its options.
 * BlockInfo and ObjectiveInfo are flat lists held at paper level, and nothing in this class fills
 * them. Getters return the stored lists themselves and setters store the given reference, so
 * changes made through a returned list show up in this object.
 */
package com.allalix.yxrequest.exam.entity;

import com.allalix.yxrequest.wrongItems.entity.MarkInfo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfoNew;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A student's answer sheet for one paper: the page images, each question's score and answer boxes, and the blocks and objective marks built from them for drawing scores on the pages.
 */
public class PaperAnswer implements Serializable {
    /**
     * paperId and examId are stored as given; nothing checks them for null or empty.
     */
    private String paperId;
    private String examId;
    /**
     * An int with no fixed meaning here; nothing in this class reads or checks it.
     */
    private int index;
    /**
     * url and paperPic are two separate lists of strings; nothing here keeps them the same length
     * or in step.
     */
    private List<String> url;
    private List<String> paperPic;
    /**
     * score, objectScore and subjectScore are set independently; nothing here keeps score equal to
     * the sum of the other two.
     */
    private float score;
    private float objectScore;
    private float subjectScore;
    /**
     * Each boolean flag below starts false until it is set.
     */
    private boolean exam2;
    private boolean shuangPing;
    /**
     * This is a flag only; nothing here converts any score.
     */
    private boolean scoreConvert;
    private boolean show;
    /**
     * This flag covers the whole paper. Each BlockInfo has its own drawScore, and nothing here
     * copies one into the other.
     */
    private boolean drawScore;
    private String tag;
    /**
     * Starts null, and nothing links the questions to the block or objective lists.
     */
    private List<PaperAnswerQuestion> questions;
    /**
     * blockInfoList and filterBlockInfoList start null and are separate lists. Nothing here
     * derives the filtered list from the full one, so the caller must set both.
     */
    private List<BlockInfo> blockInfoList;
    private List<BlockInfo> filterBlockInfoList;
    /**
     * The only list that starts non-null: a fresh empty ArrayList. getObjectiveInfoList therefore
     * returns an empty list rather than null until setObjectiveInfoList replaces it, possibly with
     * null.
     */
    private List<ObjectiveInfo> objectiveInfoList = new ArrayList<>();

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    public List<String> getPaperPic() {
        return paperPic;
    }

    public void setPaperPic(List<String> paperPic) {
        this.paperPic = paperPic;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getObjectScore() {
        return objectScore;
    }

    public void setObjectScore(float objectScore) {
        this.objectScore = objectScore;
    }

    public float getSubjectScore() {
        return subjectScore;
    }

    public void setSubjectScore(float subjectScore) {
        this.subjectScore = subjectScore;
    }

    public boolean isExam2() {
        return exam2;
    }

    public void setExam2(boolean exam2) {
        this.exam2 = exam2;
    }

    public boolean isShuangPing() {
        return shuangPing;
    }

    public void setShuangPing(boolean shuangPing) {
        this.shuangPing = shuangPing;
    }

    public boolean isScoreConvert() {
        return scoreConvert;
    }

    public void setScoreConvert(boolean scoreConvert) {
        this.scoreConvert = scoreConvert;
    }

    /**
     * The getter is named show(), not isShow(), so JavaBeans introspection does not see a show
     * property.
     */
    public boolean show() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isDrawScore() {
        return drawScore;
    }

    public void setDrawScore(boolean drawScore) {
        this.drawScore = drawScore;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<PaperAnswerQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<PaperAnswerQuestion> questions) {
        this.questions = questions;
    }

    /**
     * Returns null until setBlockInfoList is called, unlike getObjectiveInfoList.
     */
    public List<BlockInfo> getBlockInfoList() {
        return blockInfoList;
    }

    public void setBlockInfoList(List<BlockInfo> blockInfoList) {
        this.blockInfoList = blockInfoList;
    }

    public List<BlockInfo> getFilterBlockInfoList() {
        return filterBlockInfoList;
    }

    public void setFilterBlockInfoList(List<BlockInfo> filterBlockInfoList) {
        this.filterBlockInfoList = filterBlockInfoList;
    }

    /**
     * Returns the live list, so adding entries to it changes this PaperAnswer directly.
     */
    public List<ObjectiveInfo> getObjectiveInfoList() {
        return objectiveInfoList;
    }

    public void setObjectiveInfoList(List<ObjectiveInfo> objectiveInfoList) {
        this.objectiveInfoList = objectiveInfoList;
    }

    /**
     * One question of the paper. It holds score and manfen as floats, a trasRatio and a list of
     * image urls. It also holds one MarkInfo remark list and one MarkInfoNew remark list, with no
     * link between them, and its option boxes in answerOption.
     */
    public static class PaperAnswerQuestion implements Serializable {
        private String id;
        private String name;
        /**
         * An int whose values are not checked or interpreted here.
         */
        private int type;
        /**
         * score and manfen are independent floats; nothing here stops score from exceeding manfen.
         */
        private float score;
        private float manfen;
        /**
         * A float stored and returned unchanged; no arithmetic in this class uses it.
         */
        private float trasRatio;
        private List<String> url;
        private List<MarkInfo> remark;
        private List<MarkInfoNew> remark2;
        /**
         * Starts null, unlike objectiveInfoList; each OptionPos is one option's box.
         */
        private List<OptionPos> answerOption;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public float getManfen() {
            return manfen;
        }

        public void setManfen(float manfen) {
            this.manfen = manfen;
        }

        public float getTrasRatio() {
            return trasRatio;
        }

        public void setTrasRatio(float trasRatio) {
            this.trasRatio = trasRatio;
        }

        public List<String> getUrl() {
            return url;
        }

        public void setUrl(List<String> url) {
            this.url = url;
        }

        public List<MarkInfo> getRemark() {
            return remark;
        }

        public void setRemark(List<MarkInfo> remark) {
            this.remark = remark;
        }

        public List<MarkInfoNew> getRemark2() {
            return remark2;
        }

        public void setRemark2(List<MarkInfoNew> remark2) {
            this.remark2 = remark2;
        }

        public List<OptionPos> getAnswerOption() {
            return answerOption;
        }

        public void setAnswerOption(List<OptionPos> answerOption) {
            this.answerOption = answerOption;
        }
    }

    /**
     * One option's box on a page image: the option text, an index, position x and y, size w and h,
     * and an int right. These are plain ints with no unit or range check, so zero or negative
     * sizes pass through unchanged.
     */
    public static class OptionPos implements Serializable {
        private String option;
        private int index;
        private int x;
        private int y;
        private int w;
        private int h;
        /**
         * right is an int, not a boolean, and nothing here limits it to particular values.
         */
        private int right;

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }
    }

    /**
     * A scoring block laid out on a page. It holds an id, name, type and tag, one image url and a
     * page number in currentPage. It also holds a rectangle from positionX, positionY, width and
     * height, its score and manfen, its own drawScore flag and remark lists of both mark types.
     */
    public static class BlockInfo implements Serializable {
        private String id;
        private String name;
        private int type;
        /**
         * A single url string here, whereas PaperAnswerQuestion keeps a list of urls.
         */
        private String url;
        private String tag;
        /**
         * An int page number with no range check; nothing here ties it to the length of url or
         * paperPic in PaperAnswer.
         */
        private int currentPage;
        private int positionX;
        private int positionY;
        private int width;
        private int height;
        private float score;
        private float manfen;
        private boolean drawScore;
        private List<MarkInfo> remark;
        private List<MarkInfoNew> remark2;
        /**
         * Starts as an empty ArrayList, so getItemScores never returns null unless
         * setItemScores(null) is called. Scores are kept as strings, so a caller that sums them
         * must parse each one, for example "2.5" to 2.5f.
         */
        private List<String> itemScores = new ArrayList<>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getPositionX() {
            return positionX;
        }

        public void setPositionX(int positionX) {
            this.positionX = positionX;
        }

        public int getPositionY() {
            return positionY;
        }

        public void setPositionY(int positionY) {
            this.positionY = positionY;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public float getManfen() {
            return manfen;
        }

        public void setManfen(float manfen) {
            this.manfen = manfen;
        }

        public boolean isDrawScore() {
            return drawScore;
        }

        public void setDrawScore(boolean drawScore) {
            this.drawScore = drawScore;
        }

        public List<MarkInfo> getRemark() {
            return remark;
        }

        public void setRemark(List<MarkInfo> remark) {
            this.remark = remark;
        }

        public List<MarkInfoNew> getRemark2() {
            return remark2;
        }

        public void setRemark2(List<MarkInfoNew> remark2) {
            this.remark2 = remark2;
        }

        public List<String> getItemScores() {
            return itemScores;
        }

        public void setItemScores(List<String> itemScores) {
            this.itemScores = itemScores;
        }
    }

    /**
     * One objective answer mark: the answer text, an index, a rectangle from positionX, positionY,
     * width and height, and answerResult.
     */
    public static class ObjectiveInfo implements Serializable {
        private String answer;
        private int index;
        private int positionX;
        private int positionY;
        private int width;
        private int height;
        /**
         * Defaults to false when never set, which reads the same as an explicit false.
         */
        private boolean answerResult;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getPositionX() {
            return positionX;
        }

        public void setPositionX(int positionX) {
            this.positionX = positionX;
        }

        public int getPositionY() {
            return positionY;
        }

        public void setPositionY(int positionY) {
            this.positionY = positionY;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public boolean isAnswerResult() {
            return answerResult;
        }

        public void setAnswerResult(boolean answerResult) {
            this.answerResult = answerResult;
        }
    }
}
