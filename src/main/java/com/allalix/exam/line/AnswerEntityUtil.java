/*
 * Converts a student's in-progress answer sheet (QuestionsAndOriginal) into the upload model
 * (AnswerEntity), and answers yes/no questions about that sheet. buildAnswerEntity first saves the
 * source through HfsCommonPref, then maps objective answers and subjective image keys, and hands
 * elective groups to buildXzTiAnswers, which uses indexBlocksById and toXzBlockBean. For image
 * uploads, collectUploadedImages gathers images and updateUploadStatus writes returned statuses
 * back into the sheet by position. updateAndBuildEntity runs that update before the build, so the
 * entity reflects the new statuses, and mergeImages appends returned keys to an existing entity.
 * The static methods are synchronized on the class, so they never overlap one another, and they
 * change the objects passed in rather than copies.
 */
package com.allalix.exam.line;

import android.text.TextUtils;
import android.util.SparseArray;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.online.entity.AnswerEntity;
import com.allalix.yxrequest.online.entity.AnswerEntity.ImagesBean;
import com.allalix.yxrequest.online.entity.AnswerEntity.XzBlockBean;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal.AnswerImage;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal.BlocksBean;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal.XuanZuo;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal.XzAnswer;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal.ZhuguantiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Every static method locks AnswerEntityUtil.class; hasUploadedXuanzuoImage is the one instance
 * method, is not synchronized and needs an object of this class.
 */
public class AnswerEntityUtil {

    /**
     * 处理选做题数据，将原本不属于选做的题合并到对应的选做题中
     * 主要供在 buildAnswerEntity 方法中使用
     */
    public static synchronized List<AnswerEntity.XzTiAnswer> buildXzTiAnswers(QuestionsAndOriginal s) {
        // One XzTiAnswer is produced per elective group, in group order; a null sheet or a sheet
        // without groups yields an empty list, never null.
        List<AnswerEntity.XzTiAnswer> result = new ArrayList<>();
        if (s == null) {
            return result;
        }

        if (ListUtils.isEmpty(s.getXuanzuoGroups())) {
            return result;
        }

        for (XuanZuo source : s.getXuanzuoGroups()) { //有几道选做题就创建几个用于上传的model
            // Blocks are keyed by block id so that answers carrying an id can find their block;
            // each matched block is removed further down, leaving only unclaimed blocks for
            // answers whose id is 0.
            SparseArray<QuestionsAndOriginal.BlocksBean> blocks = indexBlocksById(source.getBlocks());

            AnswerEntity.XzTiAnswer xzTiAnswer = new AnswerEntity.XzTiAnswer();
            xzTiAnswer.setXuanzuoid(source.getXuanzuoid()); //选做题id


            List<QuestionsAndOriginal.XzAnswer> toFillWithDataList = new ArrayList<>(); //蒙版题列表，填充到xuanZuo下面的还没有分配blockId的小题

            for (XzAnswer xzAnswer : source.getXzAnswers()) {
                // A block id of 0 marks an answer not yet tied to a block; it is set aside and
                // paired with a leftover block after the loop.
                if (xzAnswer.getBlockid() == 0) {
                    toFillWithDataList.add(xzAnswer);
                    continue;
                }

                BlocksBean blocksBean = blocks.get(xzAnswer.getBlockid());
                XzBlockBean xzBlockBean = toXzBlockBean(blocksBean, xzAnswer);
                xzTiAnswer.getBlocks().add(xzBlockBean); //将小题的答案添加到对应选做题下的 blocks 列表里

                // Removing the claimed block ensures the leftover pairing below never hands the
                // same block out twice.
                blocks.remove(xzAnswer.getBlockid());
            }

            //已经收集到的蒙版题答案，无论有没有都分配掉
            if (!ListUtils.isEmpty(toFillWithDataList)) {
                // The i-th unassigned answer takes the i-th remaining block, and SparseArray keeps
                // its keys in ascending order. Example: blocks 10, 11 and 12, one answer claims
                // 11, two answers have id 0; they get blocks 10 and 12.
                for (int i = 0; i < toFillWithDataList.size(); i++) {
                    XzBlockBean xzBlockBean =
                            toXzBlockBean(blocks.valueAt(i), toFillWithDataList.get(i));
                    xzTiAnswer.getBlocks().add(xzBlockBean); //将小题的答案添加到对应选做题下的 blocks 列表里
                }
            }
            result.add(xzTiAnswer);
        }
        return result;
    }


    /**
     * 将上传成功后返回的图片标识拼到缓存里的对应图片列表里
     */
    public static synchronized AnswerEntity mergeImages(AnswerEntity answerEntity, List<QuestionsAndOriginal.AnswerImage> answerImages) {

        // A null entity is returned as null and the response images are ignored.
        if (answerEntity == null) {
            return null;
        }

        // The new list holds the same ImagesBean objects as the entity, so adding a key to a
        // matched bean changes that bean directly.
        List<ImagesBean> mergeImgList = new ArrayList<>();

        mergeImgList.addAll(answerEntity.getImages());

        if (!ListUtils.isEmpty(answerImages)) {
            // Each returned image goes to the first bean with an equal block id; a bean is created
            // for it only when none matches.
            for (int i = 0; i < answerImages.size(); i++) { //针对刚上传图片后返回的标识，一个个处理
                QuestionsAndOriginal.AnswerImage responseImage = answerImages.get(i);

                if (!ListUtils.isEmpty(mergeImgList)) {
                    int mergeImgListSize = mergeImgList.size();
                    int j = 0;
                    for (j = 0; j < mergeImgListSize; j++) {
                        ImagesBean jsonImagesBean = mergeImgList.get(j);
                        if (jsonImagesBean.getBlockid() == responseImage.getBlockid()) { //将返回的标识添加都对应的列表中
                            jsonImagesBean.getFiles().add(responseImage.getKey());
                            break;
                        }
                    }

                    // The break leaves j below the size when a match was found, so j equal to the
                    // size means the whole list was scanned without a match. Example: beans for
                    // blocks 5 and 6 and an image for block 7 give j == 2, and a new bean for 7 is
                    // appended.
                    if (j == mergeImgListSize) { // 如果得不到blockId就创建并添加
                        ImagesBean imagesBean = new ImagesBean();
                        imagesBean.setBlockid(responseImage.getBlockid());
                        imagesBean.setFiles(new ArrayList<String>());
                        imagesBean.getFiles().add(responseImage.getKey());
                        mergeImgList.add(imagesBean);
                    }

                } else {
                    ImagesBean imagesBean = new ImagesBean();
                    imagesBean.setBlockid(responseImage.getBlockid());
                    imagesBean.getFiles().add(responseImage.getKey());
                    mergeImgList.add(imagesBean);
                }
            }

        }

        // The merged list replaces the entity's list, so beans created in this call become part of
        // the entity.
        answerEntity.setImages(mergeImgList);

        return answerEntity;
    }
    
    /**
     * 测试用，模拟添加一个选做题
     */
    public static void addSampleXuanzuo(QuestionsAndOriginal s) {
        // Appends one elective group to the sheet, with six blocks whose ids run from the base id
        // plus 0 to plus 5, indexes 0 to 5 and names "70" to "75"; the sheet's group list must
        // already exist.
        XuanZuo xuanZuo = new XuanZuo();
        xuanZuo.setAllowed(2);  //可选2道
        xuanZuo.setTotal(4);  //共4道
        xuanZuo.setXuanzuoid(7061309L);
        xuanZuo.setName("选做题3 (三选二) 1-3");

        for (int j = 0; j < 6; j++) {
            BlocksBean block = new BlocksBean();
            block.setBlockid(7061310 + j);
            block.setIndex(j);
            block.setName("" + (j + 70));

            xuanZuo.getBlocks().add(block);
        }

        s.getXuanzuoGroups().add(xuanZuo);
    }

    /**
     * 将已有的 blockBean 填充成上传用的 model: XzBlockBean
     * 主要供 buildXzTiAnswers 中使用
     */
    public static synchronized XzBlockBean toXzBlockBean(BlocksBean blocksBean, QuestionsAndOriginal.XzAnswer toFillWithDataItem) {
        // Block id and index come from the block, while file keys come from the answer's images
        // that have isAdd false, upload status 0 and a non-null identif.
        XzBlockBean xzBlockBean = new XzBlockBean();
        xzBlockBean.setBlockid(blocksBean.getBlockid());
        xzBlockBean.setIndex(blocksBean.getIndex());

        List<QuestionsAndOriginal.AnswerImage> imagesList = toFillWithDataItem.getAnswerImageList();
        for (AnswerImage answerImage : imagesList) {
            if (!answerImage.isAdd() && answerImage.getUploadStatus() == 0 && answerImage.getIdentif() != null) {
                xzBlockBean.getFiles().add(answerImage.getKey());
            }
        }
        return xzBlockBean;
    }

    /**
     * 收集主观题和选做题中上传状态不为 0 的图片
     */
    public static synchronized List<QuestionsAndOriginal.AnswerImage> collectUploadedImages(QuestionsAndOriginal s) {
        // A null sheet gives null here, unlike buildXzTiAnswers, which returns an empty list.
        if (s == null) {
            return null;
        }

        List<QuestionsAndOriginal.AnswerImage> collectProduct = new ArrayList<>();

        List<QuestionsAndOriginal.ZhuguantiBean> zhuguanti = s.getZhuguanti();  //主观题图片
        if (!ListUtils.isEmpty(zhuguanti)) {
            for (int i = 0; i < zhuguanti.size(); i++) {
                List<QuestionsAndOriginal.AnswerImage> answerImageList
                        = zhuguanti.get(i).getAnswerImageList();
                if (!ListUtils.isEmpty(answerImageList)) {
                    for (int j = 0; j < answerImageList.size(); j++) {
                        // Subjective images are kept only when their upload status is not 0 and
                        // their key is non-null; elective images use a different test, on isAdd
                        // and identif.
                        if (answerImageList.get(j).getUploadStatus() == 0
                                || answerImageList.get(j).getKey() == null) {
                            continue;
                        }
                        collectProduct.add(answerImageList.get(j));
                    }
                }
            }
        }

        //收集选做题上的图片
        collectProduct.addAll(AnswerEntityUtil.collectXuanzuoImages(s));

        return collectProduct;
    }

    /**
     * 将当前做答数据（{@link QuestionsAndOriginal}）转换成上传数据（{@link AnswerEntity}）
     */
    public static synchronized AnswerEntity buildAnswerEntity(QuestionsAndOriginal s, String key, String kaoHao) {

        // Nothing is saved when the sheet is null.
        if (s == null) {
            return null;
        }

        // The source sheet is stored under the caller's key before any conversion takes place.
        HfsCommonPref.saveOriginalQuestions(key, s);

        AnswerEntity answerEntity = new AnswerEntity();
        answerEntity.setHfsid(CommonSPCache.getStudentId());
        // Only the part before the first '-' of the paper id is sent; see extractPaperId.
        answerEntity.setPaperid(AnswerEntityUtil.extractPaperId(s.getPaperId()));
        answerEntity.setKaohao(kaoHao);
        answerEntity.setSchoolid(HfsCommonPref.getStudentCode());

        List<QuestionsAndOriginal.ZhuguantiBean> souceZhuGuanTiList = s.getZhuguanti();

        // 客观题
        List<QuestionsAndOriginal.KeguantiBean> sourceKeGuanTiGroups = s.getKeguanti();
        List<AnswerEntity.KeguantiBean> targetKeGuanTiList = new ArrayList<>();
        if (!ListUtils.isEmpty(sourceKeGuanTiGroups)) {

            for (int i = 0; i < sourceKeGuanTiGroups.size(); i++) {
                QuestionsAndOriginal.KeguantiBean keguantiBean = sourceKeGuanTiGroups.get(i);//客观题group

                for (int j = 0; j < keguantiBean.getQuestions().size(); j++) {
                    QuestionsAndOriginal.KeguantiBean.QuestionsBean oneAnswerResource = keguantiBean.getQuestions().get(j);//小题
                    AnswerEntity.KeguantiBean o = new AnswerEntity.KeguantiBean();

                    // An unanswered objective item is sent as "-"; isAnswerComplete also treats
                    // "-" as unanswered.
                    if (TextUtils.isEmpty(oneAnswerResource.getStuAns())) {
                        o.setAnswer("-");
                    } else {
                        o.setAnswer(oneAnswerResource.getStuAns());
                    }

                    o.setKey(oneAnswerResource.getKey());
                    targetKeGuanTiList.add(o);
                }
            }
        }

        answerEntity.setKeguanti(targetKeGuanTiList);

        List<ImagesBean> targetImagesList = new ArrayList<>();
        if (!ListUtils.isEmpty(souceZhuGuanTiList)) {
            for (int i = 0; i < souceZhuGuanTiList.size(); i++) {
                QuestionsAndOriginal.ZhuguantiBean zhuguantiBean = souceZhuGuanTiList.get(i);
                // One ImagesBean is created per subjective question even if none of its images
                // qualify, so an unanswered question is sent with an empty file list.
                ImagesBean imagesBean = new ImagesBean();
                imagesBean.setBlockid(zhuguantiBean.getBlockid());
                List<QuestionsAndOriginal.AnswerImage> answerImageList = zhuguantiBean.getAnswerImageList();

                List<String> files = new ArrayList<>();
                for (int j = 0; j < answerImageList.size(); j++) {
                    QuestionsAndOriginal.AnswerImage answerImage = answerImageList.get(j);
                    // An image's key is sent only when isAdd is false, its upload status is 0 and
                    // the key is non-empty.
                    if (!answerImage.isAdd() && answerImage.getUploadStatus() == 0 && !TextUtils.isEmpty(answerImage.getKey())) {
                        files.add(answerImage.getKey());
                    }
                }

                imagesBean.setFiles(files);
                targetImagesList.add(imagesBean);
            }
        }

        answerEntity.setImages(targetImagesList);

        // Elective answers are built from the same sheet after its subjective images have been
        // mapped.
        answerEntity.setXuanzuo(buildXzTiAnswers(s));

        return answerEntity;
    }


    /**
     * Keys are int block ids; if two blocks share an id, the later one replaces the earlier one.
     */
    public static synchronized SparseArray<QuestionsAndOriginal.BlocksBean> indexBlocksById(List<BlocksBean> blocks) {
        SparseArray<QuestionsAndOriginal.BlocksBean> result = new SparseArray<>();
        for(BlocksBean bean: blocks) {
            result.put(bean.getBlockid(), bean);
        }
        return result;
    }

    public static synchronized String extractPaperId(String s) {
        // Null or empty ids are returned unchanged.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        if (s.contains("-")) {
            // "123-4" gives "123"; "abc-" gives "abc" because split drops trailing empty strings;
            // a lone "-" splits into an empty array, so the length check sends it to the final
            // return of "-" as it is.
            String[] split = s.split("-");
            if (split.length > 0) {
                return split[0];
            }
        }
        return s;
    }

    /**
     * 收集选做题中上传状态不为 0 的图片
     */
    public static synchronized List<QuestionsAndOriginal.AnswerImage> collectXuanzuoImages(QuestionsAndOriginal s) {
        // Expects a non-null sheet; collectUploadedImages checks for null before calling this.
        List<QuestionsAndOriginal.AnswerImage> collectProduct = new ArrayList<>();

        List<QuestionsAndOriginal.XuanZuo> xuanZuoList = s.getXuanzuoGroups();
        if (!ListUtils.isEmpty(xuanZuoList)) {
            for (QuestionsAndOriginal.XuanZuo xuanZuo : xuanZuoList) {
                List<QuestionsAndOriginal.XzAnswer> xuanzuoAnswerList = xuanZuo.getXzAnswers();
                for (QuestionsAndOriginal.XzAnswer answer : xuanzuoAnswerList) {
                    for (AnswerImage answerImage: answer.getAnswerImageList()) {
                        // An image is kept only when its upload status is not 0, isAdd is false
                        // and identif is set.
                        if (answerImage.getUploadStatus() == 0 ||
                                answerImage.isAdd() ||
                                answerImage.getIdentif() == null) {
                            continue;
                        }
                        collectProduct.add(answerImage);
                    }
                }
            }
        }

        return collectProduct;
    }

    public static synchronized boolean allImagesUploaded(List<QuestionsAndOriginal.AnswerImage> answerImageList) {
        // Returns false on the first image with upload status 0; an empty list gives true.
        for (int i = 0; i < answerImageList.size(); i++) {
            if (answerImageList.get(i).getUploadStatus() == 0) {
                return false;
            }
        }
        return true;
    }


    /**
     * 所有题目都已做答
     * @return true表示已做答完成，false表示未完成
     */
    public static synchronized boolean isAnswerComplete(QuestionsAndOriginal s) {
        // A null sheet counts as complete.
        if (s == null) {
            return true;
        }

        List<QuestionsAndOriginal.ZhuguantiBean> souceZhuGuanTiList = s.getZhuguanti();
        // 客观题
        List<QuestionsAndOriginal.KeguantiBean> sourceKeGuanTiGroups = s.getKeguanti();
        if (!ListUtils.isEmpty(sourceKeGuanTiGroups)) {
            for (int i = 0; i < sourceKeGuanTiGroups.size(); i++) {
                QuestionsAndOriginal.KeguantiBean keguantiBean = sourceKeGuanTiGroups.get(i);//客观题group

                for (int j = 0; j < keguantiBean.getQuestions().size(); j++) {
                    QuestionsAndOriginal.KeguantiBean.QuestionsBean oneAnswerResource = keguantiBean.getQuestions().get(j);//小题
                    // Both an empty answer and the "-" placeholder used by buildAnswerEntity mean
                    // the objective item is unanswered.
                    if (TextUtils.isEmpty(oneAnswerResource.getStuAns()) || "-".equals(oneAnswerResource.getStuAns())) {
                        return false;
                    }
                }
            }
        }
        if (!ListUtils.isEmpty(souceZhuGuanTiList)) {
            for (int i = 0; i < souceZhuGuanTiList.size(); i++) {
                QuestionsAndOriginal.ZhuguantiBean zhuguantiBean = souceZhuGuanTiList.get(i);
                List<QuestionsAndOriginal.AnswerImage> answerImageList = zhuguantiBean.getAnswerImageList();
                // A subjective question with no images makes the sheet incomplete.
                if (ListUtils.isEmpty(answerImageList)) {
                    return false;
                }
                // A single image with an empty key also counts as no answer.
                if (answerImageList.size() == 1 &&
                        TextUtils.isEmpty(answerImageList.get(0).getKey())) {
                    return false;
                }
                if (allImagesUploaded(answerImageList)) {
                    return false;
                }

            }
        }

        return true;
    }

    /**
     * 判断试卷是否已做过答
     * @return true表示做过答，false表示未做答
     */
    public static synchronized boolean hasAnyAnswer(QuestionsAndOriginal s) {
        // A null sheet counts as having no answer.
        if (s == null) {
            return false;
        }

        List<QuestionsAndOriginal.KeguantiBean> sourceKeGuanTiGroups = s.getKeguanti();
        if (!ListUtils.isEmpty(sourceKeGuanTiGroups)) {
            for (int i = 0; i < sourceKeGuanTiGroups.size(); i++) {
                QuestionsAndOriginal.KeguantiBean keguantiBean = sourceKeGuanTiGroups.get(i);//客观题group

                for (int j = 0; j < keguantiBean.getQuestions().size(); j++) {
                    QuestionsAndOriginal.KeguantiBean.QuestionsBean oneAnswerResource = keguantiBean.getQuestions().get(j);//小题
                    // Any non-empty objective answer counts, including "-".
                    if(!TextUtils.isEmpty(oneAnswerResource.getStuAns())) {
                        return true;
                    }
                }
            }
        }

        List<QuestionsAndOriginal.ZhuguantiBean> sourceZhuGuan = s.getZhuguanti();
        if (!ListUtils.isEmpty(sourceZhuGuan)) {
            for (int i = 0; i < sourceZhuGuan.size(); i++) {
                QuestionsAndOriginal.ZhuguantiBean bean = sourceZhuGuan.get(i);
                List<QuestionsAndOriginal.AnswerImage> answerImageList = bean.getAnswerImageList();
                // A subjective question counts as answered when it has more than one image, or
                // exactly one image with a non-empty key; this matches the single-empty-key rule
                // in isAnswerComplete.
                if (answerImageList != null && (
                       answerImageList.size() > 1 ||
                               (answerImageList.size() == 1 && !TextUtils.isEmpty(answerImageList.get(0).getKey()))

                )) {
                    return true;
                }
            }
        }

        List<QuestionsAndOriginal.XuanZuo> sourceXuanZuo = s.getXuanzuoGroups();
        if (!ListUtils.isEmpty(sourceXuanZuo)) {
            for (int i = 0; i < sourceXuanZuo.size(); i++) {

                QuestionsAndOriginal.XuanZuo xuanZuo = sourceXuanZuo.get(i);
                List<QuestionsAndOriginal.XzAnswer> xzAnswerList = xuanZuo.getXzAnswers();
                for (QuestionsAndOriginal.XzAnswer xzAnswer: xzAnswerList) {
                    for (AnswerImage answerImage: xzAnswer.getAnswerImageList()) {
                        // An elective image counts when isAdd is false and identif is set,
                        // whatever its upload status.
                        if (!answerImage.isAdd() && answerImage.getIdentif() != null) {
                            return true;
                        }
                    }
                }

            }
        }

        return false;
    }

    /**
     * 判断试卷中是否有上传状态不为 0 的图片
     */
    public static synchronized boolean hasUploadedImage(QuestionsAndOriginal s) {
        // Returns true exactly when collectUploadedImages would return a non-empty list, because
        // both halves below use the same tests.
        if (s == null) {
            return false;
        }

        List<QuestionsAndOriginal.ZhuguantiBean> sourceZhuGuan = s.getZhuguanti();
        if (!ListUtils.isEmpty(sourceZhuGuan)) {
            for (int i = 0; i < sourceZhuGuan.size(); i++) {
                QuestionsAndOriginal.ZhuguantiBean bean = sourceZhuGuan.get(i);
                List<QuestionsAndOriginal.AnswerImage> answerImageList = bean.getAnswerImageList();
                if (!ListUtils.isEmpty(answerImageList)) {
                    for (int j = 0; j < answerImageList.size(); j++) {
                        // Same skip test as collectUploadedImages: upload status 0 or a null key.
                        if (answerImageList.get(j).getUploadStatus() == 0
                                || answerImageList.get(j).getKey() == null) {
                            continue;
                        }
                        return true;
                    }
                }
            }
        }

        List<QuestionsAndOriginal.XuanZuo> sourceXuanZuo = s.getXuanzuoGroups();
        if (!ListUtils.isEmpty(sourceXuanZuo)) {
            for (int i = 0; i < sourceXuanZuo.size(); i++) {

                QuestionsAndOriginal.XuanZuo xuanZuo = sourceXuanZuo.get(i);
                List<QuestionsAndOriginal.XzAnswer> xzAnswerList = xuanZuo.getXzAnswers();
                for (QuestionsAndOriginal.XzAnswer xzAnswer: xzAnswerList) {
                    for (AnswerImage answerImage: xzAnswer.getAnswerImageList()) {
                        // Same test as collectXuanzuoImages, only inverted.
                        if (!answerImage.isAdd()
                                && answerImage.getUploadStatus() != 0
                                && answerImage.getIdentif() != null) {
                            return true;
                        }
                    }
                }

            }
        }

        return false;
    }


    /**
     * 将上传结果回填到做答题中
     */
    public static synchronized void updateUploadStatus(QuestionsAndOriginal s, List<QuestionsAndOriginal.AnswerImage> results) {
        // A null sheet leaves the results unused; the results list itself must be non-null.
        if (s == null) {
            return;
        }

        for (QuestionsAndOriginal.AnswerImage answerImage : results) {
            if (answerImage.isAdd()) {
                continue;
            }

            // Results without identif cannot be located in the sheet and are skipped.
            QuestionsAndOriginal.QuestionIdentify questionIdentify = answerImage.getIdentif();

            if (questionIdentify == null) {
                continue;
            }

            // For elective images, index selects the group and secondIndex selects the answer
            // inside it; for subjective images, only index is used, to pick the question.
            int selectGroup = questionIdentify.getIndex();
            int selectItem = questionIdentify.getSecondIndex();

            // Types other than 1 and 2 fall through the switch and change nothing.
            switch (answerImage.getType()) {
                case 1: //选做题
                    // Out-of-range positions are ignored instead of failing, which protects
                    // against a sheet that has changed since the upload started.
                    if (!ListUtils.isEmpty(s.getXuanzuoGroups())
                            && s.getXuanzuoGroups().size() - 1 >= selectGroup) {
                        if (s.getXuanzuoGroups().get(selectGroup).getXzAnswers().size() - 1 >= selectItem) {
                            XuanZuo xuanZuo = s.getXuanzuoGroups().get(selectGroup);
                            XzAnswer xzAnswer = xuanZuo.getXzAnswers().get(selectItem);

                            for (AnswerImage temp : xzAnswer.getAnswerImageList()) {
                                if (temp.isAdd()) {
                                    continue;
                                }
                                // The status is copied only when the key matches and the block id
                                // equals both the stored image's and the owning answer's block id,
                                // so a result aimed at another block is ignored.
                                if (temp.getKey().equals(answerImage.getKey())
                                        && temp.getBlockid() == answerImage.getBlockid()
                                        && xzAnswer.getBlockid() == answerImage.getBlockid()) {
                                    temp.setUploadStatus(answerImage.getUploadStatus());
                                }
                            }
                        }
                    }
                    break;

                case 2: //主观题列表
                    if (ListUtils.isEmpty(s.getZhuguanti())) {
                        // Inside the switch, continue moves on to the next result, the same effect
                        // as break here.
                        continue;
                    }

                    List<QuestionsAndOriginal.ZhuguantiBean> zhuguanti = s.getZhuguanti();
                    if (selectGroup > zhuguanti.size() - 1) {
                        continue;
                    }

                    // The subjective question is picked by index alone, with no secondIndex.
                    ZhuguantiBean zhuguantiBean = zhuguanti.get(selectGroup);
                    for (AnswerImage temp : zhuguantiBean.getAnswerImageList()) {
                        if (temp.isAdd()) {
                            continue;
                        }

                        // Same three-way match as the elective case, with the subjective
                        // question's block id.
                        if (temp.getKey().equals(answerImage.getKey())
                                && temp.getBlockid() == answerImage.getBlockid()
                                && zhuguantiBean.getBlockid() == answerImage.getBlockid()) {
                            temp.setUploadStatus(answerImage.getUploadStatus());
                        }

                    }

                    break;
            }
        }
    }

    public static synchronized AnswerEntity updateAndBuildEntity(List<QuestionsAndOriginal.AnswerImage> results, QuestionsAndOriginal s, String key, String kaoHao ) {
        // Statuses must be written back before the build, because buildAnswerEntity selects image
        // keys by upload status.
        updateUploadStatus(s, results);
        return buildAnswerEntity(s, key, kaoHao);
    }

    /**
     * 判断docLineModel的选做题答案中是否有上传状态不为 0 的图片
     */
    public final boolean hasUploadedXuanzuoImage(QuestionsAndOriginal docLineModel) {
        // Same check as the elective half of hasUploadedImage; the sheet must be non-null.
        List<QuestionsAndOriginal.XuanZuo> sourceXuanZuo = docLineModel.getXuanzuoGroups();
        if (!ListUtils.isEmpty(sourceXuanZuo)) {
            for (int i = 0; i < sourceXuanZuo.size(); i++) {

                QuestionsAndOriginal.XuanZuo xuanZuo = sourceXuanZuo.get(i);
                List<QuestionsAndOriginal.XzAnswer> xzAnswerList = xuanZuo.getXzAnswers();
                for (QuestionsAndOriginal.XzAnswer xzAnswer: xzAnswerList) {
                    for (AnswerImage answerImage: xzAnswer.getAnswerImageList()) {
                        if (!answerImage.isAdd()
                                && answerImage.getUploadStatus() != 0
                                && answerImage.getIdentif() != null) {
                            return true;
                        }
                    }
                }

            }
        }

        return false;
    }

}
