/*
 * Excludes an issue from the scenario's plan by adding the plan id to the issue's
 * EXCLUDE_FROM_PLAN collection property, and reports whether it added it. The excluded flag links
 * perform to rollback: rollback removes the plan id only when this instance added it. An issue
 * that was already excluded therefore stays excluded after a rollback.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.persistence.transaction.GenericTransactional;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

/**
 * Commits the removal of an issue from a plan. The issue stays in Jira; it is excluded from the
 * scenario's plan, which a rollback undoes.
 */
class ScenarioIssueDeleteAction implements GenericTransactional<Boolean>
{
    private final ScenarioIssue scenarioEntity;
    private final Scenario scenario;
    private final EnvironmentIssuePropertyService environmentIssuePropertyService;

    /**
     * Set only when perform adds the plan id, and cleared by rollback, so a second rollback
     * removes nothing.
     */
    private boolean excluded;

    ScenarioIssueDeleteAction(final ScenarioIssue scenarioEntity, final Scenario scenario,
                              final EnvironmentIssuePropertyService environmentIssuePropertyService)
    {
        this.scenarioEntity = scenarioEntity;
        this.scenario = scenario;
        this.environmentIssuePropertyService = environmentIssuePropertyService;
    }

    @Override
    public Boolean perform() throws Exception
    {
        final long issueId = Long.parseLong(scenarioEntity.getItemKey());
        // Checked first so that an existing exclusion is not added twice and is never removed
        // later by rollback.
        final boolean alreadyExcluded = environmentIssuePropertyService
                .get(issueId, CollectionIssueProperty.EXCLUDE_FROM_PLAN)
                .contains(scenario.getPlanId());
        if (!alreadyExcluded)
        {
            environmentIssuePropertyService.add(issueId, scenario.getPlanId(), CollectionIssueProperty.EXCLUDE_FROM_PLAN);
            excluded = true;
        }
        // true when this call added the exclusion; false when the plan was already in the
        // property, e.g. a repeated delete returns false.
        return !alreadyExcluded;
    }

    @Override
    public void rollback() throws Exception
    {
        if (excluded)
        {
            environmentIssuePropertyService.remove(Long.parseLong(scenarioEntity.getItemKey()), scenario.getPlanId(),
                    CollectionIssueProperty.EXCLUDE_FROM_PLAN);
            excluded = false;
        }
    }
}
