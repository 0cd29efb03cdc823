/*
 * Rebuilds teams, resources and people so that each person keeps only the abilities whose skill
 * item key is in a given set, with every other value copied across. The public methods nest: teams
 * call the resource method, resources call the person method, and people call the ability method.
 * Each level builds new objects rather than changing its inputs. Building can fail with
 * DataValidationException at any level, and the exception propagates to the caller.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.ability.data.MergedAbility;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class DeepMergedAbilityItemFilter
{
    public static Collection<DeepMergedPlanTeam> excludePlanIrrelevantSkillsFromTeams(final Set<String> relevantSkillItemKeys,
                                                                                      final Collection<DeepMergedPlanTeam> items)
        throws DataValidationException
    {
        final Collection<DeepMergedPlanTeam> filteredItems = new ArrayList<>();

        for (DeepMergedPlanTeam planTeam : items)
        {
            // The team is rebuilt through DefaultMergedPlanTeamBuilder, copying item key, values,
            // originals, both flags and scenario type. The filtered resources go into a new list,
            // so an empty input yields an empty collection.
            filteredItems.add(new DefaultDeepMergedPlanTeam(new DefaultMergedPlanTeamBuilder(planTeam.getItemKey()).setValues(planTeam.getValues())
                                                                                                                   .setOriginals(planTeam.getOriginals())
                                                                                                                   .setIsPlanTeam(planTeam.isPlanTeam())
                                                                                                                   .setShareable(planTeam.isShareable())
                                                                                                                   .setScenarioType(planTeam.getScenarioType())
                                                                                                                   .build(),
                                                            new ArrayList<>(excludePlanIrrelevantSkillsFromResources(relevantSkillItemKeys, planTeam.getResources()))));
        }

        return filteredItems;
    }

    public static Collection<DeepMergedResource> excludePlanIrrelevantSkillsFromResources(final Set<String> relevantSkillItemKeysSet,
                                                                                          final Collection<DeepMergedResource> items)
        throws DataValidationException
    {
        List<DeepMergedResource> filteredResources = new ArrayList<>();
        for (DeepMergedResource mergedResource : items)
        {
            // Each resource keeps its own data through the DefaultDeepMergedResource wrapper; only
            // its person is replaced by a filtered copy.
            filteredResources.add(new DefaultDeepMergedResource(mergedResource, excludePlanIrrelevantSkillsFromPerson(relevantSkillItemKeysSet, mergedResource.getPerson())));
        }
        return filteredResources;
    }

    public static MergedPerson excludePlanIrrelevantSkillsFromPerson(final Set<String> relevantSkillItemKeysSet, final MergedPerson mergedPerson)
        throws DataValidationException
    {
        // Copying the filtered view into an ArrayList evaluates the filter once here, so the
        // stored ability list no longer tracks the source collection.
        return new DefaultMergedPerson(mergedPerson.getItemKey(), mergedPerson.getScenarioType(), mergedPerson.getJiraUser(),
                                       new ArrayList<>(excludePlanIrrelevantSkillsFromAbilities(relevantSkillItemKeysSet, mergedPerson.getAbilities())), mergedPerson.getValues(),
                                       mergedPerson.getOriginals());
    }

    public static Collection<MergedAbility> excludePlanIrrelevantSkillsFromAbilities(final Set<String> relevantSkillItemKeysSet,
                                                                                     final Collection<MergedAbility> abilities)
    {
        // Guava's Collections2.filter returns a live view, not a copy. A null key set rejects
        // every ability, so the person ends with none. With keys {a} and abilities for skills a
        // and b, only a is kept.
        return Collections2.filter(abilities,
                                   input -> relevantSkillItemKeysSet != null && relevantSkillItemKeysSet.contains(input.getSkillItemKey()));
    }
}
