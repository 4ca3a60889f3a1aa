/*
 * Kodein type token that carries the generic AfdDataSource type for lookups.
 */
package com.allalix.fudaoagora.corev1.attend

import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource

import org.kodein.di.TypeReference

class InfoDataSourceTypeReference : TypeReference<AfdDataSource>()
