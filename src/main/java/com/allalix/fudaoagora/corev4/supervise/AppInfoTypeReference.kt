/*
 * Gives Kodein a TypeReference that keeps AppInfo's type for lookup by type.
 */
package com.allalix.fudaoagora.corev4.supervise

import com.allalix.hfs.fudao.datasource.AppInfo
import org.kodein.di.TypeReference

class AppInfoTypeReference : TypeReference<AppInfo>()
