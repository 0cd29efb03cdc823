/*
 * Immutable value naming the plan, scenario and calculation whose schedule is to be committed. The
 * commit service accepts it only when the calculation id matches the latest stored result of that
 * plan and scenario.
 */
package com.atlassian.rm.jpo.core.scheduling.commit;

/**
 * Asks to apply the schedule of a calculation to the issues of the scenario it was calculated for.
 */
public final class CalculationCommitRequest
{
    private final long planId;
    private final long scenarioId;
    private final long calculationId;

    public CalculationCommitRequest(final long planId, final long scenarioId, final long calculationId)
    {
        this.planId = planId;
        this.scenarioId = scenarioId;
        this.calculationId = calculationId;
    }

    public long getPlanId()
    {
        return planId;
    }

    public long getScenarioId()
    {
        return scenarioId;
    }

    public long getCalculationId()
    {
        return calculationId;
    }
}
