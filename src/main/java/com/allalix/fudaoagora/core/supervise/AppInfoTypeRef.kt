/*
 * Kodein TypeReference that keeps the full AppInfo type for typed lookups.
 */
package com.allalix.fudaoagora.core.supervise

import com.allalix.hfs.fudao.AppInfo
import org.kodein.di.TypeReference

class AppInfoTypeRef : TypeReference <AppInfo>()
