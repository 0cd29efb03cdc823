/*
 * Answers whether a version's scenario row must stay, and only ever says yes when
 * VersionDomainKeyRankService holds a rank id for that version in this scenario.
 */
package com.atlassian.rm.jpo.core.scenario.version;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.rank.VersionDomainKeyRankService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A version ranked in the scenario keeps its scenario row: the row is what the scenario's rank
 * change is committed and reverted through.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.version.ScenarioVersionRankSignificanceValidator")
public class ScenarioVersionRankSignificanceValidator implements ScenarioVersionSignificanceValidator
{
    private final VersionDomainKeyRankService versionRankService;

    @Autowired
    public ScenarioVersionRankSignificanceValidator(final VersionDomainKeyRankService versionRankService)
    {
        this.versionRankService = versionRankService;
    }

    @Override
    public boolean hasSignificance(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
            throws Exception
    {
        // The lookup key pairs the scenario id with the item key, so only a rank recorded for this
        // scenario makes the row significant; a rank stored under another scenario id is a
        // different key.
        return versionRankService.hasRankId(RangedItemKey.ranged(scenarioId, itemKey));
    }
}
