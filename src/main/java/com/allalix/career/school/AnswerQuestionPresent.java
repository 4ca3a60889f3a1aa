/*
 * Declares the requests an answer-question screen can make: load a test's questions, fetch a
 * report, submit answers or submit feedback, with an answer map body and a long duration.
 */
package com.allalix.career.school;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public interface AnswerQuestionPresent {
    void loadQuestion(@NotNull String testId);

    void loadReport(@NotNull HashMap<String, String> body, @NotNull String assessmentId, long duration);

    void submitAnswers(@NotNull HashMap<String, String> body, @NotNull String assessmentId, long duration, @NotNull String taskId);

    void submitFeedback(@NotNull String testId, @NotNull HashMap<String, String> body, long duration);
}
