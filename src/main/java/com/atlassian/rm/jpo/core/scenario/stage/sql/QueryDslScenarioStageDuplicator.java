/*
 * Registered for the Stage target through its duplicator annotation, it copies SCENARIO_STAGE rows
 * from the source scenario to the target scenario and then ranks the copies. Both steps use the
 * caller's connection, so they share its transaction.
 */
package com.atlassian.rm.jpo.core.scenario.stage.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.rank.StageDomainKeyRankService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioDuplicationState;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicator;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicatorConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PathOverride;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplicationPersistence;
import com.atlassian.rm.jpo.core.scenario.stage.schema.QScenarioStageFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Copies a scenario's stage rows, with their ranks in the scenario, into a duplicated scenario.
 */
@Component("com.atlassian.rm.jpo.core.scenario.stage.sql.QueryDslScenarioStageDuplicator")
@ScenarioItemDuplicatorConfiguration(duplicates = ScenarioEntityTargetType.Stage)
public class QueryDslScenarioStageDuplicator implements ScenarioItemDuplicator
{
    /**
     * Supplies the stage table that the generic duplication persistence copies from.
     */
    private final QScenarioStageFactory qScenarioStageFactory;
    private final ScenarioDuplicationPersistence scenarioDuplicationPersistence;
    /**
     * Handed to the ranking step so that the copies are ranked with the stage rank service.
     */
    private final StageDomainKeyRankService stageDomainKeyRankService;

    @Autowired
    public QueryDslScenarioStageDuplicator(final QScenarioStageFactory qScenarioStageFactory,
                                           final ScenarioDuplicationPersistence scenarioDuplicationPersistence,
                                           final StageDomainKeyRankService stageDomainKeyRankService)
    {
        this.qScenarioStageFactory = qScenarioStageFactory;
        this.scenarioDuplicationPersistence = scenarioDuplicationPersistence;
        this.stageDomainKeyRankService = stageDomainKeyRankService;
    }

    @Override
    public List<ScenarioDuplication> duplicate(final ConnectionAdapter connection, final ScenarioDuplicationState state,
                                               final Scenario source, final Scenario target) throws Exception
    {
        // Preparing and executing are two calls. prepareForDuplication sets up the copy from the
        // source scenario to the target scenario over the stage table with no path override, and
        // executePreparedDuplication runs it and returns what was duplicated.
        final List<ScenarioDuplication> duplications = scenarioDuplicationPersistence.executePreparedDuplication(connection,
                scenarioDuplicationPersistence.prepareForDuplication(connection, source.getScenarioId(),
                        target.getScenarioId(), qScenarioStageFactory.table(), PathOverride.NONE));
        // Ranking must follow the copy, since it works from the duplications that the copy
        // returned.
        scenarioDuplicationPersistence.rank(stageDomainKeyRankService, connection, source.getScenarioId(),
                target.getScenarioId(), duplications);
        // The same list goes back to the caller.
        return duplications;
    }
}
