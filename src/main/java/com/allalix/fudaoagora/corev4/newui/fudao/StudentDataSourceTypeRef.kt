package com.allalix.fudaoagora.corev4.newui.fudao

import com.allalix.hfs.fudao.datasource.repositories.StudentDataSource
import org.kodein.di.TypeReference

/**
 * Kodein type token for [StudentDataSource].
 */
class StudentDataSourceTypeRef: TypeReference<StudentDataSource>()
