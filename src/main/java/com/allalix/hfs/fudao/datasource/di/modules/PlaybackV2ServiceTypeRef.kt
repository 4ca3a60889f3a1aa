/*
 * Subclasses Kodein's TypeReference so the PlaybackV2Service generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v2.PlaybackV2Service
import org.kodein.di.TypeReference

class PlaybackV2ServiceTypeRef : TypeReference<PlaybackV2Service>()
