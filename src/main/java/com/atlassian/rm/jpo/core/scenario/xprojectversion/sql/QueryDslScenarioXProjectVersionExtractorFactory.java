/*
 * Builds the extractor that turns one result tuple of the cross-project version table into a
 * ScenarioXProjectVersion. Each create() call wraps a new default-alias table in an anonymous
 * BaseTupleEntityExtractor. Its extract method reads the item key, the scenario type and the title
 * columns through that table's paths.
 */
package com.atlassian.rm.jpo.core.scenario.xprojectversion.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseTupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersion;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersionDescription;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.schema.QScenarioXProjectVersion;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.schema.QScenarioXProjectVersionFactory;
import com.querydsl.core.Tuple;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads scenario cross-project version rows.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.xprojectversion.sql.QueryDslScenarioXProjectVersionExtractorFactory")
public class QueryDslScenarioXProjectVersionExtractorFactory implements TupleEntityExtractorFactory<ScenarioXProjectVersion>
{
    private final QScenarioXProjectVersionFactory tableFactory;

    @Autowired
    public QueryDslScenarioXProjectVersionExtractorFactory(final QScenarioXProjectVersionFactory tableFactory)
    {
        this.tableFactory = tableFactory;
    }

    @Override
    public TupleEntityExtractor<ScenarioXProjectVersion> create()
    {
        // The extractor keeps the table it was given and reads every column through getTable().
        // The query that produced the tuple therefore has to select paths of the same
        // default-alias table.
        return new BaseTupleEntityExtractor<ScenarioXProjectVersion, QScenarioXProjectVersion>(tableFactory.table())
        {
            @Override
            protected ScenarioXProjectVersion extract(final ConnectionAdapter connection, final Tuple tuple)
                    throws DataValidationException
            {
                final QScenarioXProjectVersion table = getTable();
                // The scenario type column holds an enum constant's name. valueOf throws
                // IllegalArgumentException for an unknown name and NullPointerException for null.
                // A null title becomes an empty Optional and is paired with titleChanged into one
                // ScenarioField, so a row can mark the title as changed even when the stored title
                // is null.
                return new ScenarioXProjectVersion(
                        tuple.get(table.itemKey()),
                        ScenarioType.valueOf(tuple.get(table.scenarioType())),
                        new ScenarioXProjectVersionDescription(ScenarioField.createScenarioField(
                                Optional.ofNullable(tuple.get(table.title())), tuple.get(table.titleChanged()))));
            }
        };
    }
}
