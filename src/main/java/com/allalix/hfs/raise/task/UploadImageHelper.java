/*
 * Uploads the local image files referenced by a practice's saved answers and replaces each
 * answer's file path with the returned URL. uploadAnswerImages reads the responses for a practice
 * id from the local status store, and stripLeadingZeros builds the user folder in the upload path.
 * The work happens inside map with no scheduler set, so it runs on whatever thread the caller
 * subscribes on.
 */
package com.allalix.hfs.raise.task;

import android.text.TextUtils;

import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.room.student.impl.PracticeStatusImpl;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.UploadKSCloudUtil;
import com.allalix.yxrequest.raise.entity.question.Answer;
import com.allalix.yxrequest.raise.entity.question.Response;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadImageHelper {

    /**
     * 去掉字符串前多余的0
     */
    public static String stripLeadingZeros(String src) {
        // Null or empty input gives null, not an empty string.
        if (TextUtils.isEmpty(src)) {
            return null;
        }

        if (!src.startsWith("0")) {
            return src;
        } else {
            // The anchored pattern removes only the leading run of zeros, so "00420" becomes
            // "420", while "000" becomes empty.
            return src.replaceAll("^(0+)", "");
        }
    }

    public static Flowable<List<Response>> uploadAnswerImages(String practiceId) {
        return Flowable.just(practiceId).map(practiceId1 -> {
            List<Response> responses = PracticeStatusImpl.instance
                    .findResponsesByPracticeId(practiceId1);
            for (Response response : responses) {
                List<Answer> answers = response.getAnswers();
                if (!ListUtils.isEmpty(answers)) {
                    for (int i = 0; i < answers.size(); i++) {
                        Answer answer = answers.get(i);
                        // Only answers of type "image" are touched; their value holds a local file
                        // path before upload and the URL after it.
                        if (answer.getType().equals("image")) {
                            File imageFile = new File(answer.getValue());
                            if (imageFile.exists()
                                    && imageFile.length() != 0) {
                                String filePath = "production/znlx/" + stripLeadingZeros(CommonSPCache.getUserId()
                                        + "") + "/";
                                String url = UploadKSCloudUtil
                                        .uploadWithParams(imageFile, filePath + System.currentTimeMillis() + i +
                                                ".jpg", null);
                                if (!TextUtils.isEmpty(url)) {
                                    answer.setValue(url);
                                } else {
                                    // A failed upload, or a missing or empty file, makes the whole
                                    // result an empty list. The break only leaves the current answer list,
                                    // so later responses are still walked and uploaded.
                                    responses = null;
                                    break;
                                }
                            } else {
                                responses = null;
                                break;
                            }
                        }
                    }
                }
            }
            return responses == null ? new ArrayList<Response>() : responses;
        });
    }
}
