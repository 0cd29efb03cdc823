package com.atlassian.rm.jpo.core.scenario.sprint.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseTupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.sprint.data.DefaultScenarioSprint;
import com.atlassian.rm.jpo.core.scenario.sprint.data.ScenarioSprint;
import com.atlassian.rm.jpo.core.scenario.sprint.schema.QScenarioSprint;
import com.atlassian.rm.jpo.core.scenario.sprint.schema.QScenarioSprintFactory;
import com.querydsl.core.Tuple;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Turns SCENARIO_SPRINT rows into scenario sprints, each value with its changed flag.
 */
@Component("com.atlassian.rm.jpo.core.scenario.sprint.sql.QueryDslScenarioSprintExtractorFactory")
public class QueryDslScenarioSprintExtractorFactory implements TupleEntityExtractorFactory<ScenarioSprint>
{
    private final QScenarioSprintFactory qScenarioSprintFactory;

    @Autowired
    public QueryDslScenarioSprintExtractorFactory(final QScenarioSprintFactory qScenarioSprintFactory)
    {
        this.qScenarioSprintFactory = qScenarioSprintFactory;
    }

    @Override
    public TupleEntityExtractor<ScenarioSprint> create()
    {
        return new Extractor(qScenarioSprintFactory.table());
    }

    private static class Extractor extends BaseTupleEntityExtractor<ScenarioSprint, QScenarioSprint>
    {
        Extractor(final QScenarioSprint table)
        {
            super(table);
        }

        @Override
        protected ScenarioSprint extract(final ConnectionAdapter connection, final Tuple tuple)
                throws DataValidationException
        {
            final QScenarioSprint table = getTable();
            return new DefaultScenarioSprint(tuple.get(table.itemKey()),
                    ScenarioType.valueOf(tuple.get(table.scenarioType())),
                    ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.title())),
                            tuple.get(table.titleChanged())),
                    ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.startDate())),
                            tuple.get(table.startDateChanged())),
                    ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.endDate())),
                            tuple.get(table.endDateChanged())));
        }
    }
}
