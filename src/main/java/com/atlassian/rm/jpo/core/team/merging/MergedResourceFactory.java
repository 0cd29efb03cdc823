/*
 * Builds MergedResource objects that pair a resource's current values (weekly hours, join date,
 * leave date and availabilities) with their originals. It can start from a loaded DeepResource,
 * from a ScenarioResource, or from both. For each of the four fields a ValueOriginal is made
 * first. Its value side then goes into the builder's setValues description and its original side
 * into setOriginals, in the same weekly-hours, join, leave, availabilities order. Scenario-only
 * resources are routed by scenario type: added ones may first check their person in the
 * environment person service, and all others are looked up through the environment resource
 * service and merged with what it returns.
 */
package com.atlassian.rm.jpo.core.team.merging;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.merging.ValueOriginal;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResource;
import com.atlassian.rm.jpo.core.team.data.DefaultMergedResourceBuilder;
import com.atlassian.rm.jpo.core.team.data.DefaultMergedResourceDescription;
import com.atlassian.rm.jpo.core.team.data.MergedResource;
import com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.env.persons.EnvironmentPersonService;
import com.atlassian.rm.jpo.env.persons.Person;
import com.atlassian.rm.jpo.env.resources.EnvironmentResourceService;
import com.atlassian.rm.jpo.env.resources.Resource;
import com.atlassian.rm.jpo.env.resources.ResourceAvailability;
import com.atlassian.rm.jpo.env.teams.DeepResource;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.team.merging.MergedResourceFactory")
public class MergedResourceFactory
{
    // Used only for non-ADDED scenario resources, to load the environment resource they change.
    private final EnvironmentResourceService environmentResourceService;

    // Used only for ADDED scenario resources whose person key does not start with "SCEN", to check
    // that the person exists.
    private final EnvironmentPersonService environmentPersonService;

    @Autowired
    public MergedResourceFactory (EnvironmentResourceService environmentResourceService,
                                  EnvironmentPersonService environmentPersonService)
    {
        this.environmentResourceService = environmentResourceService;
        this.environmentPersonService = environmentPersonService;
    }

    // Pairs each scenario field with the DeepResource's own value as the original, passing an
    // absent resource value as null. The merged item key is the resource id as text, the person
    // key is the id of the resource's person, and the result is always present.
    public Optional<MergedResource> fromScenarioAndResourceEntity (DeepResource resource,
                                                                   ScenarioResource scenarioResource)
            throws DataValidationException
    {
        ValueOriginal<Double> weeklyHours = ValueOriginal.createValueOriginalTuple(scenarioResource.getWeeklyHours(),
                resource.getWeeklyHours().orElse(null));

        ValueOriginal<Long> joinDate = ValueOriginal.createValueOriginalTuple(scenarioResource.getJoinDate(),
                resource.getJoinDate().orElse(null));

        ValueOriginal<Long> leaveDate = ValueOriginal.createValueOriginalTuple(scenarioResource.getLeaveDate(),
                resource.getLeaveDate().orElse(null));

        // Scenario availabilities go through ScenarioResourceAvailabilityConverter first, so both
        // sides of the pair hold ResourceAvailability lists.
        ValueOriginal<List<ResourceAvailability>> availabilities =
                ValueOriginal.createValueOriginalTuple(ScenarioResourceAvailabilityConverter.fromScenario(
                        scenarioResource.getAvailabilities()), resource.getAvailabilities());

        MergedResource mergedResource = new DefaultMergedResourceBuilder(String.valueOf(resource.getId()))
                .setScenarioType(Optional.of(scenarioResource.getScenarioType()))
                .setPersonItemKey(Long.toString(resource.getPerson().getId()))
                .setValues(new DefaultMergedResourceDescription(
                        weeklyHours.getValue(), joinDate.getValue(), leaveDate.getValue(), availabilities.getValue()))
                .setOriginals(new DefaultMergedResourceDescription(
                        weeklyHours.getOriginal(), joinDate.getOriginal(), leaveDate.getOriginal(),
                        availabilities.getOriginal()))
                .build();

        return Optional.of(mergedResource);
    }

    // Dispatches on scenario type. Only ADDED takes the person-check path; any other type is
    // treated as a change to an existing environment resource and gives an empty result when that
    // resource is not found.
    public Optional<MergedResource> fromScenarioEntity (ScenarioResource scenarioResource)
            throws EnvironmentServiceException, DataValidationException
    {
        if (ScenarioType.ADDED == scenarioResource.getScenarioType())
        {
            return fromScenarioEntityAdded(environmentPersonService, scenarioResource);
        }
        else
        {
            return fromScenarioEntityUpdated(environmentResourceService, scenarioResource);
        }
    }

    // Builds a merged resource with no scenario data, so the scenario type is empty and each field
    // is wrapped with valueOnly from the resource's own Optional values.
    public MergedResource fromResourceEntity (DeepResource resource) throws DataValidationException
    {
        ValueOriginal<Double> weeklyHours = ValueOriginal.valueOnly(resource.getWeeklyHours());
        ValueOriginal<Long> joinDate = ValueOriginal.valueOnly(resource.getJoinDate());
        ValueOriginal<Long> leaveDate = ValueOriginal.valueOnly(resource.getLeaveDate());
        // Optional.of throws on null, so getAvailabilities must return a list, which may be empty.
        ValueOriginal<List<ResourceAvailability>> availabilities =
                ValueOriginal.valueOnly(Optional.of(resource.getAvailabilities()));

        return new DefaultMergedResourceBuilder(String.valueOf(resource.getId()))
                        .setScenarioType(Optional.empty())
                        .setPersonItemKey(String.valueOf(resource.getPerson().getId()))
                        .setValues(new DefaultMergedResourceDescription
                                (weeklyHours.getValue(), joinDate.getValue(), leaveDate.getValue(), availabilities.getValue()))
                        .setOriginals(new DefaultMergedResourceDescription(
                                weeklyHours.getOriginal(), joinDate.getOriginal(), leaveDate.getOriginal(),
                                availabilities.getOriginal()))
                        .build();
    }

    // Precondition: the scenario resource carries a person item key, since get() throws on an
    // empty Optional.
    private static Optional<MergedResource> fromScenarioEntityAdded (
            EnvironmentPersonService environmentPersonService, ScenarioResource scenarioResource)
            throws EnvironmentServiceException, DataValidationException
    {
        String personItemKey = scenarioResource.getPersonItemKey().get();

        // Keys starting with "SCEN" skip the lookup. Every other key must parse as a long or
        // parseLong throws NumberFormatException; for example, "42" looks up person 42.
        if (!personItemKey.startsWith("SCEN"))
        {
            try
            {
                Optional<Person> environmentPerson = environmentPersonService.getPerson(Long.parseLong(personItemKey));
                // A person missing from the environment drops the whole resource rather than
                // building one whose person key points at nobody.
                if (!environmentPerson.isPresent())
                {
                    return Optional.empty();
                }
            }
            catch (EnvironmentRelatedEntityNotAvailableException e)
            {
                // Wraps the lookup failure in the checked EnvironmentServiceException that callers
                // already declare, keeping the key in the message.
                throw new EnvironmentServiceException(String.format("could not load person %s from environment service.", personItemKey), e);
            }
        }

        // With no environment resource there is no original, so each field takes only the
        // scenario's own value through getValue().
        ValueOriginal<Double> weeklyHours = ValueOriginal.valueOnly(scenarioResource.getWeeklyHours().getValue());

        ValueOriginal<Long> joinDate = ValueOriginal.valueOnly(scenarioResource.getJoinDate().getValue());

        ValueOriginal<Long> leaveDate = ValueOriginal.valueOnly(scenarioResource.getLeaveDate().getValue());

        ValueOriginal<List<ResourceAvailability>> availabilities = ValueOriginal.valueOnly(
                ScenarioResourceAvailabilityConverter.fromScenario(scenarioResource.getAvailabilities()).getValue());

        // The merged item key is the scenario item key itself, not a numeric resource id, and the
        // person key is kept exactly as stored on the scenario resource.
        MergedResource mergedResource = new DefaultMergedResourceBuilder(scenarioResource.getItemKey())
                .setScenarioType(Optional.of(scenarioResource.getScenarioType()))
                .setPersonItemKey(scenarioResource.getPersonItemKey().get())
                .setValues(new DefaultMergedResourceDescription(
                    weeklyHours.getValue(), joinDate.getValue(), leaveDate.getValue(), availabilities.getValue()))
                .setOriginals(new DefaultMergedResourceDescription(
                    weeklyHours.getOriginal(), joinDate.getOriginal(), leaveDate.getOriginal(),
                    availabilities.getOriginal()))
                .build();

        return Optional.of(mergedResource);
    }

    // Assumes the scenario item key is a numeric resource id; Long.valueOf throws
    // NumberFormatException otherwise.
    private static Optional<MergedResource> fromScenarioEntityUpdated (
            EnvironmentResourceService environmentResourceService, ScenarioResource scenarioResource)
            throws EnvironmentServiceException, DataValidationException
    {
        // Fetches just this one id. The returned map is then checked, so a resource missing from
        // the environment yields an empty result instead of an error.
        Map<Long, Resource> resources = environmentResourceService.getResources(Lists
                .newArrayList(Long.valueOf(scenarioResource.getItemKey())));

        if (resources.containsKey(Long.valueOf(scenarioResource.getItemKey())))
        {
            Resource resource = resources.get(Long.valueOf(scenarioResource.getItemKey()));

            // Same pairing as fromScenarioAndResourceEntity, but the originals come from the
            // freshly loaded Resource instead of a DeepResource.
            ValueOriginal<Double> weeklyHours = ValueOriginal.createValueOriginalTuple(scenarioResource.getWeeklyHours(),
                    resource.getWeeklyHours().orElse(null));

            ValueOriginal<Long> joinDate = ValueOriginal.createValueOriginalTuple(scenarioResource.getJoinDate(),
                                                                                    resource.getJoinDate().orElse(null));

            ValueOriginal<Long> leaveDate = ValueOriginal.createValueOriginalTuple(scenarioResource.getLeaveDate(),
                    resource.getLeaveDate().orElse(null));

            ValueOriginal<List<ResourceAvailability>> availabilities =
                    ValueOriginal.createValueOriginalTuple(ScenarioResourceAvailabilityConverter.fromScenario(
                            scenarioResource.getAvailabilities()), resource.getAvailabilities());

            // The person key comes from the environment resource's person id, not from the
            // scenario resource.
            MergedResource mergedResource = new DefaultMergedResourceBuilder(scenarioResource.getItemKey())
                    .setScenarioType(Optional.of(scenarioResource.getScenarioType()))
                    .setPersonItemKey(Long.toString(resource.getPersonId()))
                    .setValues(new DefaultMergedResourceDescription(
                        weeklyHours.getValue(), joinDate.getValue(), leaveDate.getValue(), availabilities.getValue()))
                    .setOriginals(new DefaultMergedResourceDescription(
                            weeklyHours.getOriginal(), joinDate.getOriginal(), leaveDate.getOriginal(),
                            availabilities.getOriginal()))
                .build();

            return Optional.of(mergedResource);
        }
        return Optional.empty();
    }
}
