/*
 * Enumerates payment channels by integer code, maps each one to a display label for both paid-by
 * and refund text, and turns raw codes back into constants. Gson reads and writes a constant by
 * the string form of its code through @SerializedName, while fromInt serves callers that hold a
 * plain Int.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.google.gson.annotations.SerializedName

/**
 * 支付选择的通道
 * 1:学费余额
 * 11:支付宝APP
 * 12:支付宝二维码
 * 13:支付宝网页
 * 21:微信APP支付
 * 22:微信扫码支付
 * 23:微信APP支付(HFS)
 * 24:微信小程序支付
 * 25:微信公众号支付
 * 26:微信APP支付(家长APP)
 * 31:财付通
 * 41:慧学空间
 * 51:课时置换
 * 52:课时变更
 * 61:CMBC
 * 95:银联网页
 * 96:银联APP
 * 97:支付宝二维码或网页
 * 98:旧平台
 * 99:未知
 */
enum class PayThrough(val value: Int) {
    @SerializedName("1")
    FEE(1),
    @SerializedName("11")
    ALI_PAY_APP(11),
    @SerializedName("12")
    ALI_PAY_QR(12),
    @SerializedName("13")
    ALI_PAY_WEB(13),
    @SerializedName("21")
    WECHAT_PAY_APP(21),
    @SerializedName("22")
    WECHAT_PAY_QR(22),
    @SerializedName("23")
    HFS_WECHAT_PAY_APP(23),
    @SerializedName("24")
    WECHAT_PAY_MINI_PROGRAM(24),
    @SerializedName("25")
    WECHAT_PAY_OFFICIAL_ACCOUNTS(25),
    @SerializedName("26")
    HFS_PARENT_WECHAT_PAY_APP(26),
    @SerializedName("31")
    TEN_PAY_WEB(31),
    @SerializedName("41")
    HXKJ(41),
    @SerializedName("51")
    EXCHANGE(51),
    @SerializedName("52")
    UPGRADE6040(52),
    @SerializedName("61")
    CMBC(61),
    @SerializedName("95")
    YIN_LIAN_WEB(95),
    @SerializedName("96")
    YIN_LIAN_APP(96),
    @SerializedName("97")
    ALI_PAY_QR_OR_WEB(97),
    @SerializedName("98")
    OLD_PLATFORM(98),
    @SerializedName("99")
    NOT_KNOWN(99);

    /**
     * This when has no else, so a new constant will not compile until it gets a label here;
     * ALI_PAY_QR_OR_WEB shares the Alipay label with codes 11 to 13.
     */
    fun toPayString() = when (this) {
        FEE -> {
            "学费余额"
        }
        ALI_PAY_APP, ALI_PAY_QR, ALI_PAY_WEB -> {
            "支付宝"
        }
        WECHAT_PAY_APP, WECHAT_PAY_QR, HFS_WECHAT_PAY_APP, WECHAT_PAY_MINI_PROGRAM, WECHAT_PAY_OFFICIAL_ACCOUNTS, HFS_PARENT_WECHAT_PAY_APP -> {
            "微信"
        }
        TEN_PAY_WEB -> {
            "财付通"
        }
        HXKJ -> {
            "慧学空间"
        }
        CMBC -> {
            "民生银行"
        }
        EXCHANGE -> {
            "课时置换"
        }
        UPGRADE6040 -> {
            "课时变更"
        }
        YIN_LIAN_WEB, YIN_LIAN_APP -> {
            "银联"
        }
        ALI_PAY_QR_OR_WEB -> {
            "支付宝"
        }
        OLD_PLATFORM -> {
            "旧平台"
        }
        NOT_KNOWN -> {
            "未知"
        }
    }

    /**
     * 退课返还方式
     */
    fun asReturnWay() = when (this) {
        // Only the Alipay, WeChat, Tenpay and CMBC channels name their own route; the rest, such
        // as UnionPay, HXKJ, EXCHANGE and NOT_KNOWN, fall to else and report the tuition balance.
        ALI_PAY_APP, ALI_PAY_QR, ALI_PAY_WEB, ALI_PAY_QR_OR_WEB -> {
            "支付宝"
        }
        WECHAT_PAY_APP, WECHAT_PAY_QR, HFS_WECHAT_PAY_APP, WECHAT_PAY_MINI_PROGRAM, WECHAT_PAY_OFFICIAL_ACCOUNTS, HFS_PARENT_WECHAT_PAY_APP -> {
            "微信"
        }
        TEN_PAY_WEB -> {
            "财付通"
        }
        CMBC -> {
            "民生银行"
        }
        else -> {
            "学费余额"
        }
    }

    companion object {
        /**
         * A code with no match, such as 0 or 100, yields FEE rather than NOT_KNOWN; each call
         * scans values() in order.
         */
        fun fromInt(value: Int) = PayThrough.values().find { it.value == value } ?: FEE
    }
}
