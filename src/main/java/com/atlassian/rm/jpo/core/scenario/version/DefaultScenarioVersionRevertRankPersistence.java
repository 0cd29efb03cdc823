/*
 * Spring component that drops the scenario ranks of versions being reverted. For each item key in
 * the request it asks VersionDomainKeyRankService to delete the rank keyed by the scenario id and
 * that key. It merges every resulting change sequence into one ScenarioChangeSequence, which it
 * returns.
 */
package com.atlassian.rm.jpo.core.scenario.version;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.rank.VersionDomainKeyRankService;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.scenario.version.DefaultScenarioVersionRevertRankPersistence")
public class DefaultScenarioVersionRevertRankPersistence implements ScenarioVersionRevertRankPersistence
{
    private final VersionDomainKeyRankService versionRankService;

    @Autowired
    public DefaultScenarioVersionRevertRankPersistence(final VersionDomainKeyRankService versionRankService)
    {
        this.versionRankService = versionRankService;
    }

    @Override
    public ScenarioChangeSequence revertRank(final ConnectionAdapter connection, final BatchScenarioRevertRequest revertRequest)
            throws Exception
    {
        // Starts empty, so a request with no item keys returns an empty sequence.
        final ScenarioChangeSequence sequence = new ScenarioChangeSequence();
        final long scenarioId = revertRequest.getScenario().getScenarioId();
        for (final String itemKey : revertRequest.getItemKeys())
        {
            // Deletes run in the request's key order on the caller's connection. An exception from
            // any of them ends the loop and propagates, so no sequence is returned.
            sequence.incorporate(versionRankService.tryDelete(connection, RangedItemKey.ranged(scenarioId, itemKey))
                    .getChangeSequence());
        }
        return sequence;
    }
}
