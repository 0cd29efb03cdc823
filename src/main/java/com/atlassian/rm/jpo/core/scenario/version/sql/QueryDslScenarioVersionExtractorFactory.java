/*
 * Supplies extractors that turn QueryDSL result tuples from SCENARIO_VERSION into ScenarioVersion
 * objects. Each create() call binds a new BaseTupleEntityExtractor to a new table object from the
 * factory. Its extract method reads the item key, the row type, the project id and six
 * value-and-flag column pairs from the tuple, using that table's paths. Every field then goes
 * through DefaultScenarioVersionDescriptionBuilder, so the result gets the builder's non-null
 * checks.
 */
package com.atlassian.rm.jpo.core.scenario.version.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseTupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.version.data.DefaultScenarioVersionDescriptionBuilder;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersion;
import com.atlassian.rm.jpo.core.scenario.version.schema.QScenarioVersion;
import com.atlassian.rm.jpo.core.scenario.version.schema.QScenarioVersionFactory;
import com.querydsl.core.Tuple;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads scenario version rows.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.version.sql.QueryDslScenarioVersionExtractorFactory")
public class QueryDslScenarioVersionExtractorFactory implements TupleEntityExtractorFactory<ScenarioVersion>
{
    private final QScenarioVersionFactory tableFactory;

    @Autowired
    public QueryDslScenarioVersionExtractorFactory(final QScenarioVersionFactory tableFactory)
    {
        this.tableFactory = tableFactory;
    }

    @Override
    public TupleEntityExtractor<ScenarioVersion> create()
    {
        // Each extractor gets its own table object, and getTable() inside extract returns that
        // same object.
        return new BaseTupleEntityExtractor<ScenarioVersion, QScenarioVersion>(tableFactory.table())
        {
            @Override
            protected ScenarioVersion extract(final ConnectionAdapter connection, final Tuple tuple)
                    throws DataValidationException
            {
                // Reading with the extractor's own table keeps the lookup paths the same as the
                // ones it was created with.
                final QScenarioVersion table = getTable();
                // ScenarioType.valueOf matches the stored string to an enum constant by exact
                // name; it throws IllegalArgumentException for an unknown name and
                // NullPointerException for null. A null PROJECT_ID becomes Optional.empty(), so it
                // passes ScenarioVersion's non-null check. Each field pairs its nullable value
                // with its flag: a TITLE of "Q3" with TITLE_CHANGED true becomes
                // createScenarioField(Optional.of("Q3"), true), and a null TITLE becomes
                // Optional.empty() with whatever flag the row holds.
                return new ScenarioVersion(
                        tuple.get(table.itemKey()),
                        ScenarioType.valueOf(tuple.get(table.scenarioType())),
                        Optional.ofNullable(tuple.get(table.projectId())),
                        DefaultScenarioVersionDescriptionBuilder.builder()
                                .setTitle(ScenarioField.createScenarioField(
                                        Optional.ofNullable(tuple.get(table.title())), tuple.get(table.titleChanged())))
                                .setDescription(ScenarioField.createScenarioField(
                                        Optional.ofNullable(tuple.get(table.description())), tuple.get(table.descriptionChanged())))
                                .setStartDate(ScenarioField.createScenarioField(
                                        Optional.ofNullable(tuple.get(table.startDate())), tuple.get(table.startDateChanged())))
                                .setEndDate(ScenarioField.createScenarioField(
                                        Optional.ofNullable(tuple.get(table.endDate())), tuple.get(table.endDateChanged())))
                                .setXProjectVersion(ScenarioField.createScenarioField(
                                        Optional.ofNullable(tuple.get(table.xProjectVersion())),
                                        tuple.get(table.xProjectVersionChanged())))
                                .setDelta(ScenarioField.createScenarioField(
                                        Optional.ofNullable(tuple.get(table.delta())), tuple.get(table.deltaChanged())))
                                .build());
            }
        };
    }
}
