/*
 * Declares the service that consumes virtual goods (the codes of VirtualGoodCode) to obtain
 * tutorial or session ids for exams, simulation papers, cross-subject exams, PK, specific drills
 * and knowledge maps, plus the Fragment shown while a given good is consumed. Extending ARouter's
 * IProvider lets an implementation be registered and fetched as a routed service instead of being
 * built by callers. All methods take the hosting FragmentActivity first, and all but
 * getConsumeFragment return a Flowable of YxHttpResult, so callers subscribe to get the outcome
 * and handle errors on that stream. Request objects carry the parameters for their flow, while the
 * remaining methods take plain strings.
 */
package com.allalix.hfs.api.exam;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.exam.request.CrossInfoReq;
import com.allalix.yxrequest.exam.request.PkReq;
import com.allalix.yxrequest.exam.request.SimulationReq;
import com.allalix.yxrequest.raise.request.StartKnowledgeReq;
import com.allalix.yxrequest.raise.request.StartSpecificsReq;

import io.reactivex.Flowable;

public interface ConsumeActivityApi extends IProvider {
    /**
     * 根据靶向辅导单与模拟卷辅导的id，调用消耗service，消耗武器，并获取辅导课的id
     */
    Flowable<YxHttpResult> consumeForExam(final FragmentActivity activity, VirtualGoodCode goodCode, final String examId, final String goodId, final String paperNum, final String addTimes);

    /**
     * 获取不同武器的消耗页面fragment
     */
    Fragment getConsumeFragment(final FragmentActivity activity, final VirtualGoodCode code);

    /**
     * 通过模拟卷id换取辅导课id，弹框由调用方实现
     */
    Flowable<YxHttpResult> startSimulationConsume(final FragmentActivity activity, SimulationReq req);


    /**
     * 小考换取辅导课id
     */
    Flowable<YxHttpResult> consumeWithParams(final FragmentActivity activity, VirtualGoodCode goodCode, String crossExamId, String goodId, String notPreBuy);

    /**
     * 远航模型换取辅导课的id
     */
    Flowable<YxHttpResult> startPkConsume(final FragmentActivity activity, PkReq pkReq);

    /**
     * 通过跨科id换取辅导课id，弹框由调用方实现
     */
    Flowable<YxHttpResult> startCrossExamConsume(final FragmentActivity activity, CrossInfoReq req);

    /**
     * 直接消耗指定的实体券
     * @param code 需要消耗的实体券
     * @param page 不同的page对应着页面需要提交到cerberous对应接口的query参数sign
     */
    Flowable<YxHttpResult> consumeSimple(final FragmentActivity activity, VirtualGoodCode code, String page, String extParam);

    /**
     * 消耗虚拟商品
     * @param page 不同的page对应着页面需要提交到cerberous对应接口的query参数sign
     */
    Flowable<YxHttpResult> consumeVirtualGood(final FragmentActivity activity, VirtualGoodCode code, String page);

    /**
     * 专项巩固换取id
     */
    Flowable<YxHttpResult> startSpecificsConsume(final FragmentActivity activity, StartSpecificsReq req);

    /**
     * 知识图谱换取ID
     */
    Flowable<YxHttpResult> startKnowledgeConsume(final FragmentActivity activity, StartKnowledgeReq req);

    /**
     * 加载活动武器信息
     */
    Flowable<YxHttpResult> loadActivityInfo(FragmentActivity activity, String activityId);
}
