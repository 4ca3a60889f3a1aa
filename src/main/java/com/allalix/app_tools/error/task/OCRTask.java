/*
 * Wraps three remote calls: knowledge children for an id, recognition of a file URL through the
 * OCR service, and knowledge prediction from a PredictReq. Each method passes its arguments to one
 * service call and returns that Flowable, with no scheduling or state of its own.
 */
package com.allalix.app_tools.error.task;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.apptools.OCRService;
import com.allalix.yxrequest.apptools.OcrNames;
import com.allalix.yxrequest.apptools.OcrResult;
import com.allalix.yxrequest.apptools.PredictReq;
import com.allalix.yxrequest.apptools.WrongQuesToolService;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;

public class OCRTask {
    public WrongQuesToolService wrongQuesService = ServiceCreator.create(WrongQuesToolService.class);
    public OCRService ocrService = ServiceCreator.create(OCRService.class);

    public Flowable<YxHttpResult<List<KnowledgeChildren>>> getKnowledgeChildren(String id) {
        // The plain id is wrapped in an OcrNames object before getKnowledgeNames is called.
        return wrongQuesService.getKnowledgeNames(new OcrNames(id));
    }

    public Flowable<YxHttpResult<OcrResult>> recognizeOcr(String fileUrl, String versionId, String subject, String period) {
        return ocrService.recognize(fileUrl,versionId, subject, period);
    }

    /**
     * The result maps string keys to lists of untyped rows, which the caller has to interpret.
     */
    public Flowable<YxHttpResult<HashMap<String, List<List<Object>>>>> predictKnowledge(PredictReq req) {
        return wrongQuesService.predictKnowledge(req);
    }
}
