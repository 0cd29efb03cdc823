/*
 * Gives each merged stage an order key in three steps. First it stacks the unranked stored stages
 * in the default range and reads their values. Then, with a scenario, it stacks the added stages
 * in the scenario's range and reads scenario values for all stages. Finally it prefers the
 * scenario value over the default for each stage and sorts. In each range stackUnknown runs before
 * getRankValues, so stages being ranked for the first time already have a value when it is read.
 */
package com.atlassian.rm.jpo.core.stage;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.rank.StageDomainKeyRankService;
import com.atlassian.rm.jpo.core.stage.data.DefaultOrderKeyAwareMergedStage;
import com.atlassian.rm.jpo.core.stage.data.MergedStage;
import com.atlassian.rm.jpo.core.stage.data.OrderKeyAwareMergedStage;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads the stages' rank values from the stage rank: a stage's rank in the scenario's range wins
 * over its default (committed) rank. Stored stages that were never ranked are stacked at the end of
 * the default rank, and stages added in the scenario at the end of the scenario's range, so every
 * listed stage has an order key the client can rank against.
 */
@Component("com.atlassian.rm.jpo.core.stage.DefaultOrderKeyAwareStageService")
public class DefaultOrderKeyAwareStageService implements OrderKeyAwareStageService
{
    /**
     * Order keys are compared as strings in natural order, and an empty key maps to null, which
     * sorts after every present key.
     */
    private static final Comparator<OrderKeyAwareMergedStage> BY_ORDER_KEY = Comparator.comparing(
            (OrderKeyAwareMergedStage stage) -> stage.getOrderKey().orElse(null),
            Comparator.nullsLast(Comparator.naturalOrder()));

    private final StageDomainKeyRankService stageRankService;

    @Autowired
    public DefaultOrderKeyAwareStageService(final StageDomainKeyRankService stageRankService)
    {
        this.stageRankService = stageRankService;
    }

    @Override
    public List<OrderKeyAwareMergedStage> getSortedMergedStages(final Optional<Long> scenarioId,
                                                                final Collection<MergedStage> stages)
            throws Exception
    {
        // An empty input returns a new mutable list without calling the rank service.
        if (stages.isEmpty())
        {
            return new ArrayList<>();
        }
        // Added stages are left out of the default range because they exist only in the scenario,
        // and distinct drops repeated item keys.
        final List<RangedItemKey> defaultKeys = stages.stream()
                .filter(stage -> !isAdded(stage))
                .map(stage -> RangedItemKey.defaultRanged(stage.getItemKey()))
                .distinct()
                .collect(Collectors.toList());
        stageRankService.stackUnknown(defaultKeys);
        final ImmutableMap<RangedItemKey, String> defaultValues = stageRankService.getRankValues(defaultKeys);

        ImmutableMap<RangedItemKey, String> scenarioValues = ImmutableMap.of();
        if (scenarioId.isPresent())
        {
            // Only added stages are stacked in the scenario's range, so a stored stage not ranked
            // there falls back to its default value.
            final List<RangedItemKey> addedKeys = stages.stream()
                    .filter(DefaultOrderKeyAwareStageService::isAdded)
                    .map(stage -> RangedItemKey.ranged(scenarioId.get(), stage.getItemKey()))
                    .collect(Collectors.toList());
            stageRankService.stackUnknown(addedKeys);
            // Values are read for every stage, not just the added ones, so a stored stage
            // re-ranked in the scenario gets its scenario position.
            scenarioValues = stageRankService.getRankValues(stages.stream()
                    .map(stage -> RangedItemKey.ranged(scenarioId.get(), stage.getItemKey()))
                    .collect(Collectors.toList()));
        }

        final List<OrderKeyAwareMergedStage> result = new ArrayList<>();
        for (final MergedStage stage : stages)
        {
            String orderKey = null;
            if (scenarioId.isPresent())
            {
                orderKey = scenarioValues.get(RangedItemKey.ranged(scenarioId.get(), stage.getItemKey()));
            }
            // For example, a stored stage never moved in scenario 3 has no value under ranged(3,
            // key) and takes its default value, while an added stage has no default and depends on
            // its scenario value.
            if (orderKey == null)
            {
                orderKey = defaultValues.get(RangedItemKey.defaultRanged(stage.getItemKey()));
            }
            // A stage can still end up with no key, such as an added stage when no scenario id is
            // given. It is kept and sorted last.
            result.add(new DefaultOrderKeyAwareMergedStage(stage, Optional.ofNullable(orderKey)));
        }
        // The sort is stable, so stages without an order key keep their given order at the end.
        result.sort(BY_ORDER_KEY);
        return result;
    }

    private static boolean isAdded(final MergedStage stage)
    {
        // Comparing against Optional.of means a stage with an empty scenario type counts as not
        // added.
        return stage.getScenarioType().equals(Optional.of(ScenarioType.ADDED));
    }
}
