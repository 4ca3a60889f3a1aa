/*
 * Captures PaymentsTask as the type token for its Kodein provider binding.
 */
package com.allalix.hfs;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.hfs.mine.task.PaymentsTask;

public final class PaymentsTaskProviderTypeRef extends TypeReference<PaymentsTask> {
}
