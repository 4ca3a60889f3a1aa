/*
 * Lets callers spend or buy a virtual good and get the outcome as a Flowable. Each public method
 * picks a VirtualGoodCode, wraps the caller's data into a serializable request, and hands both to
 * a ConsumeFragment attached to the caller's activity. That fragment opens the consume screen and
 * later emits the result. getConsumeFragment is the shared step: it keeps one headless fragment
 * per activity and per good code, found by a tag built from that code, and creates and attaches it
 * on first use. The @Route path registers the class with ARouter so it can be reached through the
 * ConsumeActivityApi interface.
 */
package com.allalix.user.exchange.consume;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.api.exam.ConsumeActivityApi;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.creditmall.request.ExchangeServiceReq;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.exam.request.CrossInfoReq;
import com.allalix.yxrequest.exam.request.PkReq;
import com.allalix.yxrequest.exam.request.SimulationReq;
import com.allalix.yxrequest.raise.request.StartKnowledgeReq;
import com.allalix.yxrequest.raise.request.StartSpecificsReq;

import io.reactivex.Flowable;

@Route(path = "/api_user/consume")
public class ConsumeActivityHelp implements ConsumeActivityApi {
    /**
     * Prefix of each helper fragment's tag. The good's code is appended to it, so each good code
     * gets its own fragment inside one activity.
     */
    public static final String FRAGMENT_TAG = "ConsumeHelp";

    /**
     * Spends a good with a single extra value by going through consumeSimple. extraNum travels as
     * the request's examId, and examPaperId stays null.
     */
    @Override
    public Flowable<YxHttpResult> consumeVirtualGood(FragmentActivity activity, VirtualGoodCode goodsCode, String extraNum) {
        return consumeSimple(activity, goodsCode, extraNum, null);
    }

    /**
     * Always uses FUNCTION_SIMULATION, and the caller's SimulationReq is sent as the request body
     * unchanged.
     */
    @Override
    public Flowable<YxHttpResult> startSimulationConsume(FragmentActivity activity, SimulationReq simulationReq) {
        VirtualGoodCode code = VirtualGoodCode.FUNCTION_SIMULATION;
        ConsumeFragment fragment = getConsumeFragment(activity, code);
        return fragment.launchConsumeForResult(code, simulationReq);
    }

    /**
     * Does nothing when initialized.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Looks the fragment up by tag first, so repeated calls for the same code on one activity
     * share one fragment and its pending-result map. Only when no fragment is found is a new one
     * added, and it has no view.
     */
    @Override
    public ConsumeFragment getConsumeFragment(FragmentActivity activity, VirtualGoodCode goodsCode) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG + goodsCode.getCode());
        if (fragment == null) {
            fragment = new ConsumeFragment();
            fragmentManager.beginTransaction()
                    .add(fragment, FRAGMENT_TAG + goodsCode.getCode())
                    .commitAllowingStateLoss();
            // Runs the add right away so the new fragment is attached before the caller launches
            // through it. launchConsumeForResult needs the fragment's context and
            // startActivityForResult.
            fragmentManager.executePendingTransactions();
        }

        return ((ConsumeFragment) fragment);

    }

    /**
     * Builds a five-argument ExchangeServiceReq from the exam fields and the knowledge id, then
     * launches under the code the caller supplies.
     */
    @Override
    public Flowable<YxHttpResult> consumeForExam(FragmentActivity activity, VirtualGoodCode goodsCode, String examId, String examPaperId, String examName, String knowledgeId) {
        ExchangeServiceReq request = new ExchangeServiceReq(goodsCode, examId, examPaperId, examName, knowledgeId);
        ConsumeFragment fragment = getConsumeFragment(activity, goodsCode);
        return fragment.launchConsumeForResult(goodsCode, request);
    }

    @Override
    public Flowable<YxHttpResult> startCrossExamConsume(FragmentActivity activity, CrossInfoReq request) {
        VirtualGoodCode goodsCode = VirtualGoodCode.FUNCTION_CROSS;
        ConsumeFragment f = getConsumeFragment(activity, goodsCode);
        return f.launchConsumeForResult(goodsCode, request);
    }

    /**
     * Sends the raw query string as the request body under FUNCTION_KNOWLEDGE_PRACTICE.
     * startKnowledgeConsume uses the same code, so both reach the same fragment and pending-result
     * entry on an activity.
     */
    @Override
    public Flowable<YxHttpResult> loadActivityInfo(FragmentActivity activity, String queryParams) {
        VirtualGoodCode goodsCode = VirtualGoodCode.FUNCTION_KNOWLEDGE_PRACTICE;
        return getConsumeFragment(activity, goodsCode).launchConsumeForResult(goodsCode, queryParams);
    }

    @Override
    public Flowable<YxHttpResult> startSpecificsConsume(FragmentActivity activity, StartSpecificsReq request) {
        VirtualGoodCode goodsCode = VirtualGoodCode.FUNCTION_SPECIFIC_PRACTICE;
        return getConsumeFragment(activity, goodsCode).launchConsumeForResult(goodsCode, request);
    }

    /**
     * The three generic parameters go, in order, into the four-argument ExchangeServiceReq
     * constructor. Their meaning is set by that class.
     */
    @Override
    public Flowable<YxHttpResult> consumeWithParams(FragmentActivity activity, VirtualGoodCode goodsCode, String param1, String param2, String param3) {
        ExchangeServiceReq request = new ExchangeServiceReq(goodsCode, param1, param2, param3);
        return getConsumeFragment(activity, goodsCode).launchConsumeForResult(goodsCode, request);
    }

    @Override
    public Flowable<YxHttpResult> startPkConsume(FragmentActivity activity, PkReq request) {
        VirtualGoodCode goodsCode = VirtualGoodCode.FUNCTION_EXAM_PK;

        return getConsumeFragment(activity, goodsCode).launchConsumeForResult(goodsCode, request);
    }

    @Override
    public Flowable<YxHttpResult> startKnowledgeConsume(FragmentActivity activity, StartKnowledgeReq request) {
        VirtualGoodCode goodsCode = VirtualGoodCode.FUNCTION_KNOWLEDGE_PRACTICE;
        return getConsumeFragment(activity, goodsCode).launchConsumeForResult(goodsCode, request);
    }

    /**
     * Common path for requests made of a code plus two ids. consumeVirtualGood also ends here.
     */
    @Override
    public Flowable<YxHttpResult> consumeSimple(FragmentActivity activity, VirtualGoodCode goodsCode, String examId, String examPaperId) {
        ExchangeServiceReq consumeReq = new ExchangeServiceReq(goodsCode, examId, examPaperId);
        return getConsumeFragment(activity, goodsCode).launchConsumeForResult(goodsCode, consumeReq);
    }


}
