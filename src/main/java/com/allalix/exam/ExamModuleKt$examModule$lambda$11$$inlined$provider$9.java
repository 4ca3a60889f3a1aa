/*
 * Kodein type token capturing SimulationTask, passed to its ProviderBinding in bindExamTasks.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.scoreSimulation.SimulationTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$provider$9 extends TypeReference<SimulationTask> {
}
