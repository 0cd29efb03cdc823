/*
 * Plugs version rows into scenario duplication. ScenarioDuplicationPersistence first prepares,
 * then runs, a copy of the SCENARIO_VERSION rows from the source scenario id to the target
 * scenario id. A PathOverride maps the cross-project version column through the shared duplication
 * state and hands every other column back unchanged. Once the rows are copied, the versions'
 * scenario ranks are copied using the same duplication list, which is then returned. The
 * annotation registers this class as the Version duplicator and names XProjectVersion as required;
 * the override looks up XProjectVersion duplicates in the state.
 */
package com.atlassian.rm.jpo.core.scenario.version.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.rank.VersionDomainKeyRankService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioDuplicationState;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicator;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicatorConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PathOverride;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplicationPersistence;
import com.atlassian.rm.jpo.core.scenario.version.schema.QScenarioVersion;
import com.atlassian.rm.jpo.core.scenario.version.schema.QScenarioVersionFactory;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Path;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Copies a scenario's version rows, and their ranks in the scenario, into a new scenario. References
 * to cross-project versions the source scenario added point at their copies.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.version.sql.QueryDslScenarioVersionDuplicator")
@ScenarioItemDuplicatorConfiguration (duplicates = ScenarioEntityTargetType.Version,
        requires = { ScenarioEntityTargetType.XProjectVersion })
public class QueryDslScenarioVersionDuplicator implements ScenarioItemDuplicator
{
    private final QScenarioVersionFactory tableFactory;
    private final ScenarioDuplicationPersistence duplicationPersistence;
    // Passed to the rank step so that ranks are copied in the version rank domain.
    private final VersionDomainKeyRankService versionRankService;

    @Autowired
    public QueryDslScenarioVersionDuplicator(final QScenarioVersionFactory tableFactory,
                                             final ScenarioDuplicationPersistence duplicationPersistence,
                                             final VersionDomainKeyRankService versionRankService)
    {
        this.tableFactory = tableFactory;
        this.duplicationPersistence = duplicationPersistence;
        this.versionRankService = versionRankService;
    }

    @Override
    public List<ScenarioDuplication> duplicate(final ConnectionAdapter connection, final ScenarioDuplicationState state,
                                               final Scenario source, final Scenario target) throws Exception
    {
        // The override compares paths by identity, so it uses the columns of this table instance.
        final QScenarioVersion table = tableFactory.table();
        // Preparation sets up the copy for this table and override, and execution performs it and
        // returns the ScenarioDuplication list that the rank step below consumes.
        final List<ScenarioDuplication> duplications = duplicationPersistence.executePreparedDuplication(connection,
                duplicationPersistence.prepareForDuplication(connection, source.getScenarioId(), target.getScenarioId(),
                        table, new PathOverride()
                        {
                            @Override
                            public <T> T override(final Path<T> path, final T value, final Tuple originalRow)
                            {
                                // Only the cross-project version column is remapped. A source
                                // value K becomes whatever item key the state recorded under
                                // XProjectVersion as K's duplicate. The override returns every
                                // other column's source value as it is.
                                return path == table.xProjectVersion()
                                        ? state.getDuplicateItemKey(ScenarioEntityTargetType.XProjectVersion, value)
                                        : value;
                            }
                        }));
        // Must follow the execute call, because it needs the duplications that call returns to
        // know which source rows map to which target rows.
        duplicationPersistence.rank(versionRankService, connection, source.getScenarioId(), target.getScenarioId(),
                duplications);
        // The caller gets the same list that was used for ranking.
        return duplications;
    }
}
