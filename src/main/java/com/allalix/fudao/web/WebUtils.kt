/*
 * Holds relative H5 page paths, some ending in a hash route, and builds full URLs from them.
 * buildEnvUrl appends a path to a base URL. In debug mode it instead rebuilds the URL from the
 * base URL's scheme (https if missing) and host, with a prefix chosen by the current network
 * environment. That rebuild drops any port, path or query the base URL had.
 */
package com.allalix.fudao.web

import android.net.Uri
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.net.interceptors.ENV

/**
 * <pre>
 *      desc   : H5相关跳转地址对象类
 * </pre>
 */
object WebUtils {
    /**
     * Every path starts with a slash so it can be appended directly to a base URL that has no
     * trailing slash.
     */
    const val REFUND_RULES = "/refundRules.html"
    const val PAYMENT_RESULT_CMBC = "/paymentResultCmbc.html"
    const val PAYMENT_RESULT_BAIDU = "/paymentResultBaidu.html"
    const val EXAM_REVIEW = "/courseSystem.html#/examReview"
    const val EXAM_ANALYSIS = "/courseSystem.html#/examAnalysis"
    const val SPECIAL_STRENGTHEN = "/courseSystem.html#/specialStrengthen"
    const val ACCURATE_SYNC = "/courseSystem.html#/accurateSync"
    const val CONSOLIDATE = "/courseSystem.html#/consolidate"
    const val RECHARGE_AGREEMENT = "/rechargeAgreement.html"
    const val APPOINTMENT_COURSE = "/appointmentCourse.html"
    const val PRIVACY_POLICY = "/privaryPolicy.html"
    const val TEACHER_CREDENTIAL = "/teacherCredential.html"
    const val PHASE_REPORT = "/phase.html#/report"
    const val CLASS_REPORT = "/classReport.html"
    const val PURCHASE_AGREEMENT = "/purchaseAgreement.html"
    const val EXAM_BIG_EVENT = "/examBigEvent.html"
    const val LISTEN_GUIDE_PAGE = "/listenGuidePage.html"
    const val HFS_LISTEN_GUIDE_PAGE = "/hfsListenGuidePage.html"
    const val NEW_LISTEN_GUIDE_PAGE = "/newListenGuidePage.html"
    const val SCORE_STRATEGY = "/scoreStrategy.html"
    const val FREE_CLASSES = "/freeClasses.html"
    const val INTRODUCE_COMPANY = "/introduceCompany.html"
    const val STUDENT_PRAISE = "/studentPraise.html"
    const val PERIOD_CHANGE = "/periodChange.html"
    const val PERIOD_CHANGE_CONTRACT = "/periodChangeContract.html#/"
    const val RECORD_PUBLICITY = "/recordPublicity.html"
    const val KNOWLEDGE_STATISTICS = "/knowledgeStatistics.html"
    const val DRAW_INFERENCES = "/drawInferences.html"
    const val APPOINTMENT_INSTRUCTION = "/appointmentInstruction.html"


    /**
     * 调试模式下按当前环境给baseUrl的host加前缀后拼接path，否则直接拼接baseUrl与path
     */
    fun buildEnvUrl(baseUrl: String, path: String): String {
        val env = NetConfig.env

        // Outside debug mode the environment is ignored, and the base URL is used as given.
        if (GlobalConfig.instance.isDebugMode.not()) {
            return "$baseUrl$path"
        }

        //如果是测试环境，加test开头
        val curUri = Uri.parse(baseUrl)
        // The when has no else, so adding an ENV value will not compile until it is handled here.
        // The prefix is joined straight onto the host with no dot: under TEST a host named abc
        // becomes testabc, followed directly by the path.
        val url: String = when (env) {
            ENV.TEST -> {
                val p: String = curUri.scheme ?: "https"
                "$p://" + "test" + curUri.host + path
            }
            ENV.PRERELEASE -> {
                val p: String = curUri.scheme ?: "https"
                "$p://" + "pre" + curUri.host + path
            }
            // Unlike the prefixed cases, RELEASE keeps the whole base URL, including any port or
            // path it carries.
            ENV.RELEASE -> {
                "$baseUrl$path"
            }
            ENV.SELFTEST -> {
                val p: String = curUri.scheme ?: "https"
                //如果是开发环境，加dev开头
                "$p://" + "dev" + curUri.host + path
            }
        }
        return url
    }
}
