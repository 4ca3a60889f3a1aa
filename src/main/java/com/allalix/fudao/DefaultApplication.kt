/*
 * Configures the FudaoApplication base for a phone build. It fixes the app id, reports a phone
 * device and device type, and leaves most hooks as empty bodies or empty results. The check
 * version id comes from manifest meta-data. LoginStateImpl gates a CheckReply on the cached user
 * role.
 */
package com.allalix.fudao

import android.content.Context
import android.widget.Toast
import com.allalix.fudao.common.check.CheckReply
import com.allalix.fudao.common.check.LoginState
import com.allalix.fudao.common.lifecycle.AppLifecycleCallback
import com.allalix.fudaoutil.extensions.getMetaDataOrDefault
import com.allalix.hfs.fudao.datasource.Device
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import org.kodein.di.direct
import org.kodein.di.generic.instance

open class DefaultApplication : FudaoApplication() {
    override val loginStateImpl: LoginStateImpl
        get() = LoginStateImpl
    override val appId: String
        get() = "hfsfd"

    override fun initRouterApi() {

    }

    override val appLifecycleCallbackListeners: List<AppLifecycleCallback>
        get() = emptyList()

    override fun getUmengKey(): String {
        return ""
    }

    override fun getBugLyId(): String {
        return ""
    }

    override fun deviceType(): DeviceType {
        return DeviceType.ANDROID_PHONE
    }

    override fun init() {

    }

    override fun initJpush() {
    }

    override fun device(): Device {
        return Device.PHONE
    }

    override fun initPackageNg(): String {
        return ""
    }

    override fun checkVersionId(): String {
        // Reads the CHECK_VERSION_ID meta-data entry through getMetaDataOrDefault, and returns an
        // empty string when the entry is absent.
        return getMetaDataOrDefault(this, "CHECK_VERSION_ID", "")
    }

    object LoginStateImpl : LoginState {
        /**
         * Resolved from Kodein once, on the first check call, and reused by every later check.
         */
        private val userInfoCache by lazy { kodeinConfig.direct.instance<UserInfoCache>() }

        override fun check(checkReply: CheckReply) {
            // Only a valid role calls proceed, so the action behind the CheckReply runs only then.
            if (userInfoCache.isRoleValid) {
                checkReply.proceed()
            } else {
                // When the role is invalid the reply is never resumed. The Context is looked up
                // again on each failed check and used for a short toast.
                val context = kodeinConfig.direct.instance<Context>()
                Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
