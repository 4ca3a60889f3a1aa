/*
 * Captures KnowledgeVideoTask as the type token for its Kodein provider binding.
 */
package com.allalix.hfs;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.hfs.error.KnowledgeVideoTask;

public final class KnowledgeVideoTaskProviderTypeRef extends TypeReference<KnowledgeVideoTask> {
}
