/*
 * Spring bean that applies the generic scenario ranking of BaseScenarioRankService to stages. It
 * pairs the scenario stage persistence with the stage-domain key rank service, which gives every
 * stage key a generated rank id.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.jpo.core.scenario.stage.ScenarioStagePersistence;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Ranks stages in a scenario: the scenario rows of the ranked stages are made sure to exist, then their
 * scenario-ranged keys are moved.
 */
@Component ("com.atlassian.rm.jpo.core.rank.DefaultScenarioStageRankService")
public class DefaultScenarioStageRankService extends BaseScenarioRankService implements ScenarioStageRankService
{
    @Autowired
    public DefaultScenarioStageRankService(final ScenarioStagePersistence persistence, final StageDomainKeyRankService keyRankService)
    {
        super(persistence, keyRankService);
    }
}
