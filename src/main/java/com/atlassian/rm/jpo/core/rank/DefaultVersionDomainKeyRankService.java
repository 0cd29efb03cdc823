/*
 * Spring bean that ranks version keys by setting up the shared BaseKeyRankService for the VERSION
 * domain. Like stages, versions use GeneratedRangeToIdConverter in the default range as well.
 * Every version key therefore gets a negative rank id derived from its mapping row, not the
 * version's own id.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersion;
import com.atlassian.rm.jpo.env.rank.EnvironmentRankService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Version (release) ranks; every ranged version key gets a generated rank id.
 */
@Component ("com.atlassian.rm.jpo.core.rank.DefaultVersionDomainKeyRankService")
public class DefaultVersionDomainKeyRankService extends BaseKeyRankService<ScenarioVersion> implements VersionDomainKeyRankService
{
    @Autowired
    public DefaultVersionDomainKeyRankService(final DatabaseProvider databaseProvider,
            final EnvironmentRankService environmentRankService,
            final RangedItemKeyToRankIdConverterFactory rangedItemKeyToRankIdConverterFactory,
            final ScenarioEntityChangeSequenceService changeSequenceService,
            final GeneratedRangeToIdConverter defaultRangeConverter,
            final TransactionHandler transactionHandler)
    {
        // Only the domain, the converter and the entity type differ from the issue and stage
        // services. All other collaborators are passed through unchanged.
        super(RankPersistenceDomain.VERSION, databaseProvider, environmentRankService, rangedItemKeyToRankIdConverterFactory,
                changeSequenceService, defaultRangeConverter, transactionHandler);
    }

    @Override
    protected Class<ScenarioVersion> getScenarioEntityType()
    {
        // Tells the base class that these keys belong to scenario versions.
        return ScenarioVersion.class;
    }
}
