/*
 * Captures UserInfoCache as a Kodein TypeReference for type-keyed dependency lookups.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import org.kodein.di.TypeReference

private class UserInfoCacheTypeReference : TypeReference<UserInfoCache>()
