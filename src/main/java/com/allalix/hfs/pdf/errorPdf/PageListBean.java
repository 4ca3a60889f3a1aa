/*
 * Turns a list of wrong-item export models into one page bean per run of consecutive models with
 * the same exam id. Inside each bean, consecutive models of the same type merge into one Type:
 * their lost scores are summed and the page range is extended. Answer pages are tracked on the
 * bean.
 */
package com.allalix.hfs.pdf.errorPdf;

import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.enums.ExamType;
import com.allalix.yxrequest.wrongItems.entity.WrongExportModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable so the list can be passed as a whole.
 */
public class PageListBean implements Serializable {

    private long examTime;
    private String examName;
    private String examId;
    private List<Type> mTypes;
    /**
     * First content page of the exam, taken from the model that opened this bean.
     */
    private int startPagr;
    private int answerStartPage;
    private int answerEndPage;


    public long getExamTime() {
        return examTime;
    }

    public PageListBean setExamTime(long examTime) {
        this.examTime = examTime;
        return this;
    }

    public int getAnswerStartPage() {
        return answerStartPage;
    }

    public PageListBean setAnswerStartPage(int answerStartPage) {
        this.answerStartPage = answerStartPage;
        return this;
    }

    public int getAnswerEndPage() {
        return answerEndPage;
    }

    public PageListBean setAnswerEndPage(int answerEndPage) {
        this.answerEndPage = answerEndPage;
        return this;
    }

    public String getExamName() {
        return examName;
    }

    public PageListBean setExamName(String examName) {
        this.examName = examName;
        return this;
    }

    public String getExamId() {
        return examId;
    }

    public PageListBean setExamId(String examId) {
        this.examId = examId;
        return this;
    }

    public int getStartPagr() {
        return startPagr;
    }

    public PageListBean setStartPagr(int startPagr) {
        this.startPagr = startPagr;
        return this;
    }

    public List<Type> getTypes() {
        return mTypes;
    }

    public PageListBean setTypes(List<Type> types) {
        this.mTypes = types;
        return this;
    }


    /**
     * Expects models of one exam to be adjacent; an exam id that comes back later opens a second
     * bean. For E1(type 1, 10 vs 6, pages 1-2), E1(type 1, 5 vs 5, pages 3-3), E1(type 2), E2: the
     * E1 bean gets Type 1 with loss 4 and pages 1-3, then Type 2; E2 gets its own bean. Empty
     * input gives an empty list.
     */
    public static List<PageListBean> toPageList(List<WrongExportModel> exportModels) {
        List<PageListBean> appendixPageBeen = new ArrayList<>();
        // A placeholder with a null exam id, so the first model always opens a new bean; the
        // placeholder itself is never added.
        PageListBean lastPage=new PageListBean();
        for (int i = 0; i < exportModels.size(); i++) {
            WrongExportModel wrongExportModel = exportModels.get(i);
            // Lost score is the full score minus the student's score.
            float loseScore = wrongExportModel.getScore() - wrongExportModel.getMyScore();
            if (lastPage.getExamId() == null || !wrongExportModel.getExamId().equals(lastPage.getExamId())) {
                Type type = new Type();
                type.setLoseScore(loseScore);
                type.setType(wrongExportModel.getType());
                type.setStartPage(wrongExportModel.getStartPage());
                type.setEndPage(wrongExportModel.getEndPage());
                lastPage = new PageListBean();
                lastPage.setExamId(wrongExportModel.getExamId());
                lastPage.setExamName(getExamTitle(wrongExportModel));
                lastPage.setExamTime(wrongExportModel.getExamTime());
                lastPage.setStartPagr(wrongExportModel.getStartPage());
                lastPage.setAnswerStartPage(wrongExportModel.getAnswerStartPage());
                lastPage.setAnswerEndPage(wrongExportModel.getAnswerEndPage());
                List<Type> pageListBeans = new ArrayList<>();
                pageListBeans.add(type);
                lastPage.setTypes(pageListBeans);
                appendixPageBeen.add(lastPage);
            } else {
                List<PageListBean.Type> typeList = lastPage.getTypes();
                PageListBean.Type type = typeList.get(typeList.size() - 1);
                // Only the last Type is checked, so a type that comes back after another type
                // starts a new entry.
                if (type.getType() == wrongExportModel.getType()) {
                    type.setLoseScore(type.getLoseScore() + loseScore);
                    type.setEndPage(wrongExportModel.getEndPage());
                } else {
                    Type type1 = new Type();
                    type1.setLoseScore(loseScore);
                    type1.setType(wrongExportModel.getType());
                    type1.setStartPage(wrongExportModel.getStartPage());
                    type1.setEndPage(wrongExportModel.getEndPage());
                    typeList.add(type1);
                    lastPage.setTypes(typeList);
                }
                // An answer start page of 0 on the bean so far counts as unset and is replaced
                // by this model's.
                if (lastPage.getAnswerStartPage()==0) {
                    lastPage.setAnswerStartPage(wrongExportModel.getAnswerStartPage());
                }
                // The answer end page is always overwritten, so it ends up as the last model's
                // value in the run.
                lastPage.setAnswerEndPage(wrongExportModel.getAnswerEndPage());
            }

        }
        return appendixPageBeen;
    }

    /**
     * Built from the formatted exam date, a space and the exam type's name.
     */
    private static String getExamTitle(WrongExportModel wrongExportModel) {
        StringBuilder title = new StringBuilder();
        title.append(DateUtils.formatDate(wrongExportModel.getExamTime()));
        title.append(" ");
        title.append(ExamType.getEnum(wrongExportModel.getExamType()).getName());
        return title.toString();
    }

    /**
     * One run of consecutive same-type models within one exam, with the summed lost score and
     * pages from the first start to the last end.
     */
    public static class Type implements Serializable {
        private int type;
        private float loseScore;
        private int startPage;
        private int endPage;

        public Type() {
        }

        public int getType() {
            return type;
        }

        public Type setType(int type) {
            this.type = type;
            return this;
        }

        public float getLoseScore() {
            return loseScore;
        }

        public Type setLoseScore(float loseScore) {
            this.loseScore = loseScore;
            return this;
        }

        public int getStartPage() {
            return startPage;
        }

        public Type setStartPage(int startPage) {
            this.startPage = startPage;
            return this;
        }

        public int getEndPage() {
            return endPage;
        }

        public Type setEndPage(int endPage) {
            this.endPage = endPage;
            return this;
        }
    }
}
