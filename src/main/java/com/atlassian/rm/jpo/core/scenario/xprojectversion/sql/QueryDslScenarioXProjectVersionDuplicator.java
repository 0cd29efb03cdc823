/*
 * Copies every cross-project version row of the source scenario into the target scenario, as the
 * duplicator registered for the XProjectVersion target type. All the work is done by the shared
 * duplication persistence, in two steps. The prepare step is built from the default-alias table
 * and the two scenario ids. The execute step then runs on the caller's connection and returns the
 * duplication records.
 */
package com.atlassian.rm.jpo.core.scenario.xprojectversion.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioDuplicationState;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicator;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicatorConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PathOverride;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplicationPersistence;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.schema.QScenarioXProjectVersionFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Copies a scenario's cross-project version rows into a new scenario.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.xprojectversion.sql.QueryDslScenarioXProjectVersionDuplicator")
@ScenarioItemDuplicatorConfiguration (duplicates = ScenarioEntityTargetType.XProjectVersion)
public class QueryDslScenarioXProjectVersionDuplicator implements ScenarioItemDuplicator
{
    private final QScenarioXProjectVersionFactory tableFactory;
    private final ScenarioDuplicationPersistence duplicationPersistence;

    @Autowired
    public QueryDslScenarioXProjectVersionDuplicator(final QScenarioXProjectVersionFactory tableFactory,
                                                     final ScenarioDuplicationPersistence duplicationPersistence)
    {
        this.tableFactory = tableFactory;
        this.duplicationPersistence = duplicationPersistence;
    }

    @Override
    public List<ScenarioDuplication> duplicate(final ConnectionAdapter connection, final ScenarioDuplicationState state,
                                               final Scenario source, final Scenario target) throws Exception
    {
        // The prepared duplication is built first and executed right after. Both steps get the
        // same connection, so the copy happens within whatever the caller has open on it.
        // PathOverride.NONE is passed, so no path is overridden for this table.
        return duplicationPersistence.executePreparedDuplication(connection, duplicationPersistence.prepareForDuplication(
                connection, source.getScenarioId(), target.getScenarioId(), tableFactory.table(), PathOverride.NONE));
    }
}
