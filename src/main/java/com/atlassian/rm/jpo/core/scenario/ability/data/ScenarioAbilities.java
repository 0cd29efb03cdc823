/*
 * Indexes the ability rows of one scenario for lookups. ADDED rows are grouped by the person they
 * belong to, and the item keys of DELETED rows go into a set. Build the index once with from, then
 * query it per person or per ability.
 */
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

public final class ScenarioAbilities
{
    /**
     * Shared index with no rows; its unmodifiable collections are only read.
     */
    public static final ScenarioAbilities NONE = new ScenarioAbilities(Collections.emptyMap(), Collections.emptySet());

    private final Map<String, List<ScenarioAbility>> addedByPerson;
    private final Set<String> deletedItemKeys;

    private ScenarioAbilities(final Map<String, List<ScenarioAbility>> addedByPerson, final Set<String> deletedItemKeys)
    {
        this.addedByPerson = addedByPerson;
        this.deletedItemKeys = deletedItemKeys;
    }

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
                // ADDED rows without a person are skipped, and so are rows of any other type.
                // Example: for rows A and B added for person p1 and a deleted row C,
                // getAddedAbilities("p1") gives [A, B] and isDeleted(C's key) is true.
                addedByPerson.computeIfAbsent(ability.getPersonItemKey().get(), key -> new ArrayList<>()).add(ability);
            }
        }
        return new ScenarioAbilities(addedByPerson, deletedItemKeys);
    }

    public List<ScenarioAbility> getAddedAbilities(final String personItemKey)
    {
        // An unknown person gives an empty, unmodifiable list.
        return addedByPerson.getOrDefault(personItemKey, Collections.emptyList());
    }

    public boolean isDeleted(final String abilityItemKey)
    {
        return deletedItemKeys.contains(abilityItemKey);
    }
}
