/*
 * Writes a scenario issue's changed resource list to the issue's RESOURCES collection property,
 * replacing the stored set as a whole. An unchanged list is skipped. Every entry must be an id
 * that ScenarioEntityUtil.isRealId accepts, or nothing is stored at all.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioUncommittedForeignKeyException;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.DefaultScenarioIssueResourcesAction")
class DefaultScenarioIssueResourcesAction implements ScenarioIssueResourcesAction
{
    private final EnvironmentIssuePropertyService environmentIssuePropertyService;

    @Autowired
    DefaultScenarioIssueResourcesAction(final EnvironmentIssuePropertyService environmentIssuePropertyService)
    {
        this.environmentIssuePropertyService = environmentIssuePropertyService;
    }

    @Override
    public void setResources(final long issueId, final ScenarioIssue entity) throws Exception
    {
        final ScenarioField<List<String>> resources = entity.getDescription().getResources();
        // The method returns before any validation here, so an uncommitted key in an untouched
        // list never raises.
        if (!resources.isChanged())
        {
            return;
        }
        // LinkedHashSet keeps the scenario's order and drops duplicates, e.g. ["5", "3", "5"]
        // becomes {5, 3}.
        final Set<Long> resourceIds = new LinkedHashSet<>();
        // A changed field with no value stores an empty set, which clears every resource.
        for (String resource : resources.getValue().orElse(Collections.emptyList()))
        {
            // One rejected key throws before set is reached, so the stored property stays as it
            // was.
            if (!ScenarioEntityUtil.isRealId(resource))
            {
                throw new ScenarioUncommittedForeignKeyException(
                        String.format("resource %s is not committed yet", resource));
            }
            resourceIds.add(Long.parseLong(resource));
        }
        environmentIssuePropertyService.set(issueId, CollectionIssueProperty.RESOURCES, resourceIds);
    }
}
