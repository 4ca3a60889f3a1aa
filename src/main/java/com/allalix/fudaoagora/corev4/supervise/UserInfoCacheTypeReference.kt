/*
 * Gives Kodein a TypeReference that carries UserInfoCache's type for lookup.
 */
package com.allalix.fudaoagora.corev4.supervise

import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import org.kodein.di.TypeReference

class UserInfoCacheTypeReference : TypeReference<UserInfoCache>()
