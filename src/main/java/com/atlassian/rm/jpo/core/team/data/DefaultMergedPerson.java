/*
 * Holds one person as a scenario sees it. The item key, the scenario type and the values/originals
 * pair go to BaseScenariofiableItem, while the Jira user and the merged abilities are kept here.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.ability.data.MergedAbility;
import com.atlassian.rm.jpo.core.scenario.data.BaseScenariofiableItem;
import com.atlassian.rm.jpo.env.persons.JiraUser;

import java.util.List;
import java.util.Optional;

public class DefaultMergedPerson extends BaseScenariofiableItem<MergedPersonDescription> implements MergedPerson
{
    private final Optional<JiraUser> jiraUser;
    private final List<MergedAbility> abilities;

    public DefaultMergedPerson(final String itemKey,
                               final Optional<ScenarioType> scenarioType,
                               final Optional<JiraUser> jiraUser,
                               final List<MergedAbility> abilities,
                               final MergedPersonDescription values,
                               final MergedPersonDescription originals) throws DataValidationException
    {
        // Values are passed before originals, the same order StageMerger uses for
        // DefaultMergedStage. Swapping them would report the originals as the scenario's view.
        super(itemKey, scenarioType, values, originals);
        // The Jira user is an Optional, so a person without one is passed as Optional.empty. Both
        // extra fields go through Validation.notNull.
        this.jiraUser = Validation.notNull(jiraUser);
        this.abilities = Validation.notNull(abilities);
    }

    @Override
    public Optional<JiraUser> getJiraUser()
    {
        return jiraUser;
    }

    @Override
    public List<MergedAbility> getAbilities()
    {
        return abilities;
    }
}
