/*
 * Runs a batch rank request against one scenario. For each operation description, in order, it has
 * scenarioRankPersistence get or create the scenario entries for the described item keys. It then
 * orders the affected ranged keys against the description's key list and hands them to a
 * RankServiceExecutor wrapping the given KeyRankService. Preparation and ranking results are
 * accumulated across all descriptions and returned together.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.rank.data.RankOperationDescription;
import com.atlassian.rm.jpo.core.rank.data.RankRequest;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioRankPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseScenarioRankService implements ScenarioRankService
{
    private final ScenarioRankPersistence scenarioRankPersistence;
    private final RankServiceExecutor rankServiceExecutor;

    public BaseScenarioRankService(final ScenarioRankPersistence scenarioRankPersistence, final KeyRankService keyRankService)
    {
        this.scenarioRankPersistence = scenarioRankPersistence;
        // One executor is built per service around the key rank service and reused for every
        // operation.
        this.rankServiceExecutor = new RankServiceExecutor(keyRankService);
    }

    @Override
    public ScenarioRankOperationResponse rank(final RankRequest request) throws Exception
    {
        // Both accumulators start empty and are mutated through incorporate, so neither is
        // reassigned in the loop.
        ScenarioOperationResult totalScenarioOperationResult = ScenarioOperationResult.empty();
        RankOperationResponse totalRankOperationResponse = RankOperationResponseBuilder.builder().build();

        for (final RankOperationDescription rankOperationDescription : request.getRankOperationDescriptions())
        {
            // gets or creates the scenario entries needed for ranking the described item keys
            final ScenarioOperationResult preparationResult = prepareRankingOperation(rankOperationDescription, request.getScenario());
            totalScenarioOperationResult.incorporate(preparationResult);

            // The ranged keys come from the preparation result, not from the description, so keys
            // created in the preparation step are included.
            final List<RangedItemKey> sortedKeys = getSortedRangedItemKeys(rankOperationDescription.getItemKeys(), preparationResult);

            final RankOperationResponse rankOperationResponse = rankServiceExecutor.performRankOperation(rankOperationDescription, sortedKeys, request.getScenario());
            totalRankOperationResponse.incorporate(rankOperationResponse);
        }

        return new ScenarioRankOperationResponse(totalRankOperationResponse, totalScenarioOperationResult);
    }

    private static List<RangedItemKey> getSortedRangedItemKeys(final List<String> rankEntities, final ScenarioOperationResult preparationResult)
    {
        // The affected keys are copied into an ArrayList because Collections.sort needs a mutable
        // list; RangedItemKeyListComparator orders them against the description's item key list.
        final List<RangedItemKey> sortedKeys = new ArrayList<>(preparationResult.getChangeCount().getAllAffectedKeys());
        Collections.sort(sortedKeys, new RangedItemKeyListComparator(rankEntities));
        return sortedKeys;
    }

    private ScenarioOperationResult prepareRankingOperation(final RankOperationDescription rankOperationDescription,
                                                            final Scenario scenario) throws Exception
    {
        // The preparation request pairs the request's scenario with this description's item keys
        // only.
        final BatchScenarioRequest rankingPreparationTask = new DefaultBatchScenarioRequest(scenario,  rankOperationDescription.getItemKeys());
        return scenarioRankPersistence.getOrCreateScenariosForRanking(rankingPreparationTask);
    }
}
