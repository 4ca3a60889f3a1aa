/*
 * Subclassing Kodein's TypeReference keeps AppInfo as a captured generic type for DI lookups.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.hfs.fudao.datasource.AppInfo

import org.kodein.di.TypeReference

class AppInfoTypeReference : TypeReference<AppInfo>()
