package com.allalix.fudaoagora.corev4.fudao

import com.allalix.hfs.fudao.datasource.AppInfo
import org.kodein.di.TypeReference

/**
 * Kodein type token for [AppInfo].
 */
class FudaoActivityAppInfoTypeRef : TypeReference<AppInfo>() {
}
