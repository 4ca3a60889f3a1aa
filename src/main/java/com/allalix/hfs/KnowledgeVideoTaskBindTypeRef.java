/*
 * Captures KnowledgeVideoTask as a generic type token for Kodein's bind call.
 */
package com.allalix.hfs;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.hfs.error.KnowledgeVideoTask;

public final class KnowledgeVideoTaskBindTypeRef extends TypeReference<KnowledgeVideoTask> {
}
