/*
 * Spring bean that applies the generic scenario ranking of BaseScenarioRankService to versions. It
 * pairs the scenario version persistence with the version-domain key rank service, which gives
 * every version key a generated rank id.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.jpo.core.scenario.version.ScenarioVersionPersistence;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Ranks versions in a scenario: the scenario rows of the ranked versions are made sure to exist, then their
 * scenario-ranged keys are moved.
 */
@Component ("com.atlassian.rm.jpo.core.rank.DefaultScenarioVersionRankService")
public class DefaultScenarioVersionRankService extends BaseScenarioRankService implements ScenarioVersionRankService
{
    @Autowired
    public DefaultScenarioVersionRankService(final ScenarioVersionPersistence persistence, final VersionDomainKeyRankService keyRankService)
    {
        super(persistence, keyRankService);
    }
}
