/*
 * Subclassing Kodein's TypeReference keeps UserInfoCache as a captured generic type for DI
 * lookups.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache

import org.kodein.di.TypeReference

class UserInfoCacheTypeReference : TypeReference<UserInfoCache>()
