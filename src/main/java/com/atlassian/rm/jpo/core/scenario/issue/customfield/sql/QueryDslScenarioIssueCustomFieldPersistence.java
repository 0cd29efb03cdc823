/*
 * Stores, reads and bulk-removes the custom field values of scenario issues in one table. store
 * resolves the scenario issue row id from the ranged item key, deletes any row with the same
 * combined key, and inserts a fresh row tagged with a value type that names the column holding the
 * value. getForScenarioIssues reads the rows back, and toValue rebuilds each
 * ScenarioIssueCustomField from that tag. removeCustomFieldValues joins with the issue and
 * scenario tables to find every affected issue in a plan, deletes the values, counts the changes
 * and increments change sequences per scenario. Writing and reading must agree on the tag strings
 * and on the JSON form of multi-string lists.
 */
package com.atlassian.rm.jpo.core.scenario.issue.customfield.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceRuntimeException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCountFactory;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.common.schema.QScenario;
import com.atlassian.rm.jpo.core.scenario.common.schema.QScenarioFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.ScenarioIssueCustomFieldPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.data.ScenarioIssueCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.data.ScenarioIssueCustomFields;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.schema.QScenarioIssueCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.schema.QScenarioIssueCustomFieldFactory;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;
import com.atlassian.rm.jpo.core.scenario.issue.sql.ScenarioIssueRowIdResolver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.querydsl.core.Tuple;
import com.querydsl.sql.dml.SQLInsertClause;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.customfield.sql.QueryDslScenarioIssueCustomFieldPersistence")
public class QueryDslScenarioIssueCustomFieldPersistence extends BaseCascadingDeletePersistence<QScenarioIssueCustomField>
        implements ScenarioIssueCustomFieldPersistence
{
    /**
     * These tags are written to VALUE_TYPE by store and matched by toValue; renaming one makes
     * rows already stored unreadable, because toValue throws on unknown tags.
     */
    private static final String LONG = "LONG";
    private static final String DOUBLE = "DOUBLE";
    private static final String STRING = "STRING";
    private static final String TEXT = "TEXT";
    private static final String MULTI_STRING = "MULTI_STRING";
    /**
     * A Gson type token for List<String>, so that fromJson returns a typed list of strings for
     * multi-string values.
     */
    private static final Type STRING_LIST = new TypeToken<List<String>>() { }.getType();
    private static final Gson GSON = new Gson();

    private final QScenarioIssueCustomFieldFactory qScenarioIssueCustomFieldFactory;
    private final QScenarioIssueFactory qScenarioIssueFactory;
    private final QScenarioFactory qScenarioFactory;
    private final ScenarioIssueRowIdResolver rowIdResolver;
    private final ScenarioEntityChangeSequenceService changeSequenceService;

    @Autowired
    QueryDslScenarioIssueCustomFieldPersistence(final DatabaseProvider databaseProvider,
                                                final QScenarioIssueCustomFieldFactory qScenarioIssueCustomFieldFactory,
                                                final QScenarioIssueFactory qScenarioIssueFactory,
                                                final QScenarioFactory qScenarioFactory,
                                                final ScenarioIssueRowIdResolver rowIdResolver,
                                                final ScenarioEntityChangeSequenceService changeSequenceService)
    {
        super(databaseProvider, qScenarioIssueCustomFieldFactory, new ArrayList<>());
        this.qScenarioIssueCustomFieldFactory = qScenarioIssueCustomFieldFactory;
        this.qScenarioIssueFactory = qScenarioIssueFactory;
        this.qScenarioFactory = qScenarioFactory;
        this.rowIdResolver = rowIdResolver;
        this.changeSequenceService = changeSequenceService;
    }

    /**
     * Builds the unique key of a value row from the field id and the scenario issue row id. For
     * example, field 12 and row 345 give "cf:12-si:345". store and remove both find rows by this
     * key.
     */
    public static String generateCombinedKey(final Long customFieldId, final Long scenarioIssueId)
    {
        return String.format("cf:%d-si:%d", customFieldId, scenarioIssueId);
    }

    @Override
    public void store(final ConnectionAdapter connection, final RangedItemKey itemKey, final Long customFieldId,
                      final Optional<ScenarioIssueCustomField> value)
    {
        // The scenario issue row id is part of the combined key and is written as the foreign key,
        // so it must be resolved before any delete or insert.
        final long rowId = rowIdResolver.getRowId(connection, itemKey);
        final QScenarioIssueCustomField table = qScenarioIssueCustomFieldFactory.table();
        final String combinedKey = generateCombinedKey(customFieldId, rowId);
        // Deleting first turns store into a replace. There is at most one row per field and issue,
        // and storing a value of another kind leaves no stale data in the previous kind's column.
        connection.query().delete(table).where(table.combinedKey().eq(combinedKey)).execute();

        // The insert always sets the issue, the field and the key. When the value is empty,
        // valueType stays null, and toValue reads that back as a field changed to no value.
        final SQLInsertClause insert = connection.query().insert(table)
                .set(table.scenarioIssue(), rowId)
                .set(table.planCustomFieldId(), customFieldId)
                .set(table.combinedKey(), combinedKey);
        if (value.isPresent())
        {
            final ScenarioIssueCustomField field = value.get();
            // Only the first changed slot is written, checked in the order long, double, string,
            // text, multi-string; any later changed slots are dropped. A present value with no
            // changed slot is stored like an empty one, with a null valueType.
            if (field.getLongValue().isChanged())
            {
                // A changed slot with an empty value still records its tag and a null column, so
                // reading it back gives a typed field with an empty value rather than an empty
                // field.
                insert.set(table.valueType(), LONG).set(table.longValue(), field.getLongValue().getValue().orElse(null));
            }
            else if (field.getDoubleValue().isChanged())
            {
                insert.set(table.valueType(), DOUBLE)
                        .set(table.doubleValue(), field.getDoubleValue().getValue().orElse(null));
            }
            else if (field.getStringValue().isChanged())
            {
                insert.set(table.valueType(), STRING)
                        .set(table.stringValue(), field.getStringValue().getValue().orElse(null));
            }
            else if (field.getTextValue().isChanged())
            {
                insert.set(table.valueType(), TEXT).set(table.textValue(), field.getTextValue().getValue().orElse(null));
            }
            else if (field.getMultiStringValue().isChanged())
            {
                // The list is stored as JSON array text, for example ["a","b"]; toValue parses it
                // back with the same Gson instance.
                insert.set(table.valueType(), MULTI_STRING).set(table.multiStringValue(),
                        field.getMultiStringValue().getValue().map(GSON::toJson).orElse(null));
            }
        }
        insert.execute();
    }

    @Override
    public void remove(final ConnectionAdapter connection, final RangedItemKey itemKey, final Long customFieldId)
    {
        // Deletes only this field's row for this issue, and does nothing when no such row exists.
        // Unlike removeCustomFieldValues, it neither counts changes nor increments change
        // sequences.
        final long rowId = rowIdResolver.getRowId(connection, itemKey);
        final QScenarioIssueCustomField table = qScenarioIssueCustomFieldFactory.table();
        connection.query().delete(table)
                .where(table.combinedKey().eq(generateCombinedKey(customFieldId, rowId)))
                .execute();
    }


    @Override
    public ScenarioOperationResult removeCustomFieldValues(final ConnectionAdapter connection, final long planId,
                                                           final Set<Long> customFieldIds)
    {
        // The empty result is returned unchanged when there are no field ids or no affected rows.
        // The early return also avoids building an IN clause over an empty set.
        final ScenarioOperationResult result = ScenarioOperationResult.empty();
        if (customFieldIds.isEmpty())
        {
            return result;
        }
        final QScenarioIssueCustomField table = qScenarioIssueCustomFieldFactory.table();
        final QScenarioIssue issue = qScenarioIssueFactory.table();
        final QScenario scenario = qScenarioFactory.table();
        // Selects the distinct issue rows, from any scenario of the plan, that hold a value for
        // one of the fields. An issue holding two of the fields appears only once, so it is
        // counted and sequenced once.
        final List<Tuple> affected = connection.query()
                .selectDistinct(issue.id(), issue.scenario(), issue.itemKey(), issue.scenarioType())
                .from(table)
                .innerJoin(issue).on(issue.id().eq(table.scenarioIssue()))
                .innerJoin(scenario).on(scenario.id().eq(issue.scenario()))
                .where(scenario.plan().eq(planId).and(table.planCustomFieldId().in(customFieldIds)))
                .fetch();
        if (affected.isEmpty())
        {
            return result;
        }

        // The LinkedHashMap keeps scenarios in first-seen order, so the change sequence increments
        // below run in the order the rows were fetched.
        final Map<Long, List<String>> itemKeysByScenario = new LinkedHashMap<>();
        final ScenarioChangeCount changeCount = new ScenarioChangeCount();
        final List<Long> rowIds = new ArrayList<>();
        for (Tuple row : affected)
        {
            final long scenarioId = row.get(issue.scenario());
            final String itemKey = row.get(issue.itemKey());
            rowIds.add(row.get(issue.id()));
            itemKeysByScenario.computeIfAbsent(scenarioId, id -> new ArrayList<>()).add(itemKey);
            // Each affected issue counts as one issue change under its scenario type. The
            // scenarioType column must hold the name of a ScenarioType constant, or valueOf throws
            // IllegalArgumentException.
            ScenarioChangeCountFactory.incorporate(changeCount, ScenarioEntityTargetType.Issue,
                    ScenarioType.valueOf(row.get(issue.scenarioType())), RangedItemKey.ranged(scenarioId, itemKey));
        }
        // The delete runs only after the affected rows have been collected, and it is limited to
        // both those rows and the given fields, so other custom field values on the same issues
        // stay.
        connection.query().delete(table)
                .where(table.scenarioIssue().in(rowIds).and(table.planCustomFieldId().in(customFieldIds)))
                .execute();

        final ScenarioChangeSequence changeSequence = new ScenarioChangeSequence();
        // Makes one increment call per scenario, passing all its item keys. For example, scenario
        // 7 with keys a and b plus scenario 9 with key c gives two calls, whose results are merged
        // into one change sequence.
        for (Map.Entry<Long, List<String>> entry : itemKeysByScenario.entrySet())
        {
            changeSequence.incorporate(changeSequenceService.increment(connection, entry.getKey(),
                    ScenarioEntityTargetType.Issue, entry.getValue()));
        }
        result.incorporate(ScenarioOperationResult.from(changeCount, changeSequence));
        return result;
    }

    @Override
    public Map<Long, Map<Long, ScenarioField<ScenarioIssueCustomField>>> getForScenarioIssues(
            final ConnectionAdapter connection, final Collection<Long> scenarioIssueIds)
    {
        // Maps each scenario issue row id to a map from custom field id to value. Ids that have no
        // rows are absent from the result rather than mapped to empty maps.
        final Map<Long, Map<Long, ScenarioField<ScenarioIssueCustomField>>> result = new HashMap<>();
        if (scenarioIssueIds.isEmpty())
        {
            return result;
        }
        final QScenarioIssueCustomField table = qScenarioIssueCustomFieldFactory.table();
        // Ordering by id puts each issue's fields into its LinkedHashMap in insertion order. If a
        // field appeared twice for one issue, put would keep the later row.
        final List<Tuple> tuples = connection.query()
                .select(table.scenarioIssue(), table.planCustomFieldId(), table.valueType(), table.longValue(),
                        table.doubleValue(), table.stringValue(), table.textValue(), table.multiStringValue())
                .from(table)
                .where(table.scenarioIssue().in(scenarioIssueIds))
                .orderBy(table.id().asc())
                .fetch();
        try
        {
            for (Tuple tuple : tuples)
            {
                final long customFieldId = tuple.get(table.planCustomFieldId());
                // Every stored row becomes a changed ScenarioField, including a row with a null
                // tag, whose value is empty and means the field was set to no value.
                result.computeIfAbsent(tuple.get(table.scenarioIssue()), id -> new LinkedHashMap<>())
                        .put(customFieldId, ScenarioField.createChanged(toValue(table, tuple, customFieldId)));
            }
        }
        catch (DataValidationException e)
        {
            // A bad tag or a rejected value aborts the whole read and is rethrown unchecked,
            // keeping the interface free of a checked exception.
            throw new PersistenceRuntimeException("stored custom field value is invalid", e);
        }
        return result;
    }

    private static Optional<ScenarioIssueCustomField> toValue(final QScenarioIssueCustomField table, final Tuple tuple,
                                                             final long customFieldId)
            throws DataValidationException
    {
        // A null tag is the marker store writes for a field changed to no value.
        final String valueType = tuple.get(table.valueType());
        if (valueType == null)
        {
            return Optional.empty();
        }
        switch (valueType)
        {
            case LONG:
                return Optional.of(ScenarioIssueCustomFields.ofLong(customFieldId,
                        Optional.ofNullable(tuple.get(table.longValue()))));
            case DOUBLE:
                return Optional.of(ScenarioIssueCustomFields.ofDouble(customFieldId,
                        Optional.ofNullable(tuple.get(table.doubleValue()))));
            case STRING:
                return Optional.of(ScenarioIssueCustomFields.ofString(customFieldId,
                        Optional.ofNullable(tuple.get(table.stringValue()))));
            case TEXT:
                return Optional.of(ScenarioIssueCustomFields.ofText(customFieldId,
                        Optional.ofNullable(tuple.get(table.textValue()))));
            case MULTI_STRING:
                final String json = tuple.get(table.multiStringValue());
                // A null JSON column gives an empty list value; otherwise Gson parses the stored
                // array into a list of strings.
                final List<String> values = json == null ? null : GSON.<List<String>>fromJson(json, STRING_LIST);
                return Optional.of(ScenarioIssueCustomFields.ofMultiString(customFieldId, Optional.ofNullable(values)));
            default:
                // An unknown tag throws here, and getForScenarioIssues wraps the exception in
                // PersistenceRuntimeException.
                throw new DataValidationException(String.format("unknown custom field value type %s", valueType));
        }
    }
}
