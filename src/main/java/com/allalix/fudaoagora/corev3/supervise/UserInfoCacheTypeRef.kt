/*
 * Subclassing Kodein's TypeReference captures UserInfoCache as a type token for lookups.
 */
package com.allalix.fudaoagora.corev3.supervise

import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache

import org.kodein.di.TypeReference

class UserInfoCacheTypeRef : TypeReference<UserInfoCache>()
