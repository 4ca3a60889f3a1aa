/*
 * Kodein TypeReference subclass that keeps the AppInfo type available at runtime.
 */
package com.allalix.fudaoagora.corev4.attend

import com.allalix.hfs.fudao.datasource.AppInfo
import org.kodein.di.TypeReference

class AppInfoTypeReference : TypeReference<AppInfo>()
