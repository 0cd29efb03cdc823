/*
 * Validated, immutable input for adding a version. The constructor rejects null parts and an empty
 * project set, and it keeps its own copy of the project ids.
 */
package com.atlassian.rm.jpo.core.version.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersionDescription;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Adds one version with the same description to each of the given projects, in a scenario.
 */
public class BatchVersionAddRequest
{
    private final Scenario scenario;
    private final ScenarioVersionDescription description;
    /**
     * An immutable copy, so changes made to the caller's set after construction do not reach the
     * request.
     */
    private final Set<Long> projectIds;

    /**
     * @throws DataValidationException if a value is missing or no project is given
     */
    public BatchVersionAddRequest(final Scenario scenario, final ScenarioVersionDescription description,
                                  final Set<Long> projectIds) throws DataValidationException
    {
        this.scenario = Validation.notNull(scenario);
        this.description = Validation.notNull(description);
        // Null entries are checked before the empty test, and a null set fails in
        // Validation.notNull before isEmpty is ever reached.
        for (final Long projectId : Validation.notNull(projectIds))
        {
            Validation.notNull(projectId);
        }
        if (projectIds.isEmpty())
        {
            throw new DataValidationException("A version must be added to at least one project.");
        }
        // The set is copied only after all checks pass, and the getter hands out this immutable
        // set.
        this.projectIds = ImmutableSet.copyOf(projectIds);
    }

    public Scenario getScenario()
    {
        return scenario;
    }

    public ScenarioVersionDescription getDescription()
    {
        return description;
    }

    public Set<Long> getProjectIds()
    {
        return projectIds;
    }
}
