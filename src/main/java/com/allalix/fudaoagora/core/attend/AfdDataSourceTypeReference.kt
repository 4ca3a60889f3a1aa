/*
 * Subclassing captures AfdDataSource as a generic type token for Kodein lookups.
 */
package com.allalix.fudaoagora.core.attend

import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import org.kodein.di.TypeReference

class AfdDataSourceTypeReference : TypeReference<AfdDataSource>()
