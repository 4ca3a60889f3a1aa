/*
 * Keeps a handful of test settings in YxSP, each accessor reading or writing one companion-object
 * key directly, so the class holds no state of its own and a write is seen by every getter on the
 * same key. Getters and setters pair up by key rather than by name: setShowAnswer and
 * isTestEnabled share bossLogToastKey, setSkipEnabled and isShowAnswer share parentAttendKey,
 * setRetryEnabled and isSkipEnabled share umengLogToastKey, and setTestEnabled, setTestFinished
 * and isTestFinished share rtImKey.
 */
package com.allalix.hfs.fudao.datasource.channel.cache.impl

import com.allalix.hfs.fudao.datasource.channel.cache.TestConfigCache
import com.allalix.yxsp.YxSP

class TestConfigCacheImpl(private val yxSP: YxSP) : TestConfigCache {

    companion object {
        private const val versionControlKey = "key_xiaoliuliang_version_control"
        private const val rtImKey = "class_system_rt_im"
        private const val agoraKey = "class_system_agora"
        private const val parentAttendKey = "class_system_parent_attend"
        private const val umengLogToastKey = "show_umeng_log_toast"
        private const val bossLogToastKey = "showBossLogToast"
    }

    override fun setTestType(type: Int) {
        yxSP.putInt(versionControlKey, type)
    }

    override fun isShowAnswer(): Boolean {
        return yxSP.getBoolean(parentAttendKey, false)
    }

    override fun isAutoSubmit(): Boolean {
        return yxSP.getBoolean(agoraKey, true)
    }

    override fun setSkipEnabled(enabled: Boolean) {
        yxSP.putBoolean(parentAttendKey, enabled)
    }

    override fun getTestRetryCount(): Int {
        // Reads the same key as getTestType, so both return the last setTestType value, or 3
        // (XLL.SERVERCONTROL) when none is stored.
        return yxSP.getInt(versionControlKey, XLL.SERVERCONTROL.value)
    }

    override fun isTestFinished(): Boolean {
        return yxSP.getBoolean(rtImKey, true)
    }

    override fun setTestEnabled(enabled: Boolean) {
        yxSP.putBoolean(rtImKey, enabled)
    }

    override fun setShowAnswer(enabled: Boolean) {
        yxSP.putBoolean(bossLogToastKey, enabled)
    }

    override fun setAutoSubmit(enabled: Boolean) {
        yxSP.putBoolean(agoraKey, enabled)
    }

    override fun isSkipEnabled(): Boolean {
        return yxSP.getBoolean(umengLogToastKey, false)
    }

    override fun setRetryEnabled(enabled: Boolean) {
        yxSP.putBoolean(umengLogToastKey, enabled)
    }

    override fun setTestFinished(finished: Boolean) {
        yxSP.putBoolean(rtImKey, finished)
    }

    override fun getTestType(): Int {
        return yxSP.getInt(versionControlKey, XLL.SERVERCONTROL.value)
    }

    override fun isTestEnabled(): Boolean {
        return yxSP.getBoolean(bossLogToastKey, false)
    }

    /**
     * Every constant passes its own value, so the default of 1 never applies to them; setTestType
     * stores any Int without checking that it is 1, 2 or 3.
     */
    enum class XLL(val value: Int = 1) {
        OLDVERSION(1),
        NEWVERSION(2),
        SERVERCONTROL(3)
    }
}
