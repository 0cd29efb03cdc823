/*
 * Dispatches the operation of a description to the matching KeyRankService method and returns that
 * method's response unchanged. Only the operation and the anchor are read from the description;
 * the keys to move arrive separately as sortedKeys. For BEFORE and AFTER, anchor resolves the
 * anchor item key to a scenario-range key or a default-range key. When neither has a rank id, it
 * resolves to the scenario-range key.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.rank.data.RankOperationDescription;

import java.util.List;

/**
 * Runs one rank operation on the scenario's range of a key rank service. An item's position in a
 * scenario is its scenario rank if it has one, else its default rank.
 */
public class RankServiceExecutor
{
    private final KeyRankService keyRankService;

    public RankServiceExecutor(final KeyRankService keyRankService)
    {
        this.keyRankService = keyRankService;
    }

    /**
     * @param sortedKeys the keys to move, already in the order they should end up
     */
    public RankOperationResponse performRankOperation(final RankOperationDescription description,
                                                      final List<RangedItemKey> sortedKeys,
                                                      final Scenario scenario) throws Exception
    {
        if (sortedKeys.isEmpty())
        {
            // An empty key list gives an empty response without calling the key rank service.
            return RankOperationResponseBuilder.builder().build();
        }
        switch (description.getOperation())
        {
            case FIRST:
                return keyRankService.rankFirst(sortedKeys);
            case LAST:
                return keyRankService.rankLast(sortedKeys);
            case BEFORE:
                return keyRankService.rankBefore(sortedKeys, anchor(description, scenario));
            case AFTER:
                return keyRankService.rankAfter(sortedKeys, anchor(description, scenario));
            // Reached only if Operation gains a constant this switch does not list.
            default:
                throw new IllegalArgumentException("Unknown rank operation " + description.getOperation());
        }
    }

    /**
     * The anchor's rank in the scenario if it has one there, else its default rank. All rank
     * values share one order, so a scenario rank placed relative to a default rank keeps its place
     * among the items the scenario has not ranked.
     */
    private RangedItemKey anchor(final RankOperationDescription description, final Scenario scenario) throws Exception
    {
        // get() cannot fail here, because RankOperationDescription rejects BEFORE and AFTER
        // without an anchor and only those two operations call this method.
        final String anchorKey = description.getAnchor().get();
        final RangedItemKey scenarioAnchor = RangedItemKey.ranged(scenario.getScenarioId(), anchorKey);
        if (keyRankService.hasRankId(scenarioAnchor))
        {
            return scenarioAnchor;
        }
        final RangedItemKey defaultAnchor = RangedItemKey.defaultRanged(anchorKey);
        // When neither range has a rank id, the scenario key is returned, leaving the unranked
        // anchor to the key rank service.
        return keyRankService.hasRankId(defaultAnchor) ? defaultAnchor : scenarioAnchor;
    }
}
