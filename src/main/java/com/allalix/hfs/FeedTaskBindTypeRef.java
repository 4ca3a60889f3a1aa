/*
 * Captures FeedTask as a generic type token for Kodein's bind call.
 */
package com.allalix.hfs;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.hfs.score.FeedTask;

public final class FeedTaskBindTypeRef extends TypeReference<FeedTask> {
}
