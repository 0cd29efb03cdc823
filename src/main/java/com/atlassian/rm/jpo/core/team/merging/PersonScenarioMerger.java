/*
 * Merges a stored person, if any, with that person's scenario record and the scenario's ability
 * changes into one MergedPerson. A stored person is always the base, and the scenario can change
 * only its title and its abilities; without a stored person, only a person the scenario adds
 * yields a result. Abilities are the stored ones, each marked DELETED when the scenario deletes
 * it, followed by the abilities the scenario adds.
 */
package com.atlassian.rm.jpo.core.team.merging;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.ability.data.DefaultMergedAbility;
import com.atlassian.rm.jpo.core.ability.data.MergedAbility;
import com.atlassian.rm.jpo.core.common.merging.ValueOriginal;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilities;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPerson;
import com.atlassian.rm.jpo.core.team.data.DefaultMergedPerson;
import com.atlassian.rm.jpo.core.team.data.DefaultMergedPersonDescription;
import com.atlassian.rm.jpo.core.team.data.MergedPerson;
import com.atlassian.rm.jpo.env.ability.Ability;
import com.atlassian.rm.jpo.env.persons.Person;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.team.merging.PersonScenarioMerger")
public class PersonScenarioMerger
{
    /**
     * The stored person takes precedence, with the scenario person only supplying changes. Without
     * a stored person, a scenario person of any type other than ADDED, or none at all, gives an
     * empty result.
     */
    public Optional<MergedPerson> merge(final Optional<Person> person,
                                        final Optional<ScenarioPerson> scenarioPerson,
                                        final ScenarioAbilities scenarioAbilities)
            throws DataValidationException, PersistenceException
    {
        if (person.isPresent())
        {
            return Optional.of(fromPerson(person.get(), scenarioPerson, scenarioAbilities));
        }
        if (scenarioPerson.isPresent() && scenarioPerson.get().getScenarioType() == ScenarioType.ADDED)
        {
            return Optional.of(fromScenarioPerson(scenarioPerson.get(), scenarioAbilities));
        }
        return Optional.empty();
    }

    private MergedPerson fromPerson(final Person person,
                                    final Optional<ScenarioPerson> scenarioPerson,
                                    final ScenarioAbilities scenarioAbilities) throws DataValidationException
    {
        // The person id as text keys the merged person, becomes each stored ability's person key
        // and selects the scenario-added abilities, e.g. id 42 gives "42".
        final String itemKey = String.valueOf(person.getId());
        // The title is paired with the scenario's change only when a scenario person exists; the
        // avatar URL always comes from the stored person, unaffected by any scenario.
        final ValueOriginal<String> title = scenarioPerson.isPresent()
                ? ValueOriginal.createValueOriginalTuple(scenarioPerson.get().getTitle(), person.getTitle().orElse(null))
                : ValueOriginal.valueOnly(person.getTitle());
        final ValueOriginal<String> avatarUrl = ValueOriginal.valueOnly(person.getAvatarUrl());

        final List<MergedAbility> abilities = new ArrayList<>();
        for (final Ability ability : person.getAbilities())
        {
            final String abilityItemKey = String.valueOf(ability.getId());
            // A deleted ability stays in the list marked DELETED, like every other deleted item.
            abilities.add(new DefaultMergedAbility(abilityItemKey,
                    scenarioAbilities.isDeleted(abilityItemKey) ? Optional.of(ScenarioType.DELETED) : Optional.empty(),
                    itemKey,
                    String.valueOf(ability.getSkillId())));
        }
        // Added abilities go after the stored ones, so the list holds stored abilities first, then
        // scenario additions.
        abilities.addAll(toMergedAbilities(scenarioAbilities.getAddedAbilities(itemKey)));

        // The scenario type is empty when the scenario has no record for the person; the Jira user
        // always comes from the stored person.
        return new DefaultMergedPerson(itemKey,
                scenarioPerson.map(ScenarioPerson::getScenarioType),
                person.getJiraUser(),
                abilities,
                new DefaultMergedPersonDescription(title.getValue(), avatarUrl.getValue()),
                new DefaultMergedPersonDescription(title.getOriginal(), avatarUrl.getOriginal()));
    }

    /**
     * A person known only to the scenario has no Jira user, an undefined avatar URL in both
     * descriptions and only the abilities the scenario adds under its item key.
     */
    private MergedPerson fromScenarioPerson(final ScenarioPerson scenarioPerson,
                                            final ScenarioAbilities scenarioAbilities) throws DataValidationException
    {
        final ValueOriginal<String> title = ValueOriginal.valueOnly(scenarioPerson.getTitle().getValue());
        return new DefaultMergedPerson(scenarioPerson.getItemKey(),
                Optional.of(scenarioPerson.getScenarioType()),
                Optional.empty(),
                toMergedAbilities(scenarioAbilities.getAddedAbilities(scenarioPerson.getItemKey())),
                new DefaultMergedPersonDescription(title.getValue(), ValueField.createUndefined()),
                new DefaultMergedPersonDescription(title.getOriginal(), ValueField.createUndefined()));
    }

    private static List<MergedAbility> toMergedAbilities(final List<ScenarioAbility> addedAbilities)
            throws DataValidationException
    {
        final List<MergedAbility> abilities = new ArrayList<>();
        for (final ScenarioAbility ability : addedAbilities)
        {
            // Added abilities without a skill key are skipped; one with a skill key must also have
            // a person key, as Optional.get on an empty person key throws NoSuchElementException.
            if (ability.getSkillItemKey().isPresent())
            {
                abilities.add(new DefaultMergedAbility(ability.getItemKey(), Optional.of(ScenarioType.ADDED),
                        ability.getPersonItemKey().get(), ability.getSkillItemKey().get()));
            }
        }
        return abilities;
    }
}
