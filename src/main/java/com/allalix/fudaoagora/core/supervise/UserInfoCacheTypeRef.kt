/*
 * Kodein TypeReference that keeps the full UserInfoCache type for typed lookups.
 */
package com.allalix.fudaoagora.core.supervise

import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import org.kodein.di.TypeReference

class UserInfoCacheTypeRef : TypeReference <UserInfoCache>()
