package com.atlassian.rm.jpo.core.scenario.stage.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseTupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.stage.data.DefaultScenarioStage;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStage;
import com.atlassian.rm.jpo.core.scenario.stage.schema.QScenarioStage;
import com.atlassian.rm.jpo.core.scenario.stage.schema.QScenarioStageFactory;
import com.querydsl.core.Tuple;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Turns SCENARIO_STAGE rows into scenario stages, each value with its changed flag.
 */
@Component("com.atlassian.rm.jpo.core.scenario.stage.sql.QueryDslScenarioStageExtractorFactory")
public class QueryDslScenarioStageExtractorFactory implements TupleEntityExtractorFactory<ScenarioStage>
{
    private final QScenarioStageFactory qScenarioStageFactory;

    @Autowired
    public QueryDslScenarioStageExtractorFactory(final QScenarioStageFactory qScenarioStageFactory)
    {
        this.qScenarioStageFactory = qScenarioStageFactory;
    }

    @Override
    public TupleEntityExtractor<ScenarioStage> create()
    {
        return new Extractor(qScenarioStageFactory.table());
    }

    private static class Extractor extends BaseTupleEntityExtractor<ScenarioStage, QScenarioStage>
    {
        Extractor(final QScenarioStage table)
        {
            super(table);
        }

        @Override
        protected ScenarioStage extract(final ConnectionAdapter connection, final Tuple tuple)
                throws DataValidationException
        {
            final QScenarioStage table = getTable();
            return new DefaultScenarioStage(tuple.get(table.itemKey()),
                    ScenarioType.valueOf(tuple.get(table.scenarioType())),
                    ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.title())),
                            tuple.get(table.titleChanged())),
                    ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.weight())),
                            tuple.get(table.weightChanged())),
                    ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.color())),
                            tuple.get(table.colorChanged())));
        }
    }
}
