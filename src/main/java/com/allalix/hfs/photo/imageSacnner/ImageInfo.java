/*
 * Carries everything the image pager needs as one Serializable object, so it can travel in an
 * intent extra and be read back with getSerializableExtra. The top-level fields choose the source
 * and the page state. Three nested holders keep the image data: SubjectInfo holds question
 * pictures and answers, YueJuanAnswer holds a plain image array, and ExamPapers holds grouped
 * image lists. The constructor creates all three holders, so callers can set their fields without
 * first checking the holders for null.
 */
package com.allalix.hfs.photo.imageSacnner;

import com.allalix.yxrequest.exam.entity.PaperAnswer;
import com.allalix.yxrequest.wrongItems.entity.MarkInfo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfoNew;

import java.io.Serializable;
import java.util.List;

public class ImageInfo implements Serializable {
    public static final String BASE64 = "base64Images";
    /**
     * Page titles, indexed by page position; the pager reads an entry only when the array is
     * longer than the index, so a null or short array leaves the title unchanged.
     */
    private String[] title;

    /**
     * Number of pages, written by the pager's updatePageCount before its views are built; a value
     * above 1 makes the page indicator visible.
     */
    private int count;

    /**
     * Page opened first; it starts at 1 unless set, and it is also the index of the first title
     * shown.
     */
    private int pagePosition = 1;

    /**
     * Compared against the FROM_ constants in ImagePagerScannerActivity to choose how data is
     * loaded, how pages are counted and which adapter is used.
     */
    private int from;

    private SubjectInfo subjectInfo;

    /**
     * When true, the page count comes from subjectInfo or examPapers; when false, it is the length
     * of yueJuanAnswer's images.
     */
    private boolean isMore;

    private ExamPapers examPapers;

    public int getCount() {
        return count;
    }

    public ExamPapers getExamPapers() {
        return examPapers;
    }

    public int getFrom() {
        return from;
    }

    public boolean getIsMore() {
        return isMore;
    }

    public int getPagePosition() {
        return pagePosition;
    }

    public SubjectInfo getSubjectInfo() {
        return subjectInfo;
    }

    public String[] getTitle() {
        return title;
    }

    /**
     * Returns an empty string in place of null, so callers can compare the result without a null
     * check.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    private String type;

    public YueJuanAnswer getYueJuanAnswer() {
        return yueJuanAnswer;
    }

    private YueJuanAnswer yueJuanAnswer;

    public void setCount(int count) {
        this.count = count;
    }

    public void setExamPapers(ExamPapers examPapers) {
        this.examPapers = examPapers;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setIsMore(boolean more) {
        isMore = more;
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }

    public void setSubjectInfo(SubjectInfo subjectInfo) {
        this.subjectInfo = subjectInfo;
    }

    public void setTitle(String[] title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYueJuanAnswer(YueJuanAnswer yueJuanAnswer) {
        this.yueJuanAnswer = yueJuanAnswer;
    }

    public ImageInfo() {
        setYueJuanAnswer(new YueJuanAnswer());
        setSubjectInfo(new SubjectInfo());
        setExamPapers(new ExamPapers());
    }


    /**
     * Question data for one subject; the pager may overwrite its answer, picture, type and remark
     * fields from a local record looked up by subjectId.
     */
    public static class SubjectInfo implements Serializable {

        /**
         * Both flags start true; a false isShowXbAnswer drops the third page even when xbAnswer
         * has entries, and a false isPraMode limits a wrong-detail view to one page.
         */
        private boolean isShowXbAnswer = true;

        private boolean isPraMode = true;

        public List<String> getMyAnswer() {
            return myAnswer;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public boolean getPraMode() {
            return isPraMode;
        }

        public List<MarkInfo> getRemark() {
            return remark;
        }

        public List<MarkInfoNew> getRemark2() {
            return remark2;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public int getType() {
            return type;
        }

        public List<List<String>> getXbAnswer() {
            return xbAnswer;
        }

        public int getXbAnswerIndex() {
            return xbAnswerIndex;
        }

        public boolean isPaperMarkShield() {
            return isPaperMarkShield;
        }

        public boolean isShowXbAnswer() {
            return isShowXbAnswer;
        }

        public void setMyAnswer(List<String> myAnswer) {
            this.myAnswer = myAnswer;
        }

        public void setPaperMarkShield(boolean paperMarkShield) {
            isPaperMarkShield = paperMarkShield;
        }

        public void setPictures(List<String> pictures) {
            this.pictures = pictures;
        }

        public void setPraMode(boolean praMode) {
            isPraMode = praMode;
        }

        public void setRemark(List<MarkInfo> remark) {
            this.remark = remark;
        }

        public void setRemark2(List<MarkInfoNew> remark2) {
            this.remark2 = remark2;
        }

        public void setShowXbAnswer(boolean showXbAnswer) {
            isShowXbAnswer = showXbAnswer;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setXbAnswer(List<List<String>> xbAnswer) {
            this.xbAnswer = xbAnswer;
        }

        public void setXbAnswerIndex(int xbAnswerIndex) {
            this.xbAnswerIndex = xbAnswerIndex;
        }

        private List<MarkInfo> remark;

        private List<MarkInfoNew> remark2;

        private boolean isPaperMarkShield;

        private List<String> myAnswer;

        private List<String> pictures;

        private List<List<String>> xbAnswer;

        private String subjectId;

        /**
         * Type 1 gives two pages, or three when xbAnswer is non-empty and shown; any other value
         * gives one page.
         */
        private int type;

        private int xbAnswerIndex;

    }


    /**
     * Used when isMore is false, where the page count is images.length, so images must be set
     * before the pager opens.
     */
    public static class YueJuanAnswer implements Serializable {

        public String[] getImages() {
            return images;
        }

        public PaperAnswer getPaperAnswer() {
            return paperAnswer;
        }

        public void setImages(String[] images) {
            this.images = images;
        }

        public void setPaperAnswer(PaperAnswer paperAnswer) {
            this.paperAnswer = paperAnswer;
        }

        private String[] images;
        private PaperAnswer paperAnswer;
    }

    public static class ExamPapers implements Serializable {
        public List<List<String>> getImageList() {
            return imageList;
        }

        public void setImageList(List<List<String>> imageList) {
            this.imageList = imageList;
        }

        /**
         * The outer size of this list is the page count for the merged source.
         */
        List<List<String>> imageList;
    }

}
