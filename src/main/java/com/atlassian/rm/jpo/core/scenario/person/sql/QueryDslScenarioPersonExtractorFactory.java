/*
 * Turns QueryDSL result tuples from the person table into DefaultScenarioPerson objects. create
 * returns a new anonymous BaseTupleEntityExtractor bound to a fresh default-alias table. Its
 * extract reads the item key, scenario type, title and title flag through that same table's paths,
 * so the tuple is read with the columns of the table the extractor holds.
 */
package com.atlassian.rm.jpo.core.scenario.person.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseTupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.person.data.DefaultScenarioPerson;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPerson;
import com.atlassian.rm.jpo.core.scenario.person.schema.QScenarioPerson;
import com.atlassian.rm.jpo.core.scenario.person.schema.QScenarioPersonFactory;
import com.querydsl.core.Tuple;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.person.sql.QueryDslScenarioPersonExtractorFactory")
public class QueryDslScenarioPersonExtractorFactory implements TupleEntityExtractorFactory<ScenarioPerson>
{
    private final QScenarioPersonFactory scenarioPersons;

    @Autowired
    public QueryDslScenarioPersonExtractorFactory(final QScenarioPersonFactory scenarioPersons)
    {
        this.scenarioPersons = scenarioPersons;
    }

    @Override
    public TupleEntityExtractor<ScenarioPerson> create()
    {
        // Each call builds a new extractor with its own table instance.
        return new BaseTupleEntityExtractor<ScenarioPerson, QScenarioPerson>(scenarioPersons.table())
        {
            @Override
            protected ScenarioPerson extract(final ConnectionAdapter connection, final Tuple tuple)
                    throws DataValidationException
            {
                final QScenarioPerson table = getTable();
                // The scenario type column is text turned into the enum with ScenarioType.valueOf,
                // which throws IllegalArgumentException for an unknown name and
                // NullPointerException for null. A null title becomes an empty Optional, while the
                // title-changed flag is passed on as read. A null item key reaches
                // Validation.notNull in the constructor.
                return new DefaultScenarioPerson(
                        tuple.get(table.itemKey()),
                        ScenarioType.valueOf(tuple.get(table.scenarioType())),
                        ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.title())),
                                tuple.get(table.titleChanged())));
            }
        };
    }
}
