/*
 * Kodein type token capturing GossipTask, passed to its ProviderBinding in bindExamTasks.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.gossip.task.GossipTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$provider$3 extends TypeReference<GossipTask> {
}
