/*
 * Assembles a DeepMergedPlanTeam by merging a plan team, or a scenario-added team, with scenario
 * changes to its resources and persons. Resources are merged first: existing ones are matched to
 * scenario entries by id, and virtual ones are picked from scenario resources whose team key
 * matches. Those merged resources then drive person merging through PersonScenarioMerger. Each
 * resource is joined to its merged person, and resources without one are dropped. Team-level data
 * comes from a MergedTeamFactory that this class creates itself.
 */
package com.atlassian.rm.jpo.core.team.merging;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.planteam.data.DeepPlanTeam;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilities;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPerson;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResource;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;
import com.atlassian.rm.jpo.core.team.data.DeepMergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.DeepMergedResource;
import com.atlassian.rm.jpo.core.team.data.DefaultDeepMergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.DefaultDeepMergedResource;
import com.atlassian.rm.jpo.core.team.data.MergedPerson;
import com.atlassian.rm.jpo.core.team.data.MergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.MergedResource;
import com.atlassian.rm.jpo.env.persons.Person;
import com.atlassian.rm.jpo.env.teams.DeepResource;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.team.merging.TeamScenarioMerger")
public class TeamScenarioMerger
{
    private final MergedTeamFactory mergedTeamFactory;

    private final ResourceScenarioMerger resourceScenarioMerger;

    private final PersonScenarioMerger personScenarioMerger;

    @Autowired
    public TeamScenarioMerger (ResourceScenarioMerger resourceScenarioMerger, PersonScenarioMerger personScenarioMerger)
    {
        this.resourceScenarioMerger = resourceScenarioMerger;
        this.personScenarioMerger = personScenarioMerger;
        this.mergedTeamFactory = new MergedTeamFactory();
    }

    // planPersonsAsKeyMap and scenarioPersonMap are looked up by each merged resource's person
    // item key, so they must be keyed the same way as those keys.
    public DeepMergedPlanTeam mergeTeam (
            DeepPlanTeam planTeam,
            Optional<ScenarioTeam> scenarioTeam,
            Collection<ScenarioResource> scenarioResources,
            Map<String, Person> planPersonsAsKeyMap,
            Map<String, ScenarioPerson> scenarioPersonMap,
            ScenarioAbilities scenarioAbilities,
            long planId)
            throws DataValidationException, PersistenceException, EnvironmentServiceException
    {
        // analyze resources
        List<MergedResource> mergedExistingResources = mergeExistingResources(planTeam, scenarioResources);
        // Virtual resources are the scenario resources whose team item key equals the plan team id
        // as text; for example, team 12 matches key "12".
        List<MergedResource> mergedScenarioResources = mergeVirtualResources(
                String.valueOf(planTeam.getTeamId()), scenarioResources);

        // A team is marked as a plan team when it belongs to planId or has a scenario entry. For
        // example, planId 5 with a team of plan 7 and no scenario team gives false.
        boolean isPlanTeam;

        // a team counts as plan team if it belongs to this plan or has scenario changes

        if (planId == planTeam.getPlanId() || scenarioTeam.isPresent())
        {
            isPlanTeam = true;
        }
        else
        {
            isPlanTeam = false;
        }

        MergedPlanTeam mergedPlanTeam;
        if (scenarioTeam.isPresent())
        {
            mergedPlanTeam = mergedTeamFactory.fromScenarioAndTeamEntity(planTeam, scenarioTeam.get(), isPlanTeam);
        }
        else
        {
            mergedPlanTeam = mergedTeamFactory.fromPlanTeamEntity(planTeam, isPlanTeam);
        }

        // merge the persons of all resources
        List<MergedResource> mergedResources = new ArrayList<MergedResource>();
        // Existing resources come before scenario-only ones, and enrichResources keeps this order.
        mergedResources.addAll(mergedExistingResources);
        mergedResources.addAll(mergedScenarioResources);
        Map<String, MergedPerson> mergedPersons = mergePersons(mergedResources, planPersonsAsKeyMap,
                scenarioPersonMap, scenarioAbilities);

        List<DeepMergedResource> deepMergedResources = enrichResources(mergedResources, mergedPersons);

        return new DefaultDeepMergedPlanTeam(mergedPlanTeam, deepMergedResources);
    }

    // Only scenario teams of type ADDED are built here; any other type returns empty.
    public Optional<DeepMergedPlanTeam> fromScenarioTeam (
            ScenarioTeam scenarioTeam,
            Collection<ScenarioResource> scenarioResources,
            Map<String, Person> planPersonsAsKeyMap,
            Map<String, ScenarioPerson> scenarioPersonMap,
            ScenarioAbilities scenarioAbilities)
            throws DataValidationException, PersistenceException, EnvironmentServiceException
    {
        if (ScenarioType.ADDED != scenarioTeam.getScenarioType())
        {
            return Optional.empty();
        }
        // analyze resources
        List<MergedResource> mergedScenarioResources = mergeVirtualResources(scenarioTeam.getItemKey(), scenarioResources);
        // A scenario-only team has no existing resources, so only virtual resources are merged,
        // matched by the scenario team's item key.
        MergedPlanTeam mergedTeam = mergedTeamFactory.fromScenarioTeamEntity(scenarioTeam);
        Map<String, MergedPerson> mergedPersons = mergePersons(mergedScenarioResources, planPersonsAsKeyMap, scenarioPersonMap, scenarioAbilities);
        List<DeepMergedResource> deepMergedResources = enrichResources(mergedScenarioResources, mergedPersons);
        // The cast makes Optional.of infer Optional<DeepMergedPlanTeam> rather than the concrete
        // class.
        return Optional.of((DeepMergedPlanTeam) new DefaultDeepMergedPlanTeam(mergedTeam, deepMergedResources));
    }

    // Looks up each resource's person by person item key and skips resources with no merged
    // person, so the returned list can be shorter than the input.
    private List<DeepMergedResource> enrichResources (List<MergedResource> mergedResources,
                                                      Map<String, MergedPerson> mergedPersons)
            throws DataValidationException
    {
        List<DeepMergedResource> deepMergedResourceList = new ArrayList<DeepMergedResource>();

        for (MergedResource resource : mergedResources)
        {
            MergedPerson person = mergedPersons.get(resource.getPersonItemKey());
            if (person == null)
            {
                continue;
            }
            DeepMergedResource deepMergedResource = new DefaultDeepMergedResource(resource, person);
            deepMergedResourceList.add(deepMergedResource);
        }
        return deepMergedResourceList;
    }

    // Each resource of the plan team is merged with at most one scenario entry: the first one
    // whose item key equals the resource id.
    private List<MergedResource> mergeExistingResources (
            DeepPlanTeam planTeam,
            Collection<ScenarioResource> scenarioResources) throws DataValidationException
    {
        List<MergedResource> mergedPlanTeamResources = new ArrayList<MergedResource>();
        for (DeepResource deepResource : planTeam.getResources())
        {
            Optional<ScenarioResource> scenarioResource = getScenarioResource(scenarioResources, deepResource.getId());

            Optional<MergedResource> mergedResource = resourceScenarioMerger.mergeResource(deepResource,
                    scenarioResource);

            if (mergedResource.isPresent())
            {
                mergedPlanTeamResources.add(mergedResource.get());
            }
        }
        return mergedPlanTeamResources;
    }

    private List<MergedResource> mergeVirtualResources (String itemKey, Collection<ScenarioResource> scenarioResources)
            throws DataValidationException, EnvironmentServiceException
    {
        List<MergedResource> mergedScenarioResources = new ArrayList<MergedResource>();

        // Filters to this team's scenario resources before extractVirtualEntities, so resources of
        // other teams never reach the factory.
        Iterable<ScenarioResource> virtualEntities = ScenarioEntityUtil.<ScenarioResource>extractVirtualEntities(
                getTeamRelevantScenarioResources(itemKey, scenarioResources));


        for (ScenarioResource scenarioResource : virtualEntities)
        {
            // An empty result, from a missing person or environment resource, leaves that resource
            // out of the team.
            Optional<MergedResource> mergedResource = resourceScenarioMerger.fromScenarioResource(scenarioResource);

            if (mergedResource.isPresent())
            {
                mergedScenarioResources.add(mergedResource.get());
            }
        }
        return mergedScenarioResources;
    }

    private Collection<ScenarioResource> getTeamRelevantScenarioResources (final String teamItemKey,
                                                                           Collection<ScenarioResource> scenarioResources)
    {
        // Collections2.filter returns a lazy view, so the predicate runs on each iteration;
        // resources without a team key never match.
        return Collections2.filter(scenarioResources, new Predicate<ScenarioResource>()
        {
            @Override
            public boolean apply (final ScenarioResource input)
            {
                return input.getTeamItemKey().isPresent() && input.getTeamItemKey().get().equals(teamItemKey);
            }
        });
    }

    private Optional<ScenarioResource> getScenarioResource (Collection<ScenarioResource> scenarioResources,
                                                            final long id)
    {
        final String itemKey = String.valueOf(id);
        // A linear scan on every call, so matching n team resources against m scenario entries
        // costs up to n times m comparisons.
        return scenarioResources.stream().filter(input -> input.getItemKey().equals(itemKey)).findFirst();
    }

    // Calls PersonScenarioMerger once per merged resource, passing whichever of the plan person
    // and the scenario person exist under the resource's person key.
    private Map<String, MergedPerson> mergePersons (List<MergedResource> mergedResources,
                                                    Map<String, Person> personKeyMap,
                                                    Map<String, ScenarioPerson> scenarioResourcePersonMap,
                                                    ScenarioAbilities scenarioAbilities)
            throws DataValidationException, PersistenceException
    {
        Map<String, MergedPerson> mergedPersonKeyMap = new HashMap<String, MergedPerson>();
        for (MergedResource mergedResource : mergedResources)
        {
            String personItemKey = mergedResource.getPersonItemKey();

            Optional<MergedPerson> mergedPerson = personScenarioMerger.merge(
                    Optional.ofNullable(personKeyMap.get(personItemKey)),
                    Optional.ofNullable(scenarioResourcePersonMap.get(personItemKey)),
                    scenarioAbilities);

            if (mergedPerson.isPresent())
            {
                // Entries are keyed by the merged person's own item key, which enrichResources
                // later looks up with resource person keys. A person shared by several resources
                // is merged again and its entry overwritten.
                mergedPersonKeyMap.put(mergedPerson.get().getItemKey(), mergedPerson.get());
            }
        }
        return mergedPersonKeyMap;
    }
}
