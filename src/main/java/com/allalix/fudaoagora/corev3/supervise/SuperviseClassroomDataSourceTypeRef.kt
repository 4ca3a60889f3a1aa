/*
 * Subclassing Kodein's TypeReference captures SuperviseClassroomDataSource as a type token, so the
 * container can bind and retrieve it.
 */
package com.allalix.fudaoagora.corev3.supervise

import com.allalix.hfs.fudao.datasource.repositories.toolre.SuperviseClassroomDataSource

import org.kodein.di.TypeReference

class SuperviseClassroomDataSourceTypeRef : TypeReference<SuperviseClassroomDataSource>()
