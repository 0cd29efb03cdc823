/*
 * Copies an assignee onto a stored issue based on the scenario's resources. This happens only when
 * the resources were changed in the scenario and the assignee was not. It then asks
 * AssigneeForResourceService for the assignee of the first resource. If one is found, it writes
 * just that assignee to the issue through EnvironmentIssueService. In every other case the issue
 * is left untouched.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.core.NullableField;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.issue.assignee.AssigneeForResourceService;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssueDescription;
import com.atlassian.rm.jpo.env.issues.DefaultEnvironmentIssueBuilder;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.DefaultScenarioIssueAssigneeAction")
class DefaultScenarioIssueAssigneeAction implements ScenarioIssueAssigneeAction
{
    private final AssigneeForResourceService assigneeForResourceService;
    private final EnvironmentIssueService environmentIssueService;

    @Autowired
    DefaultScenarioIssueAssigneeAction(final AssigneeForResourceService assigneeForResourceService,
                                       final EnvironmentIssueService environmentIssueService)
    {
        this.assigneeForResourceService = assigneeForResourceService;
        this.environmentIssueService = environmentIssueService;
    }

    @Override
    public void setAssignee(final Scenario scenario, final long issueId, final ScenarioIssue entity) throws Exception
    {
        final ScenarioIssueDescription description = entity.getDescription();
        // An assignee set explicitly in the scenario wins over the one derived from the resources.
        if (!description.getResources().isChanged() || description.getAssigneeId().isChanged())
        {
            return;
        }
        // Resources changed to no value count as an empty list, so removing every resource never
        // clears or alters the issue's assignee.
        final List<String> resources = description.getResources().getValue().orElse(Collections.emptyList());
        if (resources.isEmpty())
        {
            return;
        }
        // Only the first resource decides. For example, resources [r1, r2] ask only for r1's
        // assignee, and if r1 has none the issue keeps its current assignee even if r2 would have
        // one.
        final Optional<String> assignee = assigneeForResourceService.getAssigneeId(scenario, resources.get(0));
        if (assignee.isPresent())
        {
            // The issue built here sets only the id and the assignee key, and no other field.
            environmentIssueService.updateIssue(DefaultEnvironmentIssueBuilder.builder()
                    .setId(Optional.of(issueId))
                    .setAssigneeKey(Optional.of(NullableField.withValue(assignee.get())))
                    .build(), Collections.emptySet());
        }
    }
}
