/*
 * Immutable value object that pairs a scenario row's identity and row type with its field changes;
 * the constructor rejects nulls, so callers can use every getter without null checks.
 */
package com.atlassian.rm.jpo.core.scenario.version.data;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

import java.util.Objects;
import java.util.Optional;

/**
 * A version's row in a scenario: added (item key SCEN-..., with its project), updated or deleted
 * (item key = the Jira version id), with the changed fields.
 */
public class ScenarioVersion implements ScenarioEntity
{
    private final String itemKey;
    private final ScenarioType scenarioType;
    /**
     * Never null itself; an absent project is Optional.empty(), which is what the extractor
     * produces from a null PROJECT_ID column.
     */
    private final Optional<Long> projectId;
    private final ScenarioVersionDescription description;

    public ScenarioVersion(final String itemKey,
                           final ScenarioType scenarioType,
                           final Optional<Long> projectId,
                           final ScenarioVersionDescription description)
    {
        // Objects.requireNonNull throws NullPointerException for any null argument, including a
        // null Optional passed as projectId.
        this.itemKey = Objects.requireNonNull(itemKey);
        this.scenarioType = Objects.requireNonNull(scenarioType);
        this.projectId = Objects.requireNonNull(projectId);
        this.description = Objects.requireNonNull(description);
    }

    @Override
    public String getItemKey()
    {
        return itemKey;
    }

    @Override
    public ScenarioType getScenarioType()
    {
        return scenarioType;
    }

    /**
     * The project of a version added in the scenario; empty for other rows.
     */
    public Optional<Long> getProjectId()
    {
        return projectId;
    }

    public ScenarioVersionDescription getDescription()
    {
        return description;
    }
}
