/*
 * Spring bean that ranks stage keys by setting up the shared BaseKeyRankService for the STAGE
 * domain. Stages have no rank of their own in the environment, so the default range also uses
 * GeneratedRangeToIdConverter. Every stage key, default or scenario-specific, gets a negative id
 * taken from its mapping row.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStage;
import com.atlassian.rm.jpo.env.rank.EnvironmentRankService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stage ranks; every ranged stage key gets a generated rank id.
 */
@Component ("com.atlassian.rm.jpo.core.rank.DefaultStageDomainKeyRankService")
public class DefaultStageDomainKeyRankService extends BaseKeyRankService<ScenarioStage> implements StageDomainKeyRankService
{
    @Autowired
    public DefaultStageDomainKeyRankService(final DatabaseProvider databaseProvider,
            final EnvironmentRankService environmentRankService,
            final RangedItemKeyToRankIdConverterFactory rangedItemKeyToRankIdConverterFactory,
            final ScenarioEntityChangeSequenceService changeSequenceService,
            final GeneratedRangeToIdConverter defaultRangeConverter,
            final TransactionHandler transactionHandler)
    {
        // Only the domain, the converter and the entity type differ from the issue and version
        // services. All other collaborators are passed through unchanged.
        super(RankPersistenceDomain.STAGE, databaseProvider, environmentRankService, rangedItemKeyToRankIdConverterFactory,
                changeSequenceService, defaultRangeConverter, transactionHandler);
    }

    @Override
    protected Class<ScenarioStage> getScenarioEntityType()
    {
        // Tells the base class that these keys belong to scenario stages.
        return ScenarioStage.class;
    }
}
