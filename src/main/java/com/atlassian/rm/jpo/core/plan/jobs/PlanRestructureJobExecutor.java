/*
 * Runs a plan restructure through LongRunningTaskRegistry and returns the task id immediately,
 * leaving callers to poll for completion.
 */
package com.atlassian.rm.jpo.core.plan.jobs;

import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.RestructurePlanRequest;

import java.util.Optional;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.plan.jobs.PlanRestructureJobExecutor")
public class PlanRestructureJobExecutor
{
    private final LongRunningTaskRegistry taskRegistry;

    // The plan service starts these jobs itself, so it is looked up when a job runs.
    private final ObjectProvider<PlanService> planService;

    @Autowired
    public PlanRestructureJobExecutor(final LongRunningTaskRegistry taskRegistry, final ObjectProvider<PlanService> planService)
    {
        this.taskRegistry = taskRegistry;
        this.planService = planService;
    }

    public String execute(final RestructurePlanRequest request)
    {
        return taskRegistry.submit(() -> {
            // The result is the request's plan id, not anything restructurePlan returns, so a done
            // state carries that id once the restructure has finished. An exception from getObject
            // or restructurePlan ends the task as failed.
            planService.getObject().restructurePlan(request);
            return Optional.of(String.valueOf(request.getPlanId()));
        });
    }
}
