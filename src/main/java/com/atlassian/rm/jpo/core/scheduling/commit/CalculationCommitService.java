package com.atlassian.rm.jpo.core.scheduling.commit;

import com.atlassian.rm.jpo.env.threading.LongRunningExecutionState;

import java.util.Optional;

/**
 * Applies the schedule of a calculation to the scenario's issues (their teams and their target
 * start and end dates) as a background task.
 */
public interface CalculationCommitService
{
    /**
     * @return the id of the task, to poll
     */
    String commitAsync(CalculationCommitRequest request) throws Exception;

    /**
     * The state of the task; empty for an unknown id. A finished task's result is the number of
     * issues it changed.
     */
    Optional<LongRunningExecutionState> poll(String taskId);
}
