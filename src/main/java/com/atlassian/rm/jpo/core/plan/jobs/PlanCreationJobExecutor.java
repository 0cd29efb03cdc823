/*
 * Starts plan creation in the background and returns the task id at once. The caller polls
 * LongRunningTaskRegistry with that id for the result.
 */
package com.atlassian.rm.jpo.core.plan.jobs;

import com.atlassian.rm.jpo.core.plan.CreatePlanRequest;
import com.atlassian.rm.jpo.core.plan.PlanService;

import java.util.Optional;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.plan.jobs.PlanCreationJobExecutor")
public class PlanCreationJobExecutor
{
    private final LongRunningTaskRegistry taskRegistry;

    // The plan service starts these jobs itself, so it is looked up when a job runs.
    private final ObjectProvider<PlanService> planService;

    @Autowired
    public PlanCreationJobExecutor(final LongRunningTaskRegistry taskRegistry, final ObjectProvider<PlanService> planService)
    {
        this.taskRegistry = taskRegistry;
        this.planService = planService;
    }

    public String execute(final CreatePlanRequest request)
    {
        // The stored result is the string form of whatever createPlan returns. If the PlanService
        // bean can't be obtained or createPlan throws, the task ends as failed.
        return taskRegistry.submit(() -> Optional.of(String.valueOf(planService.getObject().createPlan(request))));
    }
}
