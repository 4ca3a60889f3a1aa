/*
 * Subclasses Kodein's TypeReference so the WeChatService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.WeChatService
import org.kodein.di.TypeReference

class WeChatServiceTypeRef : TypeReference<WeChatService>()
