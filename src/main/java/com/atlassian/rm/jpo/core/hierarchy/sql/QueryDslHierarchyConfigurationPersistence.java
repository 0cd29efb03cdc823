/*
 * Stores a hierarchy configuration as rows of one table, one row per level, holding the level
 * title, its issue type ids joined with commas, and an optional icon URL. set runs a single
 * databaseProvider.run call that deletes every row and then batch-inserts the new levels in list
 * order. get reads the rows back sorted by id ascending and rebuilds the levels through
 * tupleToHierarchyConfiguration. An empty table, or rows that fail level or configuration
 * validation, produce an empty Optional rather than an error.
 */
package com.atlassian.rm.jpo.core.hierarchy.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.hierarchy.HierarchyConfigurationPersistence;
import com.atlassian.rm.jpo.core.hierarchy.data.DefaultHierarchyConfiguration;
import com.atlassian.rm.jpo.core.hierarchy.data.DefaultHierarchyLevel;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyLevel;
import com.atlassian.rm.jpo.core.hierarchy.schema.QHierarchyConfiguration;
import com.atlassian.rm.jpo.core.hierarchy.schema.QHierarchyConfigurationFactory;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.dml.SQLDeleteClause;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.hierarchy.sql.QueryDslHierarchyConfigurationPersistence")
public class QueryDslHierarchyConfigurationPersistence implements HierarchyConfigurationPersistence
{
    private static final Logger LOGGER = LoggerFactory.getLogger(QueryDslHierarchyConfigurationPersistence.class);
    // Both reads and writes build the table path with this alias, and
    // tupleToHierarchyConfiguration rebuilds it the same way so its column expressions match the
    // ones the select used.
    private static final String ALIAS = "hierarchyConfiguration";

    private final DatabaseProvider databaseProvider;
    private final QHierarchyConfigurationFactory hierarchyConfigurationFactory;

    @Autowired
    public QueryDslHierarchyConfigurationPersistence(final DatabaseProvider databaseProvider,
                                                     final QHierarchyConfigurationFactory hierarchyConfigurationFactory)
    {
        this.databaseProvider = databaseProvider;
        this.hierarchyConfigurationFactory = hierarchyConfigurationFactory;
    }

    @Override
    public void set(final HierarchyConfiguration hierarchyConfiguration) throws Exception
    {
        databaseProvider.run(connection -> {

            QHierarchyConfiguration schema = hierarchyConfigurationFactory.table(ALIAS);

            // A delete without a where clause removes every row, so each call replaces the stored
            // configuration as a whole instead of merging with it.
            SQLDeleteClause deleteClause = connection.query().delete(schema);
            deleteClause.execute();

            // One insert clause is reused for every level. Each pass sets the three columns and
            // queues a row with addBatch, and the single execute after the loop sends all the
            // queued rows together.
            SQLInsertClause insertClause = connection.query().insert(schema);
            for (HierarchyLevel level : hierarchyConfiguration.getLevels())
            {
                String title = level.getTitle();
                // For example, ids ["10000", "10001"] are stored as "10000,10001". An empty id
                // list is stored as the empty string.
                String issueTypeIds = listToCsv(level.getIssueTypeIds());
                // An absent icon URL is written as SQL null, and get turns it back into
                // Optional.empty.
                String iconUrl = level.getIconUrl().orElse(null);
                insertClause.set(schema.title(), title)
                        .set(schema.issueTypeIds(), issueTypeIds)
                        .set(schema.iconUrl(), iconUrl)
                        .addBatch();
            }
            insertClause.execute();
        });
    }

    @Override
    public Optional<HierarchyConfiguration> get() throws Exception
    {
        return databaseProvider.run(connection -> {

            QHierarchyConfiguration schema = hierarchyConfigurationFactory.table(ALIAS);

            // Sorting by id ascending gives the levels a stable order when they are rebuilt.
            SQLQuery<Tuple> select = connection.query()
                    .select(schema.title(), schema.issueTypeIds(), schema.iconUrl())
                    .from(schema)
                    .orderBy(schema.id().asc());

            List<Tuple> resultTuple = select.fetch();

            return tupleToHierarchyConfiguration(resultTuple);
        });
    }

    // Each tuple becomes a DefaultHierarchyLevel, and the list is then wrapped in a
    // DefaultHierarchyConfiguration. A DataValidationException from either constructor is logged
    // as a warning and turned into an empty result, so get reports invalid stored data the same
    // way it reports no data.
    private Optional<HierarchyConfiguration> tupleToHierarchyConfiguration(List<Tuple> resultTuple)
    {
        if (resultTuple.isEmpty())
        {
            return Optional.empty();
        }

        QHierarchyConfiguration schema = hierarchyConfigurationFactory.table(ALIAS);

        List<HierarchyLevel> levels = new ArrayList<>(resultTuple.size());
        try
        {
            for (Tuple tuple : resultTuple)
            {
                levels.add(new DefaultHierarchyLevel(tuple.get(schema.title()),
                        csvToList(tuple.get(schema.issueTypeIds())),
                        Optional.ofNullable(tuple.get(schema.iconUrl()))));
            }

            HierarchyConfiguration retVal = new DefaultHierarchyConfiguration(levels);
            return Optional.of(retVal);
        }
        catch (DataValidationException e)
        {
            LOGGER.warn("Invalid hierarchy configuration retrieved.", e);
            return Optional.empty();
        }
    }

    private static String listToCsv(List<String> issueTypeIds)
    {
        return Joiner.on(",").join(issueTypeIds);
    }

    private static List<String> csvToList(String issueTypesString)
    {
        // This guard matters because "".split(",") returns [""]. Without it, a level stored with
        // no ids would come back with one empty id.
        if (Strings.isNullOrEmpty(issueTypesString))
        {
            return new ArrayList<>();
        }
        // For example, "10000,10001" splits into ["10000", "10001"]. String.split drops trailing
        // empty parts, so "10000,," yields ["10000"].
        String[] splits = issueTypesString.split(",");

        return Lists.newArrayList(splits);
    }
}
