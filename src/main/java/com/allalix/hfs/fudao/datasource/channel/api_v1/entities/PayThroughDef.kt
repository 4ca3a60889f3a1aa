/*
 * Integer codes for payment channels, with three lookups over them. parse2PayThroughDef keeps any
 * code it recognizes and folds the rest into FEE. toPayString and asReturnWay turn codes into
 * display labels and merge related channels, so all six WeChat codes share one label. The three
 * tables cover different sets of codes, so one input can reach different defaults depending on
 * which lookup a caller uses.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * Desc: 付款方式定义
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.TYPE
)
/**
 * With SOURCE retention the annotation is dropped when compiling, so it marks Int values for
 * readers and tools only, and any Int is still accepted at runtime.
 */
annotation class PayThroughDef {


    companion object {

        // 减学费余额
        const val FEE: Int = 1
        // 微信付款
        // 微信付款 app付款
        const val WECHAT_PAY_APP = 21
        // 微信付款 扫码付款
        const val WECHAT_PAY_QR = 22
        // hfs app 微信付款
        const val HFS_WECHAT_PAY_APP = 23
        // hfs 微信小程序
        const val WECHAT_PAY_MINI_PROGRAM = 24
        // 微信官方支付
        const val WECHAT_PAY_OFFICIAL_ACCOUNTS = 25
        // hfs 家长端app微信支付
        const val HFS_PARENT_WECHAT_PAY_APP = 26

        // 支付宝付费
        // app支付
        const val ALI_PAY_APP = 11
        // 外部扫码
        const val ALI_PAY_QR = 12
        // 电脑网页
        const val ALI_PAY_WEB = 13
        // 支付宝扫码或者web支付
        const val ALI_PAY_QR_OR_WEB = 97

        // 花呗分期携带支付宝
        const val HUA_BEI_APP = 14

        // 银联app支付
        const val YIN_LIAN_APP = 96
        // 银联web支付
        const val YIN_LIAN_WEB = 95

        // 度小满
        const val DU_XIAO_MAN = 71

        // 财付通pc端付款
        const val TEN_PAY_WEB = 31

        // 招行分期
        const val CMBC = 61

        // 虚拟课时包
        const val HXKJ = 41

        // 卡密兑换
        const val CARD_ACTIVATION = 42

        // 课时置换
        const val EXCHANGE = 51

        /**
         * Has no inline comment here; parse2PayThroughDef accepts it and toPayString gives it its
         * own label, while asReturnWay sends it to the else branch.
         */
        const val UPGRADE6040 = 52

        //  旧平台
        const val OLD_PLATFORM = 98

        // 未知
        const val NOT_KNOWN = 99

        // 翻译成【{} 】回访
        fun asReturnWay(type: @PayThroughDef Int): String {
            // Matches the exact Int, and every code not listed, including FEE and HXKJ, falls to
            // the else branch's balance label.
            return when (type) {
                DU_XIAO_MAN -> "度小满分期"
                CMBC -> "民生分期"
                TEN_PAY_WEB -> "财付通"
                WECHAT_PAY_APP, WECHAT_PAY_QR, HFS_WECHAT_PAY_APP, WECHAT_PAY_MINI_PROGRAM, WECHAT_PAY_OFFICIAL_ACCOUNTS, HFS_PARENT_WECHAT_PAY_APP ->
                    "微信"
                ALI_PAY_WEB, ALI_PAY_APP, ALI_PAY_QR, ALI_PAY_QR_OR_WEB -> "支付宝"
                HUA_BEI_APP -> "花呗分期"
                else -> "学费余额"
            }
        }

        fun parse2PayThroughDef(payThrough: Int): Int {
           // Recognized codes pass through unchanged, so 21 returns 21, while 0 or any other
           // unlisted value returns FEE (1). FEE is not in the list but still comes back as 1
           // through else.
           return when(payThrough) {
                ALI_PAY_APP,
                ALI_PAY_QR,
                ALI_PAY_WEB,
                HUA_BEI_APP,
                TEN_PAY_WEB,
                WECHAT_PAY_APP,
                WECHAT_PAY_QR,
                HXKJ,
                CARD_ACTIVATION,
                EXCHANGE,
                UPGRADE6040,
                CMBC,
                DU_XIAO_MAN,
                OLD_PLATFORM,
                NOT_KNOWN, //未知
                HFS_WECHAT_PAY_APP,
                HFS_PARENT_WECHAT_PAY_APP,
                ALI_PAY_QR_OR_WEB,
                WECHAT_PAY_OFFICIAL_ACCOUNTS,
                WECHAT_PAY_MINI_PROGRAM,
                YIN_LIAN_APP,
                YIN_LIAN_WEB  ->  payThrough
                else -> FEE

            }
        }

        fun toPayString(payThrough: Int): String {
            return when (payThrough) {
                // Unrecognized codes get the unknown label here rather than the balance label:
                // toPayString(0) reaches else, but toPayString(parse2PayThroughDef(0)) returns
                // this FEE label.
                FEE -> "学费余额"
                TEN_PAY_WEB -> "财付通" // PC端
                CMBC -> "民生分期"
                DU_XIAO_MAN -> "度小满"
                HXKJ -> "慧学空间"
                CARD_ACTIVATION -> "卡密兑换"
                EXCHANGE -> "课时置换"
                UPGRADE6040 -> "课时变更"
                ALI_PAY_WEB,
                ALI_PAY_APP,
                ALI_PAY_QR,
                ALI_PAY_QR_OR_WEB -> "支付宝"

                HUA_BEI_APP -> "花呗分期"
                WECHAT_PAY_APP,
                WECHAT_PAY_QR,
                HFS_WECHAT_PAY_APP,
                WECHAT_PAY_MINI_PROGRAM,
                WECHAT_PAY_OFFICIAL_ACCOUNTS,
                HFS_PARENT_WECHAT_PAY_APP ->"微信"

                YIN_LIAN_APP,
                YIN_LIAN_WEB -> "银联"

                // NOT_KNOWN (99) has no branch of its own, so it reaches else and shares the
                // unknown label with unrecognized codes.
                OLD_PLATFORM -> "旧平台"
                else -> "未知"
            }
        }

    }
}
