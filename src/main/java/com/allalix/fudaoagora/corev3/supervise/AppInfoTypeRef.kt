/*
 * Subclassing Kodein's TypeReference captures AppInfo as a type token for container lookups.
 */
package com.allalix.fudaoagora.corev3.supervise

import com.allalix.hfs.fudao.datasource.AppInfo

import org.kodein.di.TypeReference

class AppInfoTypeRef : TypeReference<AppInfo>()
