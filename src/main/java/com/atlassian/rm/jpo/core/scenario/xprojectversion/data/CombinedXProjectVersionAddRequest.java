/*
 * Bundles what a combined add needs: the scenario, the new cross-project version's description,
 * the existing version item keys to move into it, and the projects to create versions in.
 */
package com.atlassian.rm.jpo.core.scenario.xprojectversion.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import java.util.List;
import java.util.Set;

/**
 * Adds a cross-project version to a scenario, puts the given existing versions into it and creates
 * a version named like it in each given project.
 */
public class CombinedXProjectVersionAddRequest
{
    private final Scenario scenario;
    private final ScenarioXProjectVersionDescription description;
    private final List<String> versionItemKeys;
    private final Set<Long> projectIds;

    public CombinedXProjectVersionAddRequest(final Scenario scenario,
                                             final ScenarioXProjectVersionDescription description,
                                             final List<String> versionItemKeys,
                                             final Set<Long> projectIds) throws DataValidationException
    {
        this.scenario = Validation.notNull(scenario);
        this.description = Validation.notNull(description);
        // The version keys keep their list order and any duplicates. ImmutableSet.copyOf keeps
        // project ids in first-seen order. Neither collection goes through Validation.notNull, so
        // a null one fails with NullPointerException instead.
        this.versionItemKeys = ImmutableList.copyOf(versionItemKeys);
        this.projectIds = ImmutableSet.copyOf(projectIds);
    }
}
