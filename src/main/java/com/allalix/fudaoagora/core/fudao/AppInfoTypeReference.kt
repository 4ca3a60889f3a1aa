/*
 * Captures AppInfo as a Kodein TypeReference for type-keyed dependency lookups.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.hfs.fudao.AppInfo
import org.kodein.di.TypeReference

private class AppInfoTypeReference : TypeReference<AppInfo>()
