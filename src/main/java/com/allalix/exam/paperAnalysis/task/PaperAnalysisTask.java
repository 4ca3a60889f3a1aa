/*
 * Wraps the exam and question-bank services for the analysis screens. Successful question details
 * are cached in a local database, and answer-sheet responses are post-processed in
 * fillPaperAnswer. That method turns each question's crop URLs into positioned BlockInfo
 * rectangles, collects objective-option boxes, computes objective and subjective totals, and
 * finally calls mergeBlockInfos to collapse blocks that share a URL. Crop coordinates come from
 * the parse*FromUrl helpers, which read one of two URL styles (marked by "@" or "%"), and toInt
 * turns the parsed text into an int.
 */
package com.allalix.exam.paperAnalysis.task;

import com.allalix.exam.ExamPref;
import com.allalix.hfs.room.student.impl.PaperQuestionAnalysisDbImpl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.exam.entity.PaperAnswer;
import com.allalix.yxrequest.tikuApi.TikuService;
import com.allalix.yxrequest.v3.exam.ExamService;
import com.allalix.yxrequest.v3.exam.entity.ItemQuesScore;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;
import com.allalix.yxrequest.wrongItems.entity.MarkInfo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfoNew;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaperAnalysisTask {

    /**
     * Read once at construction; isScore(examId) decides whether answers and blocks draw scores.
     */
    public SchoolConfig schoolConfig;
    public ExamService examService;

    public TikuService tikuService;

    /**
     * Each task instance creates its own service proxies, and captures the school config as it is
     * at this moment.
     */
    public PaperAnalysisTask() {
        schoolConfig = ExamPref.getSchoolConfig();
        examService = ServiceCreator.create(ExamService.class);
        tikuService = ServiceCreator.create(TikuService.class);
    }

    /**
     * Passes through unchanged: no caching, no post-processing and no scheduler.
     */
    public Flowable<YxHttpResult<List<ItemQuesScore>>> fetchItemQuesScores(String examId, String paperId) {
        return examService.getPaperQuestionList(false, examId, paperId);
    }

    /**
     * The cache write runs inside map, on whatever thread the stream uses. Failed results skip the
     * write and are still passed on unchanged.
     */
    public Flowable<YxHttpResult<PaperQuestionDetail>> fetchPaperQuestionDetail(String examId, String paperId) {
        return examService.getPaperQuestionDetail(false, examId, paperId)
                .map(yxHttpResult -> {
                    if(yxHttpResult.isSuccess()){
                        PaperQuestionAnalysisDbImpl.INSTANCE.savePaperDetail(examId,paperId,yxHttpResult.getData());
                    }
                    return yxHttpResult;
                });

    }

    /**
     * A code of 0 counts as success; only then is the PaperAnswer enriched in place. The same
     * result object is returned either way.
     */
    public Flowable<YxHttpResult<PaperAnswer>> fetchPaperAnswer(String examId, String paperId, String url) {
        return examService.getPaperAnswerPicture(examId, paperId, url)
                .map(result -> {
                    if (result !=null && result.getCode() == 0) {
                        return fillPaperAnswer(result, examId);
                    }
                    return result;
                });
    }

    /**
     * Groups blocks by URL, keeping the first block seen for each URL. Later duplicates add their
     * manfen and score into that first block, and every block's formatted score is appended to its
     * itemScores. For example, two blocks with URL U, scores 3 and 4, and manfen 5 and 5 become
     * one block with score 7, manfen 10 and two more item-score entries. The first block is
     * changed in place, so the change is also visible in blockInfoList.
     */
    public final void mergeBlockInfos(PaperAnswer paperAnswer) {
        if (paperAnswer == null) {
            return;
        }

        List<PaperAnswer.BlockInfo> filterBlockInfoList = paperAnswer.getBlockInfoList();

        // With a null or empty block list, the filter list is left as it was.
        if (filterBlockInfoList != null && filterBlockInfoList.size() > 0) {
            Map<String, PaperAnswer.BlockInfo> map = new HashMap<>();
            for (int i=0;i<filterBlockInfoList.size();i++) {
                PaperAnswer.BlockInfo info = filterBlockInfoList.get(i);
                String url = info.getUrl();
                PaperAnswer.BlockInfo blockInfo = map.get(url);
                if (blockInfo == null) {
                    // Assumes getItemScores returns a non-null list that can be added to.
                    List<String> scores = info.getItemScores();
                    String mainScore = CommonUtils.formatFloat(info.getScore());
                    scores.add(mainScore);
                    map.put(url, info);
                } else {
                    blockInfo.setManfen(blockInfo.getManfen() + info.getManfen());
                    blockInfo.setScore(blockInfo.getScore() + info.getScore());
                    List<String> scores = blockInfo.getItemScores();
                    String mainScore = CommonUtils.formatFloat(info.getScore());
                    scores.add(mainScore);
                }
            }
            if (map.size() > 0) {
                List<PaperAnswer.BlockInfo> filterList = new ArrayList<>();
                // The filter list follows HashMap iteration order, not the original block order.
                for (Map.Entry<String, PaperAnswer.BlockInfo> entry : map.entrySet()) {
                    filterList.add(entry.getValue());
                }
                paperAnswer.setFilterBlockInfoList(filterList);
            }
        }
    }

    /**
     * Leaves results that are null, unsuccessful or data-less as they are. Otherwise it sets the
     * answer-level drawScore and builds the block and objective lists from the answer URLs. It
     * then sums the score totals and merges blocks, all by mutating the answer.
     */
    public final YxHttpResult<PaperAnswer> fillPaperAnswer(YxHttpResult<PaperAnswer> result, String examId) {
        if (result == null || result.getCode() != 0) {
            return result;
        }
        PaperAnswer answer = result.getData();

        if (answer == null) {
            return result;
        }
        if (schoolConfig.isScore(examId)) {
            answer.setDrawScore(true);
        } else {
            answer.setDrawScore(false);
        }
        // Each answer URL at position i is matched against every question; i is also the option
        // index that objective boxes must carry.
        List<String> url = answer.getUrl();
        if (url != null && url.size() > 0) {
            List<PaperAnswer.BlockInfo> blocks = new ArrayList<>();
            for (int i = 0; i < url.size(); i++) {
                String filterUrl = url.get(i);
                List<PaperAnswer.PaperAnswerQuestion> questionList = answer.getQuestions();
                if (questionList != null && questionList.size() > 0) {
                    // Objective boxes are gathered per answer URL and appended once all questions
                    // have been scanned.
                    List<PaperAnswer.ObjectiveInfo> oblongInfos = new ArrayList<>();
                    for (int j = 0; j < questionList.size(); j++) {
                        PaperAnswer.PaperAnswerQuestion questionListBean = questionList.get(j);
                        List<String> blockInfoUrls = questionListBean.getUrl();
                        if (blockInfoUrls != null && blockInfoUrls.size() > 0) {
                            for (int k = 0; k < blockInfoUrls.size(); k++) {
                                String blockUrl = blockInfoUrls.get(k);
                                // Only crop URLs containing "@" or "%" become blocks. The tag is
                                // the text before the first "@" if one exists, otherwise before
                                // the first "%": for "img1@cox=3&" the tag is "img1". Each crop
                                // URL overwrites the answer's tag, so the last one processed is
                                // kept.
                                if (blockUrl.contains("@") || blockUrl.contains("%")) {
                                    int index = blockUrl.contains("@") ? blockUrl.indexOf("@", 0) :
                                            blockUrl.indexOf("%", 0);
                                    String tag = blockUrl.substring(0, index);
                                    answer.setTag(tag);
                                    // A block is created for this answer URL only when that URL
                                    // starts with the crop's tag, so a crop is added once for
                                    // every answer URL it prefixes.
                                    if (filterUrl.startsWith(tag)) {
                                        PaperAnswer.BlockInfo info = new PaperAnswer.BlockInfo();
                                        // Only the first crop of a question (k == 0) draws the
                                        // score, and only when the school config allows scores for
                                        // this exam.
                                        if (k == 0) {
                                            info.setDrawScore(true);
                                        } else {
                                            info.setDrawScore(false);
                                        }
                                        if (!schoolConfig.isScore(examId)) {
                                            info.setDrawScore(false);
                                        }
                                        // currentPage holds the question index j.
                                        info.setCurrentPage(j);
                                        info.setId(questionListBean.getId());
                                        info.setName(questionListBean.getName());
                                        // A coordinate key missing from the URL parses as "0" and
                                        // so becomes 0.
                                        info.setPositionX(toInt(parseXFromUrl(blockUrl)));
                                        info.setPositionY(toInt(parseYFromUrl(blockUrl)));
                                        info.setWidth(toInt(parseWidthFromUrl(blockUrl)));
                                        info.setHeight(toInt(parseHeightFromUrl(blockUrl)));
                                        info.setTag(tag);
                                        info.setType(questionListBean.getType());
                                        info.setUrl(blockUrl);
                                        info.setScore(questionListBean.getScore());
                                        info.setManfen(questionListBean.getManfen());
                                        // For exam2 answers, only remark2 marks whose getI()
                                        // equals the crop index k go to this block. Otherwise
                                        // every remark of the question is copied to each of its
                                        // blocks.
                                        if (answer.isExam2()) {
                                            List<MarkInfoNew> markInfoNews = questionListBean.getRemark2();
                                            List<MarkInfoNew> filterMarkInfoNews;
                                            // 筛选出来符合条件的
                                            if (markInfoNews != null && markInfoNews.size() > 0) {
                                                filterMarkInfoNews = new ArrayList<>();
                                                for (int l = 0; l < markInfoNews.size(); l++) {
                                                    MarkInfoNew markInfoNew = markInfoNews.get(l);
                                                    if (markInfoNew.getI() == k) {
                                                        filterMarkInfoNews.add(markInfoNew);
                                                    }
                                                }
                                                // When the question has no remark2 marks, remark2 is
                                                // left unset on the block.
                                                info.setRemark2(filterMarkInfoNews);
                                            }
                                        } else {
                                            List<MarkInfo> markInfos = questionListBean.getRemark();
                                            List<MarkInfo> filterList;
                                            if (markInfos != null && markInfos.size() > 0) {
                                                filterList = new ArrayList<>();
                                                for (int m = 0; m < markInfos.size(); m++) {
                                                    filterList.add(markInfos.get(m));
                                                }
                                                info.setRemark(filterList);
                                            }
                                        }
                                        blocks.add(info);
                                    }
                                }
                            }
                        }
                        // Type 2 questions carry option boxes; only options whose index equals the
                        // current answer URL position i are turned into objective boxes.
                        if (questionListBean.getType() == 2) {
                            List<PaperAnswer.OptionPos> optionPosList = questionListBean.getAnswerOption();
                            if (ListUtils.isEmpty(optionPosList)) {
                                continue;
                            }
                            PaperAnswer.ObjectiveInfo info;
                            for (PaperAnswer.OptionPos option : optionPosList) {
                                if (option != null && option.getIndex() == i) {
                                    info = new PaperAnswer.ObjectiveInfo();
                                    info.setAnswer(option.getOption());
                                    info.setIndex(option.getIndex());
                                    info.setPositionX(option.getX());
                                    info.setPositionY(option.getY());
                                    info.setWidth(option.getW());
                                    info.setHeight(option.getH());
                                    // An option counts as answered correctly only when getRight()
                                    // is exactly 1.
                                    info.setAnswerResult(option.getRight() == 1);
                                    oblongInfos.add(info);
                                }
                            }
                        }
                    }
                    // The boxes are added to the answer's existing objective list rather than
                    // replacing it, so that list must be non-null.
                    answer.getObjectiveInfoList().addAll(oblongInfos);
                }
            }
            // The block list is replaced only when the answer has at least one URL.
            answer.setBlockInfoList(blocks);
        }
        List<PaperAnswer.PaperAnswerQuestion> questionListBeans = answer.getQuestions();
        // Totals stay 0 when there are no questions. Negative question scores are skipped in every
        // branch. Type 2 questions count as objective and type 1 as subjective.
        float objectScore = 0f;
        float subjectScore = 0f;
        if (questionListBeans != null && questionListBeans.size() > 0) {
            boolean isShuangPing = answer.isShuangPing();//双评
            boolean isScoreConvert = answer.isScoreConvert();//是否转换
            // With both flags set, objective = sum of type 2 score × trasRatio, and subjective is
            // the answer total minus that. For example, a total of 20 with one type 2 question
            // scoring 6 at ratio 0.5 gives objective 3 and subjective 17.
            if (isShuangPing && isScoreConvert) {
                for (int i = 0; i < questionListBeans.size(); i++) {
                    PaperAnswer.PaperAnswerQuestion questionListBean = questionListBeans.get(i);
                    if (questionListBean.getScore() < 0) {
                        continue;
                    }

                    if (questionListBean.getType() == 2) {
                        objectScore += questionListBean.getScore() * questionListBean.getTrasRatio();
                    }
                }
                subjectScore = answer.getScore() - objectScore;
            } else if (!isShuangPing) {
                // Both totals are summed from the questions, scaled by trasRatio: a type 1
                // question scoring 8 and a type 2 scoring 6, both at ratio 0.5, give subjective 4
                // and objective 3.
                if (isScoreConvert) {
                    for (int i = 0; i < questionListBeans.size(); i++) {
                        PaperAnswer.PaperAnswerQuestion questionListBean = questionListBeans.get(i);
                        if (questionListBean.getScore() < 0) {
                            continue;
                        }
                        if (questionListBean.getType() == 1) {
                            subjectScore += questionListBean.getScore() * questionListBean.getTrasRatio();
                        } else if (questionListBean.getType() == 2) {
                            objectScore += questionListBean.getScore() * questionListBean.getTrasRatio();
                        }
                    }
                } else {
                    for (int i = 0; i < questionListBeans.size(); i++) {
                        PaperAnswer.PaperAnswerQuestion questionListBean = questionListBeans.get(i);
                        if (questionListBean.getScore() < 0) {
                            continue;
                        }
                        if (questionListBean.getType() == 1) {
                            subjectScore += questionListBean.getScore();
                        } else if (questionListBean.getType() == 2) {
                            objectScore += questionListBean.getScore();
                        }
                    }
                }
            } else {
                // With isShuangPing set and no conversion, objective is the raw type 2 sum and
                // subjective is the remainder of the answer total: a total of 20 with 6 objective
                // gives 14.
                for (int i = 0; i < questionListBeans.size(); i++) {
                    PaperAnswer.PaperAnswerQuestion questionListBean = questionListBeans.get(i);
                    if (questionListBean.getScore() < 0) {
                        continue;
                    }

                    if (questionListBean.getType() == 2) {
                        objectScore += questionListBean.getScore();
                    }
                }
                subjectScore = answer.getScore() - objectScore;
            }
        }
        //客观题,主观题总分
        answer.setObjectScore(objectScore);
        answer.setSubjectScore(subjectScore);
        // Merging runs last, so it sees the full block list built above.
        mergeBlockInfos(answer);
        return result;
    }


    /**
     * Decimal text is rounded ("12.6" gives 13, "12.5" gives 13) and plain text is parsed ("12"
     * gives 12). Other text throws NumberFormatException.
     */
    public final int toInt(String temp){
        if (temp.contains(".")){
            return Math.round(Float.parseFloat(temp));
        }else {
            return Integer.parseInt(temp);
        }
    }

    /**
     * For "@" URLs the value after "cox=" is taken, up to the next '&' or '?'; otherwise the value
     * after "Cx_" is taken, up to the next '%' or '?'. For "a@cox=10&coy=20&" this returns "10".
     * Because of the lookahead, a value with no terminator after it is not matched and "0" is
     * returned. When several matches exist, the last one wins.
     */
    public final String parseXFromUrl(String url) {
        String x = "0";
        if (url.contains("@")) {
            Pattern pattern = Pattern.compile("cox=.*?(?=[&?])");
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()){
                String result = matcher.group();
                x = result.substring(result.indexOf("cox=") + 4);
            }
            return x;
        } else {
            Pattern pattern = Pattern.compile("Cx_.*?(?=[%?])");
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()){
                String result = matcher.group();
                x = result.substring(result.indexOf("Cx_") + 3);
            }
            return x;
        }
    }

    /**
     * Same scheme as the x parser, with the keys "coy=" and "Cy_": "a%Cy_25%" gives "25".
     */
    public final String parseYFromUrl(String url) {
        String y = "0";

        if (url.contains("@")) {
            Pattern pattern = Pattern.compile("coy=.*?(?=[&?])");
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()){
                String result = matcher.group();
                y = result.substring(result.indexOf("coy=") + 4);
            }
            return y;
        } else {
            Pattern pattern = Pattern.compile("Cy_.*?(?=[%?])");
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()){
                String result = matcher.group();
                y = result.substring(result.indexOf("Cy_") + 3);
            }
            return y;
        }

    }

    /**
     * Same scheme with the keys "w=" and "Cw_". Any text ending in "w=" also matches, and the last
     * match wins.
     */
    public final String parseWidthFromUrl(String url) {
        String w = "0";

        if (url.contains("@")) {
            Pattern pattern = Pattern.compile("w=.*?(?=[&?])");
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()){
                String result = matcher.group();
                w = result.substring(result.indexOf("w=") + 2);
            }
            return w;
        } else {
            Pattern pattern = Pattern.compile("Cw_.*?(?=[%?])");
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()){
                String result = matcher.group();
                w = result.substring(result.indexOf("Cw_") + 3);
            }
            return w;
        }
    }

    /**
     * Same scheme with the keys "h=" and "Ch_"; again the last match wins, and "0" is returned
     * when nothing matches.
     */
    public final String parseHeightFromUrl(String url) {
        String h = "0";

        if (url.contains("@")) {
            Pattern pattern = Pattern.compile("h=.*?(?=[&?])");
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()){
                String result = matcher.group();
                h = result.substring(result.indexOf("h=") + 2);
            }
            return h;
        } else {
            Pattern pattern = Pattern.compile("Ch_.*?(?=[%?])");
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()){
                String result = matcher.group();
                h = result.substring(result.indexOf("Ch_") + 3);
            }
            return h;
        }
    }


    /**
     * 获取题目列表
     */
    public Flowable<List<PaperQuestionDetail.QuestionListBean>> loadQuestionList(String examId,
                                                                                 String paperId,
                                                                                 boolean isWrongPaper) {
        // Fetches the details first, which caches them, then ignores the response and reads the
        // question list back from the database, filtered by isWrongPaper. A null result becomes an
        // empty list.
        return fetchPaperQuestionDetail(examId,paperId).map(yxHttpResult -> {
            List<PaperQuestionDetail.QuestionListBean> result= PaperQuestionAnalysisDbImpl.INSTANCE.loadQuestionList(examId,paperId,isWrongPaper);
            if(result==null){
                result=new ArrayList<>();
            }
            return result;
        });
    }

    /**
     * Unlike the other fetches in this class, this one applies the schedulers itself.
     */
    public Flowable<YxHttpResult<Object>> fetchTikuResult() {
        return tikuService.getWeekKnowledgesMining()
                .compose(YxSchedulers.applySchedulers());
    }

}
