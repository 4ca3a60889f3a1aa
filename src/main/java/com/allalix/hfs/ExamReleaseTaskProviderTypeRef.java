/*
 * Captures ExamReleaseTask as the type token for its Kodein provider binding.
 */
package com.allalix.hfs;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.hfs.ad.ExamReleaseTask;

public final class ExamReleaseTaskProviderTypeRef extends TypeReference<ExamReleaseTask> {
}
