/*
 * Captures ConfigTask as a generic type token for Kodein's bind call.
 */
package com.allalix.hfs;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.hfs.mine.task.ConfigTask;

public final class ConfigTaskBindTypeRef extends TypeReference<ConfigTask> {
}
