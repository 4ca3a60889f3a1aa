/*
 * Subclassing captures AppInfo as a generic type token for Kodein lookups.
 */
package com.allalix.fudaoagora.core.attend

import com.allalix.hfs.fudao.AppInfo
import org.kodein.di.TypeReference

class AppInfoTypeReference : TypeReference<AppInfo>()
