package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.ErrorQuestionListRepository
import org.kodein.di.TypeReference

/**
 * 错题列表的数据
 */
internal class ErrorQuestionListRepositoryType : TypeReference<ErrorQuestionListRepository>()
