/*
 * Writes and reads the newest calculation result of a plan or scenario across the store and
 * assignment tables. store serializes first, then clears earlier rows and inserts the new store
 * row and its assignments on one connection. getLatest reads the store row with the highest
 * calculation id and loads its assignments. The id and time lookups run a MAX over the store table
 * without loading anything. Deletion always removes assignment rows before their store rows.
 */
package com.atlassian.rm.jpo.core.scheduling.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleAssignment;
import com.atlassian.rm.jpo.core.scheduling.schema.QSolutionAssignment;
import com.atlassian.rm.jpo.core.scheduling.schema.QSolutionAssignmentFactory;
import com.atlassian.rm.jpo.core.scheduling.schema.QSolutionStore;
import com.atlassian.rm.jpo.core.scheduling.schema.QSolutionStoreFactory;
import com.atlassian.rm.jpo.core.scheduling.serialization.SolutionDeserializer;
import com.atlassian.rm.jpo.core.scheduling.serialization.SolutionSerializer;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stores calculation results in two tables: the result as JSON without assignments (one row per
 * plan or scenario), and its assignments (one row each).
 */
@Component("com.atlassian.rm.jpo.core.scheduling.sql.QueryDslSolutionStorePersistence")
public class QueryDslSolutionStorePersistence implements SolutionStorePersistence
{
    private final DatabaseProvider databaseProvider;
    private final QSolutionStoreFactory solutionStoreFactory;
    private final QSolutionAssignmentFactory solutionAssignmentFactory;
    private final SolutionSerializer solutionSerializer;
    private final SolutionDeserializer solutionDeserializer;

    @Autowired
    public QueryDslSolutionStorePersistence(final DatabaseProvider databaseProvider,
                                            final QSolutionStoreFactory solutionStoreFactory,
                                            final QSolutionAssignmentFactory solutionAssignmentFactory,
                                            final SolutionSerializer solutionSerializer,
                                            final SolutionDeserializer solutionDeserializer)
    {
        this.databaseProvider = databaseProvider;
        this.solutionStoreFactory = solutionStoreFactory;
        this.solutionAssignmentFactory = solutionAssignmentFactory;
        this.solutionSerializer = solutionSerializer;
        this.solutionDeserializer = solutionDeserializer;
    }

    @Override
    public void store(final long planId, final Optional<Long> scenarioId, final CalculationJobResult result,
                      final Optional<PortfolioPlanVersion> portfolioPlanVersion) throws Exception
    {
        // Serializing happens before any connection work, so a serializer failure leaves the
        // stored rows untouched.
        final String json = solutionSerializer.serialize(result, portfolioPlanVersion);
        databaseProvider.run(connection ->
        {
            // Old rows go on the same connection before the insert, so the plan or scenario
            // normally holds just one store row.
            clear(planId, scenarioId, connection);
            final QSolutionStore store = solutionStoreFactory.table();
            // The generated key becomes the foreign key of every assignment row below. An absent
            // scenario is written as null, which is exactly what matches() looks for.
            final Long storeId = databaseProvider.executeWithKey(connection, connection.query().insert(store)
                    .set(store.plan(), planId)
                    .set(store.scenario(), scenarioId.orElse(null))
                    .set(store.calculationId(), result.getCalculationId())
                    .set(store.created(), System.currentTimeMillis())
                    .set(store.solution(), json), Long.class);
            final QSolutionAssignment assignment = solutionAssignmentFactory.table();
            final SQLInsertClause insert = connection.query().insert(assignment);
            // A result without a solution still gets its store row, but no assignment rows.
            for (ScheduleAssignment item : result.getSolution().map(solution -> solution.getAssignments()).orElse(new HashSet<>()))
            {
                // Every item goes onto the same insert clause and is added as a batch row, so all
                // assignments are written by one execute.
                insert.set(assignment.solutionStore(), storeId)
                        .set(assignment.issueKey(), item.getIssueKey())
                        .set(assignment.projectKey(), item.getProjectKey())
                        .set(assignment.versionKey(), item.getVersionKey().orElse(null))
                        .set(assignment.stageKey(), item.getStageKey().orElse(null))
                        .set(assignment.skillKey(), item.getSkillKey().orElse(null))
                        .set(assignment.teamKey(), item.getTeamKey().orElse(null))
                        .set(assignment.resourceKey(), item.getResourceKey().orElse(null))
                        .set(assignment.intervalStart(), item.getIntervalStart())
                        .set(assignment.intervalEnd(), item.getIntervalEnd())
                        .set(assignment.workLoad(), item.getWorkLoad().orElse(null))
                        .set(assignment.sprintIndex(), item.getSprintIndexOrKanbanDay().orElse(null))
                        .addBatch();
            }
            // The insert runs only when at least one row was batched.
            if (!insert.isEmpty())
            {
                insert.execute();
            }
        });
    }

    @Override
    public Optional<CalculationJobResult> getLatest(final long planId, final Optional<Long> scenarioId) throws Exception
    {
        return databaseProvider.run(connection ->
        {
            final QSolutionStore store = solutionStoreFactory.table();
            // The descending calculation id with fetchFirst picks the newest row, should more than
            // one match.
            final Tuple row = connection.query().select(store.id(), store.solution()).from(store)
                    .where(matches(store, planId, scenarioId))
                    .orderBy(store.calculationId().desc())
                    .fetchFirst();
            // No matching row gives empty; otherwise the assignments are loaded on the same
            // connection and joined with the text.
            return row == null ? Optional.<CalculationJobResult>empty()
                    : Optional.of(load(connection, row.get(store.id()), row.get(store.solution())));
        });
    }

    @Override
    public Optional<Long> getLatestCalculationId(final long planId, final Optional<Long> scenarioId) throws Exception
    {
        // Same filter as getLatest, but returns only the highest calculation id.
        return max(QSolutionStore::calculationId, Optional.of(planId), scenarioId);
    }

    @Override
    public Optional<Long> getLatestCalculationTime(final long planId, final Optional<Long> scenarioId) throws Exception
    {
        // Takes the highest created value, that is, the time of the newest stored row.
        return max(QSolutionStore::created, Optional.of(planId), scenarioId);
    }

    @Override
    public Optional<Long> getMaxCalculationId() throws Exception
    {
        // With no plan, the filter becomes id IS NOT NULL, so every row of every plan and scenario
        // counts.
        return max(QSolutionStore::calculationId, Optional.empty(), Optional.empty());
    }

    @Override
    public void clear(final long planId, final Optional<Long> scenarioId) throws Exception
    {
        databaseProvider.run(connection ->
        {
            clear(planId, scenarioId, connection);
        });
    }

    @Override
    public void clear(final long planId, final Optional<Long> scenarioId, final ConnectionAdapter connection) throws Exception
    {
        final QSolutionStore store = solutionStoreFactory.table();
        // Collects the ids first, because the assignment rows must be deleted by foreign key
        // before their store rows. When nothing matches, no delete is issued.
        final List<Long> storeIds = connection.query().select(store.id()).from(store)
                .where(matches(store, planId, scenarioId)).fetch();
        if (!storeIds.isEmpty())
        {
            final QSolutionAssignment assignment = solutionAssignmentFactory.table();
            connection.query().delete(assignment).where(assignment.solutionStore().in(storeIds)).execute();
            connection.query().delete(store).where(store.id().in(storeIds)).execute();
        }
    }

    /**
     * The greatest value of the column over the results of the plan or scenario, or over all
     * results without a plan.
     */
    private Optional<Long> max(final Function<QSolutionStore, NumberPath<Long>> column, final Optional<Long> planId,
                               final Optional<Long> scenarioId) throws Exception
    {
        return databaseProvider.run(connection ->
        {
            final QSolutionStore store = solutionStoreFactory.table();
            // MAX over no rows returns null, which becomes Optional.empty. For example, rows of
            // plan 7 with calculation ids 4 and 9 give 9.
            return Optional.ofNullable(connection.query().select(column.apply(store).max()).from(store)
                    .where(planId.map(plan -> matches(store, plan, scenarioId)).orElse(store.id().isNotNull())).fetchOne());
        });
    }

    private static BooleanExpression matches(final QSolutionStore store, final long planId, final Optional<Long> scenarioId)
    {
        // An absent scenario matches only rows whose scenario is null, not those of any scenario.
        // For example, plan 7 with empty selects (7, null), while plan 7 with Optional.of(3)
        // selects (7, 3).
        return store.plan().eq(planId).and(scenarioId.isPresent() ? store.scenario().eq(scenarioId.get()) : store.scenario().isNull());
    }

    private CalculationJobResult load(final ConnectionAdapter connection, final long storeId, final String json)
    {
        final QSolutionAssignment assignment = solutionAssignmentFactory.table();
        final Set<ScheduleAssignment> assignments = new HashSet<>();
        // Reads every column of the rows of this store id. Null optional columns turn back into
        // Optional.empty, mirroring the orElse(null) used on insert.
        for (Tuple row : connection.query().select(assignment.all()).from(assignment)
                .where(assignment.solutionStore().eq(storeId)).fetch())
        {
            assignments.add(new ScheduleAssignment(
                    row.get(assignment.issueKey()),
                    row.get(assignment.projectKey()),
                    Optional.ofNullable(row.get(assignment.versionKey())),
                    Optional.ofNullable(row.get(assignment.stageKey())),
                    Optional.ofNullable(row.get(assignment.skillKey())),
                    Optional.ofNullable(row.get(assignment.teamKey())),
                    Optional.ofNullable(row.get(assignment.resourceKey())),
                    row.get(assignment.intervalStart()),
                    row.get(assignment.intervalEnd()),
                    Optional.ofNullable(row.get(assignment.workLoad())),
                    Optional.ofNullable(row.get(assignment.sprintIndex()))));
        }
        // The JSON carries everything except the assignments, which are handed over separately.
        return solutionDeserializer.deserialize(json, assignments);
    }
}
