/*
 * Finds the Jira username to assign for a plan resource, given the scenario and the resource's
 * item key. getAssigneeId loads the scenario's plan and continues only when the plan exists and
 * its commit-issue-assignee setting is unset or true. It then loads the scenario's merged plan
 * teams and searches them with tryFindResource. A username is returned only when a matching
 * resource's person is linked to a Jira user; every other path returns an empty Optional.
 */
package com.atlassian.rm.jpo.core.scenario.issue.assignee;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.team.data.DeepMergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.DeepMergedResource;
import com.atlassian.rm.jpo.core.team.merging.MergedTeamService;

import java.util.Collection;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.assignee.DefaultAssigneeForResourceService")
class DefaultAssigneeForResourceService implements AssigneeForResourceService
{
    private final PlanService planService;
    private final MergedTeamService mergedTeamService;

    @Autowired
    public DefaultAssigneeForResourceService(final PlanService planService,
                                             final MergedTeamService mergedTeamService)
    {
        this.planService = planService;
        this.mergedTeamService = mergedTeamService;
    }

    @Override
    public Optional<String> getAssigneeId(final Scenario scenario, final String resourceItemKey) throws Exception
    {
        final Optional<DeepPlan> plan = planService.getPlan(scenario.getPlanId());
        // orElse(true) treats a missing setting as enabled: an empty setting or true continues,
        // and only an explicit false skips the team lookup.
        if (plan.isPresent() && plan.get().getCommitIssueAssignee().orElse(true))
        {
            final Collection<DeepMergedPlanTeam> teams = mergedTeamService.getMergedPlanTeams(scenario.getPlanId(), Optional.of(scenario.getScenarioId()), true);
            final Optional<DeepMergedResource> resource = tryFindResource(teams, resourceItemKey);
            // A matching resource whose person has no Jira user gives an empty result rather than
            // an error.
            if (resource.isPresent() && resource.get().getPerson().getJiraUser().isPresent())
            {
                return Optional.of(resource.get().getPerson().getJiraUser().get().getJiraUsername());
            }
        }
        return Optional.empty();
    }

    private Optional<DeepMergedResource> tryFindResource(final Collection<DeepMergedPlanTeam> teams, final String resourceItemKey)
    {
        // Linear search across teams in collection order; the first resource with an equal item
        // key wins, so a duplicate in a later team is never returned. Because equals is called on
        // resourceItemKey, a resource with a null item key simply does not match.
        for (DeepMergedPlanTeam team : teams)
        {
            for (DeepMergedResource resource : team.getResources())
            {
                if (resourceItemKey.equals(resource.getItemKey()))
                {
                    return Optional.of(resource);
                }
            }
        }
        return Optional.empty();
    }
}
