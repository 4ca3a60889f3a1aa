/*
 * Captures AdTask as a generic type token for Kodein's bind call.
 */
package com.allalix.hfs;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.hfs.ad.AdTask;

public final class AdTaskBindTypeRef extends TypeReference<AdTask> {
}
