/*
 * Kodein type token that carries the generic AppInfo type for lookups.
 */
package com.allalix.fudaoagora.corev1.attend

import com.allalix.hfs.fudao.AppInfo

import org.kodein.di.TypeReference

class AppInfoTypeReference : TypeReference<AppInfo>()
