/*
 * Declares compile-time string keys and nothing else, with no methods or state, so callers use
 * them as EventV3_14_0.NAME. Each value is its constant's name in lower case, except that the
 * first letter of the last segment is upper case: UC_XSDL_BZC holds uc_xsdl_Bzc. Because these are
 * const, each string is copied into calling code at compile time. A changed value therefore
 * reaches a caller only once that caller is recompiled.
 */
package com.allalix.fudao.common.log

/**
 * Every value in this object is distinct. Where two keys share a last segment, their earlier
 * segments are what keep them apart.
 */
object EventV3_14_0 {

    /**
     * These three keys are the only ones here with no capitalised segment. Every key below follows
     * the mixed-case pattern, and comparisons are case-sensitive, so uc_xsdl_bzc would not match
     * UC_XSDL_BZC.
     */
    const val APP_APP_SELF_SHOW = "app_app_self_show"
    const val APP_APP_SELF_UP = "app_app_self_up"
    const val APP_APP_SELF_HIDE = "app_app_self_hide"

    /**
     * 学生注册
     */
    const val UC_XZJS_XSDL_BKSDL = "uc_xzjs_xsdl_Bksdl"
    /**
     * This key and the one above share the last segment Bksdl and differ only in the third
     * segment, xsdl versus jzdl.
     */
    const val UC_XZJS_JZDL_BKSDL = "uc_xzjs_jzdl_Bksdl"
    const val UC_XSDL_BZC = "uc_xsdl_Bzc"
    const val UC_XSZC_BHQYZM = "uc_xszc_Bhqyzm"
    const val UC_XSZC_BWCZC = "uc_xszc_Bwczc"
    const val UC_XSZC_BDL = "uc_xszc_Bdl"
    const val UC_JZDL_BZC = "uc_jzdl_Bzc"
    const val UC_JZZC_BHQYZM = "uc_jzzc_Bhqyzm"
    const val UC_JZZC_BWCZC = "uc_jzzc_Bwczc"
    const val UC_JZZC_BDL = "uc_jzzc_Bdl"
    const val UC_LSDL_BZC = "uc_lsdl_Bzc"

    /**
     * These keys end in the same three segments as the uc_xszc and uc_jzzc keys above. Only the
     * second segment tells the groups apart, so it must change when a line is copied.
     */
    const val UC_LSZC_BHQYZM = "uc_lszc_Bhqyzm"
    const val UC_LSZC_BWCZC = "uc_lszc_Bwczc"
    const val UC_LSZC_BDL = "uc_lszc_Bdl"

    // 上传头像
    const val UC_JBXX_BSCTX = "uc_jbxx_Bsctx"
    /**
     * The jbxx keys here and the jxxx keys below both include one ending in Bxyb. Only the second
     * segment keeps UC_JBXX_BXYB and UC_JXXX_BXYB distinct.
     */
    const val UC_JBXX_BXB = "uc_jbxx_Bxb"
    const val UC_JBXX_BCSNY = "uc_jbxx_Bcsny"
    const val UC_JBXX_BCZDQ = "uc_jbxx_Bczdq"
    const val UC_JBXX_BXYB = "uc_jbxx_Bxyb"
    const val UC_JXXX_BSF = "uc_jxxx_Bsf"
    const val UC_JXXX_BJXJD = "uc_jxxx_Bjxjd"
    const val UC_JXXX_BSCKM = "uc_jxxx_Bsckm"
    const val UC_JXXX_BXYB = "uc_jxxx_Bxyb"

    /**
     * 个人信息-身份认证-高招认证->上传照片
     */
    const val UC_SFRZ_BSCSFZ = "uc_sfrz_Bscsfz"
    /**
     * 个人信息-身份认证-护照认证->上传其他证件
     */
    const val UC_SFRZ_BSCQTZJ = "uc_sfrz_Bscqtzj"
    const val UC_SFRZ_BWCRZ = "uc_sfrz_Bwcrz"
    const val UC_SFRZ_BKSTY = "uc_sfrz_Bksty"

    const val KF_ZDH_BSY = "kf_zdh_Bsy"
    const val KF_SY_BSBJC = "kf_sy_Bsbjc"
    /**
     * This is a different string from EventsV2_7AndV2_8.KF_SBJC_BZDJC, because the extra sy
     * segment is part of the value.
     */
    const val KF_SY_SBJC_BZDJC = "kf_sy_sbjc_Bzdjc"
    const val KF_SY_BZXZX = "kf_sy_Bzxzx"
    const val KF_SY_BJSGS = "kf_sy_Bjsgs"
    const val KF_SY_BAGS = "kf_sy_Bags"
    const val KF_SY_BLQCPK = "kf_sy_Blqcpk"
    const val KF_SY_LQTC_BLJLQ = "kf_sy_lqtc_Bljlq"
    /**
     * 首页-精准填报卡-零基础课程预约报名-历届报名Tab
     */
    const val KF_SY_JZTPK_BLJBM = "kf_sy_jztpk_Bljbm"
    const val KF_SY_TBSHK_BLJBM = "kf_sy_tbshk_Bljbm"
    const val KF_SY_ZXQHK_BLJBM = "kf_sy_zxqhk_Bljbm"
    const val KF_SY_KQCCK_BLJBM = "kf_sy_kqcck_Bljbm"
    const val KF_SY_DNLS_BLQMSK = "kf_sy_dnls_Blqmsk"
    const val KF_SY_HXXLS_BLQMSK = "kf_sy_hxxls_Blqmsk"
    const val KF_SY_WYYLS_BLQMSK = "kf_sy_wyyls_Blqmsk"
    const val KF_SY_MYBLS_BLQMSK = "kf_sy_mybls_Blqmsk"
    const val KF_SY_ZSCLS_BLQMSK = "kf_sy_zscls_Blqmsk"
    const val KF_SY_BQYK = "kf_sy_Bqyk"
    /**
     * 首页-课程表
     */
    const val KF_SY_BKB = "kf_sy_Bkb"
    const val KF_SY_BKQGT = "kf_sy_Bkqgt"
    const val KF_SY_BXMT = "kf_sy_Bxmt"
    const val KF_SY_XZYXQ_BTJ = "kf_sy_xzyxq_Btj"
    const val KF_SY_BLJHQ = "kf_sy_Bljhq"
    const val KF_SY_LXLSTC_BBD = "kf_sy_lxlstc_Bbd"
    const val KF_SY_BJXYK = "kf_sy_Bjxyk"

    const val KF_ZDH_BYK = "kf_zdh_Byk"
    const val KF_YK_ZXYK_BYYGH = "kf_yk_zxyk_Byygh"
    const val KF_ZDH_BCZ = "kf_zdh_Bcz"
    const val KF_CZ_BLXPK = "kf_cz_Blxpk"
    /**
     * KF_SY_BLJHQ and KF_CZ_BLJHQ both end in Bljhq but are different strings, because of the sy
     * versus cz segment.
     */
    const val KF_CZ_BLJHQ = "kf_cz_Bljhq"
    const val KF_CZ_BXXMB = "kf_cz_Bxxmb"
    const val KF_CZ_XXMBXQ_BYZW = "kf_cz_xxmbxq_Byzw"
    const val KF_CZ_XXMBXQ_BWZW = "kf_cz_xxmbxq_Bwzw"
    const val KF_CZ_XXMBXQ_BWXX = "kf_cz_xxmbxq_Bwxx"
    const val KF_CZ_BXKSY = "kf_cz_Bxksy"
    const val KF_CZ_XKSYXQ_BSYSM = "kf_cz_xksyxq_Bsysm"
    const val KF_CZ_XKSYXQ_BTSXQ = "kf_cz_xksyxq_Btsxq"
    const val KF_CZ_BCZGH = "kf_cz_Bczgh"
    const val KF_CZ_GHXQ_BYDYKCHF = "kf_cz_ghxq_Bydykchf"
    const val KF_CZ_GHXQ_BYX = "kf_cz_ghxq_Byx"
    const val KF_CZ_GHXQ_BFX = "kf_cz_ghxq_Bfx"
    const val KF_CZ_GHXQ_BSSBJ = "kf_cz_ghxq_Bssbj"
    const val KF_CZ_GHXQ_BJCLB = "kf_cz_ghxq_Bjclb"
    const val KF_CZ_BXXJL = "kf_cz_Bxxjl"
    /**
     * The xxxq keys repeat the five last segments of the ghxq keys above. Only the third segment
     * separates, for example, kf_cz_ghxq_Byx from kf_cz_xxxq_Byx.
     */
    const val KF_CZ_XXXQ_BYDYKCHF = "kf_cz_xxxq_Bydykchf"
    const val KF_CZ_XXXQ_BYX = "kf_cz_xxxq_Byx"
    const val KF_CZ_XXXQ_BFX = "kf_cz_xxxq_Bfx"
    const val KF_CZ_XXXQ_BSSBJ = "kf_cz_xxxq_Bssbj"
    const val KF_CZ_XXXQ_BJCLB = "kf_cz_xxxq_Bjclb"

    // 个人中心分享按钮
    const val KF_ZDH_BFX = "kf_zdh_Bfx"
    const val KF_FX_BZYB = "kf_fx_Bzyb"
    const val KF_FX_BKCHF = "kf_fx_Bkchf"
    const val KF_FX_BJDCP = "kf_fx_Bjdcp"
    const val KF_FX_BXXJL = "kf_fx_Bxxjl"

    const val KF_CZ_KCXQ_BYXSP = "kf_cz_kcxq_Byxsp"
    const val KF_CZ_KCXQ_BYXKP = "kf_cz_kcxq_Byxkp"
    const val KF_CZ_KCXQ_BXZSP = "kf_cz_kcxq_Bxzsp"
    const val KF_CZ_KCXQ_BCKHF = "kf_cz_kcxq_Bckhf"
    const val KF_CZ_KCXQ_BCKZY = "kf_cz_kcxq_Bckzy"
    const val KF_CZ_KCXQ_BZYBG = "kf_cz_kcxq_Bzybg"
    const val KF_CZ_KCXQ_BSKBG = "kf_cz_kcxq_Bskbg"
    const val KF_CZ_KCXQ_BSSBJ = "kf_cz_kcxq_Bssbj"
    const val KF_CZ_KCXQ_BFXKP = "kf_cz_kcxq_Bfxkp"
    const val KF_CZ_KCXQ_BFXSP = "kf_cz_kcxq_Bfxsp"

    const val KF_ZDH_BWD = "kf_zdh_Bwd"
    const val KF_WD_BSZ = "kf_wd_Bsz"
    const val KF_WD_BGHTX = "kf_wd_Bghtx"
    const val KF_WD_BWDXF = "kf_wd_Bwdxf"
    const val KF_WD_BWDDY = "kf_wd_Bwddy"
    const val KF_WD_BSYKS = "kf_wd_Bsyks"
    const val KF_WD_BKSDSJ = "kf_wd_Bksdsj"

    const val VALUE_WD_YE_BCZ = "value_wd_ye_Bcz"
    const val VALUE_CZYM_BWX = "value_czym_Bwx"
    const val VALUE_CZYM_BQCJE = "value_czym_Bqcje"
    const val VALUE_CZYM_BZFB = "value_czym_Bzfb"

    /**
     * This value shares its last segment Bhyms with EventsV3_0_2AndV3_1.COURSE_SKJM_BHYMS but is a
     * different string.
     */
    const val OTHER_SZYM_BHYMS = "other_szym_Bhyms"
    const val OTHER_SZYM_BGKXX = "other_szym_Bgkxx"
}
