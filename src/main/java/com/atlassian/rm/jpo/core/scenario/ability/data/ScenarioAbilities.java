package com.atlassian.rm.jpo.core.scenario.ability.data;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ability changes of a scenario, arranged for merging persons: the abilities added per person
 * item key and the item keys of the deleted abilities.
 */
public final class ScenarioAbilities
{
    /**
     * No ability changes at all.
     */
    public static final ScenarioAbilities NONE = new ScenarioAbilities(Collections.emptyMap(), Collections.emptySet());

    private final Map<String, List<ScenarioAbility>> addedByPerson;
    private final Set<String> deletedItemKeys;

    private ScenarioAbilities(final Map<String, List<ScenarioAbility>> addedByPerson, final Set<String> deletedItemKeys)
    {
        this.addedByPerson = addedByPerson;
        this.deletedItemKeys = deletedItemKeys;
    }

    /**
     * Added abilities without a person item key cannot belong to anyone and are left out.
     */
    public static ScenarioAbilities from(final Collection<ScenarioAbility> scenarioAbilities)
    {
        final Map<String, List<ScenarioAbility>> addedByPerson = new HashMap<>();
        final Set<String> deletedItemKeys = new HashSet<>();
        for (final ScenarioAbility ability : scenarioAbilities)
        {
            if (ability.getScenarioType() == ScenarioType.DELETED)
            {
                deletedItemKeys.add(ability.getItemKey());
            }
            else if (ability.getScenarioType() == ScenarioType.ADDED && ability.getPersonItemKey().isPresent())
            {
                addedByPerson.computeIfAbsent(ability.getPersonItemKey().get(), key -> new ArrayList<>()).add(ability);
            }
        }
        return new ScenarioAbilities(addedByPerson, deletedItemKeys);
    }

    /**
     * @return the abilities the scenario adds to the person, in the order they were read
     */
    public List<ScenarioAbility> getAddedAbilities(final String personItemKey)
    {
        return addedByPerson.getOrDefault(personItemKey, Collections.emptyList());
    }

    public boolean isDeleted(final String abilityItemKey)
    {
        return deletedItemKeys.contains(abilityItemKey);
    }
}
