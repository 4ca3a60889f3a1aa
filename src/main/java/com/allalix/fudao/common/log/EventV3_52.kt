/*
 * Declares twenty-one compile-time string keys, all beginning with tab_fudao_, and holds no state
 * or behaviour.
 */
package com.allalix.fudao.common.log

/**
 * No key here has a capitalised segment: each value is exactly its constant name lower-cased, so
 * TAB_FUDAO_BIANJI holds tab_fudao_bianji. A key added to this object keeps that form only if it
 * is written the same way.
 */
object EventV3_52 {
    /**
     * 辅导课表
     */
    const val TAB_FUDAO_KEBIAO = "tab_fudao_kebiao"

    /**
     * 一键客服
     */
    const val TAB_FUDAO_KEFU = "tab_fudao_kefu"

    /**
     * 约课
     */
    const val TAB_FUDAO_QUYUEKE = "tab_fudao_quyueke"

    /**
     * 立即上课
     */
    const val TAB_FUDAO_SHANGKE = "tab_fudao_shangke"

    /**
     * 下载课件
     */
    const val TAB_FUDAO_DOWNLOAD = "tab_fudao_download"

    /**
     * 打开课件
     */
    const val TAB_FUDAO_OPEN = "tab_fudao_open"

    /**
     * 离线课程
     */
    const val TAB_FUDAO_LIXIANKECHENG = "tab_fudao_lixiankecheng"

    /**
     * 编辑
     */
    const val TAB_FUDAO_BIANJI = "tab_fudao_bianji"

    /**
     * 删除
     */
    const val TAB_FUDAO_SHANCHU = "tab_fudao_shanchu"

    /**
     * 上课报告
     */
    const val TAB_FUDAO_SHANGKEBAOGAO = "tab_fudao_shangkebaogao"

    /**
     * 作业报告
     */
    const val TAB_FUDAO_ZUOYEBAOGAO = "tab_fudao_zuoyebaogao"

    /**
     * 做作业
     */
    const val TAB_FUDAO_ZUOZUOYE = "tab_fudao_zuozuoye"

    /**
     * 下载回放
     */
    const val TAB_FUDAO_XIAZAIHUIFANG = "tab_fudao_xiazaihuifang"

    /**
     * 查看回放
     */
    const val TAB_FUDAO_CHAKANHUIFANG = "tab_fudao_chakanhuifang"

    /**
     * 时间筛选
     */
    const val TAB_FUDAO_SHIJIANSHAIXUAN = "tab_fudao_shijianshaixuan"

    /**
     * 学科筛选
     */
    const val TAB_FUDAO_XUEKESHAIXUAN = "tab_fudao_xuekeshaixuan"

    /**
     * 点击播放
     */
    const val TAB_FUDAO_DINGJIBOFANG = "tab_fudao_dingjibofang"

    /**
     * 联系排课
     */
    const val TAB_FUDAO_LIANXIPAIKE = "tab_fudao_lianxipaike"

    /**
     * 拨打电话
     */
    const val TAB_FUDAO_BODADIANHUA = "tab_fudao_bodadianhua"

    /**
     * 学生课表
     */
    const val TAB_FUDAO_XUESHENGKEBIAO = "tab_fudao_xueshengkebiao"

    /**
     * 去旁听
     */
    const val TAB_FUDAO_QUPANGTING = "tab_fudao_qupangting"

}
