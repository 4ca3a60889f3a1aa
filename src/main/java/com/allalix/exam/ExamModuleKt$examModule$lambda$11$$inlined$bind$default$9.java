/*
 * Kodein type token capturing SimulationTask; bindExamTasks uses it as the bind key.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.scoreSimulation.SimulationTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$bind$default$9 extends TypeReference<SimulationTask> {
}
