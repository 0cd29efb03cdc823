/*
 * Spring factory for extractors that turn one QueryDSL Tuple from SCENARIO_THEME into a
 * ScenarioTheme. Each create() call returns a new BaseTupleEntityExtractor bound to a new
 * default-alias table model. Its extract method looks up every column through getTable(), so the
 * query's tuple must hold those same paths. Values are wrapped into ScenarioFields and a
 * ScenarioThemeDescription, whose constructors reject null pieces.
 */
package com.atlassian.rm.jpo.core.scenario.theme.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseTupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioTheme;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioThemeDescription;
import com.atlassian.rm.jpo.core.scenario.theme.schema.QScenarioTheme;
import com.atlassian.rm.jpo.core.scenario.theme.schema.QScenarioThemeFactory;
import com.querydsl.core.Tuple;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads scenario theme rows.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.theme.sql.QueryDslScenarioThemeExtractorFactory")
public class QueryDslScenarioThemeExtractorFactory implements TupleEntityExtractorFactory<ScenarioTheme>
{
    private final QScenarioThemeFactory tableFactory;

    @Autowired
    public QueryDslScenarioThemeExtractorFactory(final QScenarioThemeFactory tableFactory)
    {
        this.tableFactory = tableFactory;
    }

    @Override
    public TupleEntityExtractor<ScenarioTheme> create()
    {
        return new BaseTupleEntityExtractor<ScenarioTheme, QScenarioTheme>(tableFactory.table())
        {
            @Override
            protected ScenarioTheme extract(final ConnectionAdapter connection, final Tuple tuple)
                    throws DataValidationException
            {
                final QScenarioTheme table = getTable();
                // The scenario type is stored as text and mapped with ScenarioType.valueOf. That
                // call throws IllegalArgumentException for a name that is not a constant and
                // NullPointerException for a null column.
                return new ScenarioTheme(
                        tuple.get(table.itemKey()),
                        ScenarioType.valueOf(tuple.get(table.scenarioType())),
                        new ScenarioThemeDescription(
                                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.title())),
                                        tuple.get(table.titleChanged())),
                                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.color())),
                                        tuple.get(table.colorChanged())),
                                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.weight())),
                                        tuple.get(table.weightChanged())),
                                Optional.ofNullable(tuple.get(table.addToPlan()))));
            }
        };
    }
}
