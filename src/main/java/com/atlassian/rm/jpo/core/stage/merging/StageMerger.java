/*
 * Builds a scenario's MergedStages from enriched stored stages and scenario stage rows, matching
 * them by item key, which is the skill id as a string. getMergedStages walks the stored stages
 * first, then the unmatched scenario rows, and passes each pair to getMerged. getMerged builds the
 * originals, mergeWithOriginals picks the case by scenario type, and apply settles each field.
 * Every result carries both its merged values and its originals.
 */
package com.atlassian.rm.jpo.core.stage.merging;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStage;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStageDescription;
import com.atlassian.rm.jpo.core.stage.data.DefaultMergedStage;
import com.atlassian.rm.jpo.core.stage.data.EnrichedStage;
import com.atlassian.rm.jpo.core.stage.data.MergedStage;
import com.atlassian.rm.jpo.core.stage.data.MergedStageDescription;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * Applies a scenario's stage changes to the plan's stored stages. A stored stage keeps its values
 * when the scenario has no row for it, takes the changed fields of an UPDATED row and is marked
 * DELETED (with its values) for a DELETED row. A stage ADDED in the scenario is built from its
 * changes alone; other scenario rows without a stored stage are left out.
 */
@Component("com.atlassian.rm.jpo.core.stage.merging.StageMerger")
public class StageMerger
{
    /**
     * Stored stages first in their given order, then the stages added in the scenario.
     */
    public List<MergedStage> getMergedStages(final List<ScenarioStage> scenarioStages, final List<EnrichedStage> stages)
            throws DataValidationException
    {
        // For a duplicated item key the last row wins. The map only serves lookups; the second
        // loop walks the original list.
        final Map<String, ScenarioStage> scenarioStagesByKey = new LinkedHashMap<>();
        for (final ScenarioStage scenarioStage : scenarioStages)
        {
            scenarioStagesByKey.put(scenarioStage.getItemKey(), scenarioStage);
        }

        final List<MergedStage> merged = new ArrayList<>();
        final Set<String> storedKeys = new HashSet<>();
        for (final EnrichedStage stage : stages)
        {
            // Built the same way the scenario keys a stored stage: skill id 42 gives "42". A
            // scenario key in any other form would not match and would be treated as unmatched.
            final String itemKey = String.valueOf(stage.getStage().getSkillId());
            storedKeys.add(itemKey);
            final Optional<MergedStage> mergedStage = getMerged(
                    Optional.ofNullable(scenarioStagesByKey.get(itemKey)), Optional.of(stage));
            if (mergedStage.isPresent())
            {
                merged.add(mergedStage.get());
            }
        }
        // The remaining rows, in their input order. Only ADDED rows come back from getMerged here.
        // For example, an UPDATED row for a stage that StageEnricher dropped because its skill is
        // gone is left out.
        for (final ScenarioStage scenarioStage : scenarioStages)
        {
            if (!storedKeys.contains(scenarioStage.getItemKey()))
            {
                final Optional<MergedStage> mergedStage = getMerged(Optional.of(scenarioStage), Optional.empty());
                if (mergedStage.isPresent())
                {
                    merged.add(mergedStage.get());
                }
            }
        }
        return merged;
    }

    /**
     * Empty when there is no stored stage and the scenario did not add the stage.
     */
    public Optional<MergedStage> getMerged(final Optional<ScenarioStage> scenarioStage, final Optional<EnrichedStage> stage)
            throws DataValidationException
    {
        if (stage.isPresent())
        {
            // The title always comes from the skill, so it is never absent for a stored stage.
            // Weight and color are the row's Optionals as stored.
            final MergedStageDescription originals = new MergedStageDescription(Optional.of(stage.get().getTitle()),
                    stage.get().getStage().getWeight(), stage.get().getStage().getColor());
            return Optional.of(mergeWithOriginals(String.valueOf(stage.get().getStage().getSkillId()), originals, scenarioStage));
        }
        if (scenarioStage.isPresent() && scenarioStage.get().getScenarioType() == ScenarioType.ADDED)
        {
            return Optional.of(mergeWithOriginals(scenarioStage.get().getItemKey(), MergedStageDescription.empty(),
                    scenarioStage));
        }
        return Optional.empty();
    }

    private MergedStage mergeWithOriginals(final String itemKey, final MergedStageDescription originals,
                                           final Optional<ScenarioStage> scenarioStage) throws DataValidationException
    {
        if (!scenarioStage.isPresent())
        {
            // With no scenario row, the same description serves as both values and originals, and
            // the scenario type is empty.
            return new DefaultMergedStage(itemKey, Optional.empty(), originals, originals);
        }
        final ScenarioType scenarioType = scenarioStage.get().getScenarioType();
        if (scenarioType == ScenarioType.DELETED)
        {
            // A DELETED row ignores any field changes it carries; the stage keeps its stored
            // values on both sides.
            return new DefaultMergedStage(itemKey, Optional.of(scenarioType), originals, originals);
        }
        // Any other type takes this path, including an ADDED row whose key matches a stored stage.
        // Its changes are applied over the originals, and the ScenarioStage itself serves as the
        // description of changes.
        final ScenarioStageDescription changes = scenarioStage.get();
        final MergedStageDescription values = new MergedStageDescription(
                apply(originals.getTitle(), changes.getTitle()),
                apply(originals.getWeight(), changes.getWeight()),
                apply(originals.getColor(), changes.getColor()));
        // For example, take stored weight 2.0 and color "red", with only weight changed to 3.0.
        // The values get 3.0 and "red", while the originals keep 2.0 and "red".
        return new DefaultMergedStage(itemKey, Optional.of(scenarioType), values, originals);
    }

    private static <T> Optional<T> apply(final Optional<T> original, final ScenarioField<T> change)
    {
        // A changed field replaces the original even when its value is empty, which clears the
        // field. An unchanged field keeps the original.
        return change.isChanged() ? change.getValue() : original;
    }
}
