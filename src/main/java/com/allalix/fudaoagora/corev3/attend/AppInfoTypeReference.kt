/*
 * Subclasses Kodein's TypeReference so AppInfo can be bound and retrieved by type.
 */
package com.allalix.fudaoagora.corev3.attend

import com.allalix.hfs.fudao.datasource.AppInfo

import org.kodein.di.TypeReference

class AppInfoTypeReference : TypeReference<AppInfo>()
