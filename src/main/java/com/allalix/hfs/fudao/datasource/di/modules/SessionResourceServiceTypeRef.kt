/*
 * Subclasses Kodein's TypeReference so the SessionResourceService generic type survives erasure
 * for Kodein lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.SessionResourceService
import org.kodein.di.TypeReference

class SessionResourceServiceTypeRef : TypeReference<SessionResourceService>()
