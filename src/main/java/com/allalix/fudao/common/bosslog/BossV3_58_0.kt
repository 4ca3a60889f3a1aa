/*
 * Keeps four const string values in one object, which Java code reads as static final fields.
 */
package com.allalix.fudao.common.bosslog

object BossV3_58_0 {
    const val wdksSyksQzfClice: String = "wdks_syks_qzf_clice"
    const val wdHtXqShow: String = "wd_ht_xq_show"
    const val htXqKczhbcxyClick: String = "ht_xq_kczhbcxy_click"
    const val htXqFdykbcgzClick: String = "ht_xq_fdykbcgz_click"

}
