/*
 * Builds the scenario view of a plan's skills in two passes. First each stored skill, keyed by its
 * shared skill id as a string, is merged with the scenario row of the same key. Then scenario rows
 * with no stored skill become skills where their type allows it. Both passes go through
 * mergeWithOriginals, which picks each field from the row or the originals. All state is local to
 * one call: the rows by key, and the set of stored keys that stops the second pass from repeating
 * a skill.
 */
package com.atlassian.rm.jpo.core.skill.merging;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillDescription;
import com.atlassian.rm.jpo.core.skill.data.DefaultMergedPlanSkill;
import com.atlassian.rm.jpo.core.skill.data.EnrichedPlanSkill;
import com.atlassian.rm.jpo.core.skill.data.MergedPlanSkill;
import com.atlassian.rm.jpo.core.skill.data.MergedPlanSkillDescription;
import com.atlassian.rm.jpo.env.skills.Skill;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * Applies a scenario's skill changes to the plan's stored skills.
 * <ul>
 * <li>A stored skill keeps its values when the scenario has no row for it, takes the changed
 * fields of an UPDATED row, and keeps its values but is marked DELETED for a DELETED row.</li>
 * <li>A skill ADDED in the scenario is built from its changes alone.</li>
 * <li>An UPDATED row for a shared skill that the plan does not store counts only when it adds the
 * skill to the plan (addToPlan) and the shared skill exists: its originals are the shared skill's
 * title.</li>
 * </ul>
 * Stored skills come first in their given order, then the scenario's own skills in theirs.
 */
@Component("com.atlassian.rm.jpo.core.skill.merging.SkillMerger")
public class SkillMerger
{
    public List<MergedPlanSkill> merge(final List<EnrichedPlanSkill> planSkills,
                                       final List<ScenarioSkill> scenarioSkills,
                                       final Map<Long, Skill> environmentSkills) throws DataValidationException
    {
        // LinkedHashMap keeps row order, and if two rows share an item key, the later row is the
        // one the stored-skill pass sees.
        final Map<String, ScenarioSkill> scenarioSkillsByKey = new LinkedHashMap<>();
        for (final ScenarioSkill scenarioSkill : scenarioSkills)
        {
            scenarioSkillsByKey.put(scenarioSkill.getItemKey(), scenarioSkill);
        }

        final List<MergedPlanSkill> merged = new ArrayList<>();
        final Set<String> storedKeys = new HashSet<>();
        for (final EnrichedPlanSkill planSkill : planSkills)
        {
            // Stored skills are keyed by the shared skill id in decimal, so skill id 42 becomes
            // "42", and a scenario row must use that key to match.
            final String itemKey = String.valueOf(planSkill.getPlanSkill().getSkillId());
            storedKeys.add(itemKey);
            // The originals come from the stored row: the enriched title, the stage id turned into
            // its string item key, and the stored weight.
            final MergedPlanSkillDescription originals = new MergedPlanSkillDescription(
                    Optional.of(planSkill.getTitle()),
                    planSkill.getPlanSkill().getStageId().map(String::valueOf),
                    planSkill.getPlanSkill().getWeight());
            merged.add(mergeWithOriginals(itemKey, originals,
                    Optional.ofNullable(scenarioSkillsByKey.get(itemKey))));
        }

        // The second pass walks the list rather than the map, so the scenario's own skills come
        // out in row order after all stored skills.
        for (final ScenarioSkill scenarioSkill : scenarioSkills)
        {
            // A row whose key belongs to a stored skill was already merged in the first pass, and
            // skipping it keeps each stored skill to one entry.
            if (storedKeys.contains(scenarioSkill.getItemKey()))
            {
                continue;
            }
            final Optional<MergedPlanSkill> fromScenario = fromScenarioSkill(scenarioSkill, environmentSkills);
            if (fromScenario.isPresent())
            {
                merged.add(fromScenario.get());
            }
        }
        return merged;
    }

    private Optional<MergedPlanSkill> fromScenarioSkill(final ScenarioSkill scenarioSkill,
                                                        final Map<Long, Skill> environmentSkills)
            throws DataValidationException
    {
        // An ADDED skill has no stored or shared originals, so it starts from an empty
        // description.
        if (scenarioSkill.getScenarioType() == ScenarioType.ADDED)
        {
            return Optional.of(mergeWithOriginals(scenarioSkill.getItemKey(), MergedPlanSkillDescription.empty(),
                    Optional.of(scenarioSkill)));
        }
        // Any other row type, or an UPDATED row without addToPlan true, yields nothing. A missing
        // addToPlan counts as false.
        if (scenarioSkill.getScenarioType() != ScenarioType.UPDATED
                || !scenarioSkill.isAddToPlan().orElse(false))
        {
            return Optional.empty();
        }
        // A key that is not a number, or a numeric id with no shared skill, drops the row.
        final Optional<Skill> sharedSkill = getSharedSkill(scenarioSkill.getItemKey(), environmentSkills);
        if (!sharedSkill.isPresent())
        {
            return Optional.empty();
        }
        // Only the title is known for a shared skill the plan doesn't store, so the stage and
        // weight originals are empty and any values there come from the row alone.
        final MergedPlanSkillDescription originals = new MergedPlanSkillDescription(
                Optional.of(sharedSkill.get().getTitle()), Optional.empty(), Optional.empty());
        return Optional.of(mergeWithOriginals(scenarioSkill.getItemKey(), originals, Optional.of(scenarioSkill)));
    }

    private MergedPlanSkill mergeWithOriginals(final String itemKey, final MergedPlanSkillDescription originals,
                                               final Optional<ScenarioSkill> scenarioSkill)
            throws DataValidationException
    {
        // With no row, values and originals are the same description and the scenario type stays
        // empty.
        if (!scenarioSkill.isPresent())
        {
            return new DefaultMergedPlanSkill(itemKey, Optional.empty(), originals, originals);
        }
        final ScenarioType scenarioType = scenarioSkill.get().getScenarioType();
        // A DELETED row ignores the row's fields, so the skill keeps its last values and is only
        // marked.
        if (scenarioType == ScenarioType.DELETED)
        {
            return new DefaultMergedPlanSkill(itemKey, Optional.of(scenarioType), originals, originals);
        }
        final ScenarioSkillDescription changes = scenarioSkill.get();
        // Each field is chosen on its own. For example, a row that changes only the weight to 2.0
        // gives the stored title and stage with weight 2.0.
        final MergedPlanSkillDescription values = new MergedPlanSkillDescription(
                apply(originals.getTitle(), changes.getTitle()),
                apply(originals.getStage(), changes.getStage()),
                apply(originals.getWeight(), changes.getWeight()));
        return new DefaultMergedPlanSkill(itemKey, Optional.of(scenarioType), values, originals);
    }

    private static Optional<Skill> getSharedSkill(final String itemKey, final Map<Long, Skill> environmentSkills)
    {
        try
        {
            // Long.parseLong throws on a non-numeric key, which is caught below, and a numeric key
            // missing from the map gives empty through ofNullable.
            return Optional.ofNullable(environmentSkills.get(Long.parseLong(itemKey)));
        }
        catch (final NumberFormatException e)
        {
            return Optional.empty();
        }
    }

    private static <T> Optional<T> apply(final Optional<T> original, final ScenarioField<T> change)
    {
        // isChanged decides, not presence, so a changed field whose value is empty replaces a
        // present original with empty.
        return change.isChanged() ? change.getValue() : original;
    }
}
