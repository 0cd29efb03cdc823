/*
 * Helper routines for merging plan teams with scenario data. They choose which team keys to keep,
 * index scenario entities by item key, index plan persons by id, and gather the real person ids
 * that scenario resources and persons refer to.
 */
package com.atlassian.rm.jpo.core.team.merging;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.planteam.data.DeepPlanTeam;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPerson;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResource;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;
import com.atlassian.rm.jpo.env.persons.Person;
import com.atlassian.rm.jpo.env.teams.DeepResource;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class MergedTeamServiceHelper
{
    /**
     * Returns the union of plan and scenario team keys, minus any key whose scenario entry is
     * UPDATED but has no plan team to update. For example, plan {A} with scenario {A: UPDATED, B:
     * UPDATED, C: ADDED} gives {A, C}.
     */
    Set<String> combineAndFilterTeamKeys (Map<String, DeepPlanTeam> planTeamEntries,
                                          final Map<String, ScenarioTeam> scenarioEntries)
    {
        Sets.SetView<String> all = Sets.union(planTeamEntries.keySet(), scenarioEntries.keySet());
        // Sets.filter returns a view that runs the predicate on each read and checks both maps at
        // that moment. The HashSet copy detaches the result from the live union of the maps' key
        // sets.
        return Sets.filter(new HashSet<String>(all),
                new Predicate<String>()
                {
                    public boolean apply (String input)
                    {
                        if (scenarioEntries.containsKey(input))
                        {
                            ScenarioType scenarioType = scenarioEntries.get(input).getScenarioType();

                            return !(ScenarioType.UPDATED == scenarioType && !planTeamEntries.containsKey(input));
                        }
                        return true;
                    }
                });
    }

    <T extends ScenarioEntity> Map<String, T> transferCollectionToItemKeyMap (Collection<T> collection)
    {
        // LinkedHashMap keeps the collection's order. For a duplicate item key, the later entity
        // replaces the earlier one but keeps the first one's position.
        Map<String, T> returnValue = new LinkedHashMap<String, T>();

        for (T t : collection)
        {
            returnValue.put(t.getItemKey(), t);
        }
        return returnValue;
    }

    Map<Long, Person> getAllPlanPersonsAsKeyMap (Collection<DeepPlanTeam> deepPlanTeamCollection)
    {
        Map<Long, Person> personKeyMap = new HashMap<Long, Person>();
        for (DeepPlanTeam deepPlanTeam : deepPlanTeamCollection)
        {
            for (DeepResource resource : deepPlanTeam.getResources())
            {
                // A person on several resources or teams is kept once, and the last person object
                // seen for that id wins.
                personKeyMap.put(resource.getPerson().getId(), resource.getPerson());
            }
        }
        return personKeyMap;
    }

    Set<Long> getRealPersonIdsForScenarioEntities (Collection<ScenarioResource> scenarioResources,
                                                   Collection<ScenarioPerson> scenarioPersons)
    {
        Set<Long> realIds = new HashSet<Long>();
        // Only resources that name a person contribute; their person item keys are handed to
        // ScenarioEntityUtil.tryGetRealIds.
        Collection<Long> realIdsFromResources = ScenarioEntityUtil.tryGetRealIds(Collections2.transform(Collections2.filter(scenarioResources,
                new Predicate<ScenarioResource>()
                {
                    @Override
                    public boolean apply (final ScenarioResource input)
                    {
                        return input.getPersonItemKey().isPresent();
                    }
                }), new Function<ScenarioResource, String>()
        {
            @Override
            public String apply (final ScenarioResource input)
            {
                return input.getPersonItemKey().get();
            }
        }));
        realIds.addAll(realIdsFromResources);
        // Collecting into a HashSet removes ids found both in resources and in scenario persons.
        realIds.addAll(ScenarioEntityUtil.extractRealIdsAsLong(scenarioPersons));
        return realIds;
    }
}
