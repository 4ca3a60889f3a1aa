/*
 * Subclasses Kodein's TypeReference so AfdDataSource can be bound and retrieved by type.
 */
package com.allalix.fudaoagora.corev3.attend

import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource

import org.kodein.di.TypeReference

class AfdDataSourceTypeReference : TypeReference<AfdDataSource>()
