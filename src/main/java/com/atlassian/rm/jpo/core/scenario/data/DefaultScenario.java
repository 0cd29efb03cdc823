/*
 * An immutable value naming a scenario by its own id and the id of the plan it belongs to.
 */
package com.atlassian.rm.jpo.core.scenario.data;

import com.atlassian.rm.jpo.basics.scenario.Scenario;

import java.util.Objects;

public class DefaultScenario implements Scenario
{
    private final long scenarioId;
    private final long planId;

    public DefaultScenario(final long scenarioId, final long planId)
    {
        this.scenarioId = scenarioId;
        this.planId = planId;
    }

    @Override
    public long getScenarioId()
    {
        return scenarioId;
    }

    @Override
    public long getPlanId()
    {
        return planId;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Accepts any Scenario, not only a DefaultScenario. So a DefaultScenarioDescription equals
        // a plain DefaultScenario with the same two ids, and its title and other fields play no
        // part.
        if (!(o instanceof Scenario))
        {
            return false;
        }
        final Scenario that = (Scenario) o;
        return scenarioId == that.getScenarioId() && planId == that.getPlanId();
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two ids that equals compares, so equal scenarios always give equal hash
        // codes.
        return Objects.hash(scenarioId, planId);
    }

    @Override
    public String toString()
    {
        return "Scenario{plan=" + planId + ", scenario=" + scenarioId + "}";
    }
}
