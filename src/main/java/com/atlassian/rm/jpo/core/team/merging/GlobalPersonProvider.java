/*
 * Collects the Person records needed to merge teams, keyed by person id as a string. Persons
 * already held by the plan teams are reused, and only the real person ids referenced by scenario
 * resources or scenario persons that are not among them are fetched from the environment person
 * service.
 */
package com.atlassian.rm.jpo.core.team.merging;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.core.CollectionUtils;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.core.planteam.data.DeepPlanTeam;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPerson;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResource;
import com.atlassian.rm.jpo.env.persons.EnvironmentPersonService;
import com.atlassian.rm.jpo.env.persons.Person;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.team.merging.GlobalPersonProvider")
class GlobalPersonProvider
{
    private final EnvironmentPersonService environmentPersonService;
    private final MergedTeamServiceHelper helper;

    @Autowired
    GlobalPersonProvider(EnvironmentPersonService environmentPersonService)
    {
        this.environmentPersonService = environmentPersonService;

        // Built here rather than injected, like the helper in DefaultMergedTeamService.
        this.helper = new MergedTeamServiceHelper();
    }

    /**
     * Get all related global persons (items of deepPlanTeams or items bound to the scenario)
     */
    Map<String, Person> getGlobalPersons(Collection<DeepPlanTeam> deepPlanTeams, Collection<ScenarioResource> scenarioResources,
            Collection<ScenarioPerson> scenarioPersons)
            throws DataValidationException, EnvironmentServiceException
    {
        Map<Long, Person> globalPersons = new HashMap<>();

        Map<Long, Person> planTeamPersons = helper.getAllPlanPersonsAsKeyMap(deepPlanTeams);
        Set<Long> realPersonIdsInScenario = helper.getRealPersonIdsForScenarioEntities(scenarioResources, scenarioPersons);

        // Only ids the plan teams lack are loaded, e.g. scenario ids {1, 2, 3} with plan persons
        // {2} loads just {1, 3}.
        Sets.SetView<Long> idsToLoad = Sets.difference(realPersonIdsInScenario, planTeamPersons.keySet());
        globalPersons.putAll(environmentPersonService.getPersons(idsToLoad));

        // Plan persons are put last, so they win if the service returns an id that is also a key
        // here.
        globalPersons.putAll(planTeamPersons);

        // Keys become strings, e.g. 5L becomes "5", to match the string item keys used in merging.
        return CollectionUtils.transformKeysOfMap(globalPersons, String::valueOf);
    }

}
