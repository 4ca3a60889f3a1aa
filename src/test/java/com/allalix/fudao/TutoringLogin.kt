package com.allalix.fudao

import com.allalix.backendstub.BackendRule
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs4p.homepage.logOut
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * A tutoring screen's test starts signed out of the tutoring module (its caches outlive a test: its container keeps
 * the first Application), with the backend answering the module's silent sign-in and the user's name.
 */
fun startTutoringSignedOut(backend: BackendRule) {
    tutoringUser().clearLoginState()
    NetConfig.clearCookies()
    backend.answer("v2/native-users/fd-token.json", """{"code":0,"data":{"fdToken":"fd-token-1"}}""")
    backend.answer("v1/users/sessions.post.json", """{"code":0,"data":{"id":"u9","sid":"sid-9","username":"stu9","token":"tk9"}}""")
    backend.answer("v1/user-center/basic-info.json", """{"code":0,"data":{"name":"小明"}}""")
}

/** Signs the parent out of the app and of the tutoring module. */
fun endTutoringLogin() {
    tutoringUser().clearLoginState()
    logOut()
}

private fun tutoringUser() = kodeinConfig.direct.instance<UserInfoCache>()
