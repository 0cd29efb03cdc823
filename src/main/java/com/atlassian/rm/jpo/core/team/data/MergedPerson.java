/*
 * A person as a scenario sees it, with an optional linked Jira user and its ability list, stored
 * and scenario-added.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;
import com.atlassian.rm.jpo.core.ability.data.MergedAbility;
import com.atlassian.rm.jpo.env.persons.JiraUser;

import java.util.List;
import java.util.Optional;

public interface MergedPerson extends ScenariofiableItem<MergedPersonDescription>
{
    /**
     * Empty for a person the scenario adds.
     */
    Optional<JiraUser> getJiraUser();

    List<MergedAbility> getAbilities();
}
