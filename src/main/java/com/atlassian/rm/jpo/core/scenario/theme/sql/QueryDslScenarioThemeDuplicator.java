/*
 * Copies the SCENARIO_THEME rows of one scenario into another when a scenario is duplicated. The
 * ScenarioItemDuplicatorConfiguration annotation marks the class as the duplicator for the Theme
 * target type. All the work goes to ScenarioDuplicationPersistence in two steps: it first prepares
 * a copy from the source scenario id to the target id for the theme table, then executes that
 * prepared copy.
 */
package com.atlassian.rm.jpo.core.scenario.theme.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioDuplicationState;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicator;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicatorConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PathOverride;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplicationPersistence;
import com.atlassian.rm.jpo.core.scenario.theme.schema.QScenarioThemeFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Copies a scenario's theme rows into a new scenario.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.theme.sql.QueryDslScenarioThemeDuplicator")
@ScenarioItemDuplicatorConfiguration (duplicates = ScenarioEntityTargetType.Theme)
public class QueryDslScenarioThemeDuplicator implements ScenarioItemDuplicator
{
    private final QScenarioThemeFactory tableFactory;
    private final ScenarioDuplicationPersistence duplicationPersistence;

    @Autowired
    public QueryDslScenarioThemeDuplicator(final QScenarioThemeFactory tableFactory,
                                           final ScenarioDuplicationPersistence duplicationPersistence)
    {
        this.tableFactory = tableFactory;
        this.duplicationPersistence = duplicationPersistence;
    }

    // Prepare and execute both run on the connection the caller passes, so the copy joins whatever
    // the caller does on it. PathOverride.NONE asks for no column overrides, so only the scenario
    // id moves from source to target. The returned ScenarioDuplication list comes straight from
    // the execute step.
    @Override
    public List<ScenarioDuplication> duplicate(final ConnectionAdapter connection, final ScenarioDuplicationState state,
                                               final Scenario source, final Scenario target) throws Exception
    {
        // A fresh table model from the factory is used for each call.
        return duplicationPersistence.executePreparedDuplication(connection, duplicationPersistence.prepareForDuplication(
                connection, source.getScenarioId(), target.getScenarioId(), tableFactory.table(), PathOverride.NONE));
    }
}
