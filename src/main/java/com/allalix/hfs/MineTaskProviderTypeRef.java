/*
 * Captures MineTask as the type token for its Kodein provider binding.
 */
package com.allalix.hfs;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.hfs.mine.task.MineTask;

public final class MineTaskProviderTypeRef extends TypeReference<MineTask> {
}
