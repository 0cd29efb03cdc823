package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;
import com.atlassian.rm.jpo.core.ability.data.MergedAbility;
import com.atlassian.rm.jpo.env.persons.JiraUser;

import java.util.List;
import java.util.Optional;

/**
 * A person as a scenario sees it, with the merged abilities (skills) of the person.
 */
public interface MergedPerson extends ScenariofiableItem<MergedPersonDescription>
{
    /**
     * @return the Jira user of the person; empty for persons without one (and persons added in the
     * scenario)
     */
    Optional<JiraUser> getJiraUser();

    List<MergedAbility> getAbilities();
}
