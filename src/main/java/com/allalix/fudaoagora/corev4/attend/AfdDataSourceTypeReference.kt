/*
 * Kodein TypeReference subclass that keeps the AfdDataSource type available at runtime.
 */
package com.allalix.fudaoagora.corev4.attend

import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import org.kodein.di.TypeReference

class AfdDataSourceTypeReference : TypeReference<AfdDataSource>()
