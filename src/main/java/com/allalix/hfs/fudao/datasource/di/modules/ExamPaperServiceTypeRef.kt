/*
 * Subclasses Kodein's TypeReference so the ExamPaperService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.ExamPaperService
import org.kodein.di.TypeReference

class ExamPaperServiceTypeRef : TypeReference<ExamPaperService>()
