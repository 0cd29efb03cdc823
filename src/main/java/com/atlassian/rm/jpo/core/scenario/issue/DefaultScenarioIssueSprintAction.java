/*
 * Writes a scenario issue's changed sprint to the issue through a single issue update. The update
 * carries only the id and the sprint. A present value must be an id that isRealId accepts, and an
 * absent value clears the sprint.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.core.NullableField;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.env.issues.DefaultEnvironmentIssueBuilder;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;

import java.util.Collections;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.DefaultScenarioIssueSprintAction")
class DefaultScenarioIssueSprintAction implements ScenarioIssueSprintAction
{
    private final EnvironmentIssueService environmentIssueService;

    @Autowired
    DefaultScenarioIssueSprintAction(final EnvironmentIssueService environmentIssueService)
    {
        this.environmentIssueService = environmentIssueService;
    }

    @Override
    public void setSprint(final long issueId, final ScenarioIssue entity) throws Exception
    {
        final ScenarioField<String> sprint = entity.getDescription().getSprintId();
        // An unchanged sprint sends no update at all, not even a clearing one.
        if (!sprint.isChanged())
        {
            return;
        }
        final NullableField<Long> sprintId;
        if (sprint.getValue().isPresent())
        {
            // A rejected key throws DataValidationException here, not
            // ScenarioUncommittedForeignKeyException as the resources action does, and nothing is
            // written.
            if (!ScenarioEntityUtil.isRealId(sprint.getValue().get()))
            {
                throw new DataValidationException(String.format("%s is no sprint id", sprint.getValue().get()));
            }
            sprintId = NullableField.withValue(Long.parseLong(sprint.getValue().get()));
        }
        else
        {
            // An empty NullableField wrapped in Optional.of asks the update to remove the sprint;
            // a bare Optional.empty would leave the sprint out of the update.
            sprintId = NullableField.empty();
        }
        // Only the id and sprint are set on the builder, so this update touches no other field.
        environmentIssueService.updateIssue(DefaultEnvironmentIssueBuilder.builder()
                .setId(Optional.of(issueId))
                .setSprintId(Optional.of(sprintId))
                .build(), Collections.emptySet());
    }
}
