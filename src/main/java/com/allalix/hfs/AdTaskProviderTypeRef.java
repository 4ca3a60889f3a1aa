/*
 * Captures AdTask as the type token for its Kodein provider binding.
 */
package com.allalix.hfs;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.hfs.ad.AdTask;

public final class AdTaskProviderTypeRef extends TypeReference<AdTask> {
}
