/*
 * Captures ExamReleaseTask as a generic type token for Kodein's bind call.
 */
package com.allalix.hfs;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.hfs.ad.ExamReleaseTask;

public final class ExamReleaseTaskBindTypeRef extends TypeReference<ExamReleaseTask> {
}
