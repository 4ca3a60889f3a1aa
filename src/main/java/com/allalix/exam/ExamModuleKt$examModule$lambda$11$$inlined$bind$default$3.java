/*
 * Kodein type token capturing GossipTask; bindExamTasks uses it as the bind key.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.gossip.task.GossipTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$bind$default$3 extends TypeReference<GossipTask> {
}
