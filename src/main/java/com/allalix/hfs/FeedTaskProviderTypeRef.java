/*
 * Captures FeedTask as the type token for its Kodein provider binding.
 */
package com.allalix.hfs;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.hfs.score.FeedTask;

public final class FeedTaskProviderTypeRef extends TypeReference<FeedTask> {
}
