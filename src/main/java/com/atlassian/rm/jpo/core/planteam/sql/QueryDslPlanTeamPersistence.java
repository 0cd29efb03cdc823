/*
 * Stores and loads plan teams with QueryDSL over a ConnectionAdapter. Inserts run one statement
 * per team, read back the generated id, and then write that team's excluded sprints through a
 * separate persistence. Reads left-join the excluded-sprint table, so they get one row per
 * excluded sprint. The rows are grouped by plan-team id and each group is collapsed into one
 * PlanTeam that holds the set of sprint ids. Updates and issue-source removal are forwarded to the
 * modification persistence. Overloads without a connection obtain one through
 * DatabaseProvider.run, and failures surface as PersistenceException.
 */
package com.atlassian.rm.jpo.core.planteam.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.atlassian.rm.jpo.core.plan.schema.QPlanFactory;
import com.atlassian.rm.jpo.core.planteam.PlanTeamExcludedSprintsPersistence;
import com.atlassian.rm.jpo.core.planteam.PlanTeamModificationPersistence;
import com.atlassian.rm.jpo.core.planteam.PlanTeamPersistence;
import com.atlassian.rm.jpo.core.planteam.data.CapacityMeasurement;
import com.atlassian.rm.jpo.core.planteam.data.DefaultPlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeamDescription;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeamIdPair;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeam;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamExcludedSprint;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamExcludedSprintFactory;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamFactory;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Predicate;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Persistence adapter for plan teams
 */
@Component (value = "com.atlassian.rm.jpo.core.planteam.sql.QueryDslPlanTeamPersistence")
class QueryDslPlanTeamPersistence implements PlanTeamPersistence
{
    // Alias for the plan-team table in every query built here; the joined excluded-sprint and plan
    // tables use the aliases "excluded" and "plan" instead.
    private static final String ALIAS = "planteam";

    private final DatabaseProvider databaseProvider;

    // Receives updatePlanTeam and removeIssueSources unchanged; this class adds no logic around
    // them.
    private final PlanTeamModificationPersistence modificationPersistence;

    private final QPlanTeamFactory planTeams;

    // Writes the excluded-sprint rows for a newly inserted team, keyed by the id the insert
    // generated.
    private final PlanTeamExcludedSprintsPersistence excludedSprintsPersistence;

    private final QPlanTeamExcludedSprintFactory excludedSprints;

    // Needed only when filtering by program id, which is a column of the plan table rather than
    // the plan-team table.
    private final QPlanFactory plans;

    @Autowired
    public QueryDslPlanTeamPersistence(DatabaseProvider databaseProvider,
                                       PlanTeamModificationPersistence modificationPersistence,
                                       QPlanTeamFactory planTeams,
                                       PlanTeamExcludedSprintsPersistence excludedSprintsPersistence,
                                       QPlanTeamExcludedSprintFactory excludedSprints,
                                       QPlanFactory plans)
    {
        this.databaseProvider = databaseProvider;
        this.modificationPersistence = modificationPersistence;
        this.planTeams = planTeams;
        this.excludedSprintsPersistence = excludedSprintsPersistence;
        this.excludedSprints = excludedSprints;
        this.plans = plans;
    }

    @Override
    public void addPlanTeams(final Iterable<PlanTeamDescription> planTeamDescriptions,
                             final long planId,
                             final ConnectionAdapter connection)
            throws PersistenceException
    {
        // One table alias is shared by all inserts; each insert executes before the next
        // description is read, so teams inserted before a failing one are not undone here.
        final QPlanTeam planTeam = planTeams.table(ALIAS);
        for (final PlanTeamDescription description : planTeamDescriptions)
        {
            addPlanTeamTransactional(description, planId, connection, planTeam);
        }
    }

    @Override
    public long addPlanTeam(final PlanTeamDescription description, final long planId, final ConnectionAdapter connection)
            throws PersistenceException
    {
        final QPlanTeam planTeam = planTeams.table(ALIAS);
        return addPlanTeamTransactional(description, planId, connection, planTeam);
    }

    @Override
    public boolean updatePlanTeam(final long id,
                                  final PlanTeamDescription description,
                                  final ConnectionAdapter connection)
            throws PersistenceException
    {
        return modificationPersistence.updatePlanTeam(id, description, connection);
    }

    @Override
    public Collection<PlanTeam> getPlanTeams(final long planId) throws Exception
    {
        // The lambda runs the connection-taking overload on a connection supplied by the provider
        // and returns its result.
        return databaseProvider.run(connection -> getPlanTeams(connection, planId));
    }

    @Override
    public Collection<PlanTeam> getPlanTeams(ConnectionAdapter connection, long planId) throws Exception
    {
        // The predicate is built against the alias created inside the shared query method, so
        // callers never construct table instances themselves.
        return getPlanTeams(input -> input.plan().eq(planId), connection);
    }

    @Override
    public Collection<PlanTeam> getPlanTeams(final Set<Long> planIds) throws Exception
    {
        return databaseProvider.run(connection -> getPlanTeams(connection, planIds));
    }

    @Override
    public Collection<PlanTeam> getPlanTeams(ConnectionAdapter connection, final Set<Long> planIds) throws Exception
    {
        // The whole set goes into a single IN predicate on the plan column.
        return getPlanTeams(planTeam -> planTeam.plan().in(planIds), connection);
    }

    @Override
    public Collection<PlanTeam> getPlanTeamsByProgramId(long programId) throws Exception
    {
        return databaseProvider.run(connection -> getPlanTeamsByProgramId(connection, programId));
    }

    @Override
    public Collection<PlanTeam> getPlanTeamsByProgramId(ConnectionAdapter connection, long programId)
            throws Exception
    {
        // The filter targets the joined plan table, so this uses the plan-join query rather than
        // the plain plan-team query.
        return getPlanTeamsForPlan(input -> input.programId().eq(programId), connection);
    }

    @Override
    public Collection<PlanTeam> getPlanTeamsByEntityId(final Set<Long> ids) throws Exception
    {
        return databaseProvider.run(connection -> getPlanTeamsByEntityId(connection, ids));
    }

    @Override
    public Collection<PlanTeam> getPlanTeamsByEntityId(ConnectionAdapter connection, Set<Long> ids) throws Exception
    {
        // An empty id set returns a new empty list without touching the database.
        if (ids.isEmpty())
        {
            return new ArrayList<>();
        }
        // Because the arguments are in (ids, connection) order, this calls the other public
        // overload, which performs the query.
        return getPlanTeamsByEntityId(ids, connection);
    }

    @Override
    public Collection<PlanTeam> getPlanTeamsByTeamId(final Set<Long> teamIds) throws Exception
    {
        // The (teamIds, connection) argument order selects the team-id overload below, which also
        // handles the empty-set case.
        return databaseProvider.run(connection -> getPlanTeamsByTeamId(teamIds, connection));
    }

    @Override
    public Set<PlanTeamIdPair> getPlanTeamIdPairsByTeamId(Set<Long> teamIds) throws Exception
    {
        return databaseProvider.run(connection -> getPlanTeamIdPairsByTeamId(teamIds, connection));
    }

    @Override
    public Collection<PlanTeam> getPlanTeamsByTeamId(final Set<Long> teamIds, ConnectionAdapter connection)
            throws PersistenceException
    {
        // An empty set short-circuits to an empty list, so no query with an empty IN list is
        // built.
        if (teamIds.isEmpty())
        {
            return new ArrayList<>();
        }
        return getPlanTeams(input -> input.team().in(teamIds), connection);
    }

    // Selects only the plan and team columns with no join, so each plan-team row yields one pair
    // and the resulting set merges any repeats.
    private Set<PlanTeamIdPair> getPlanTeamIdPairsByTeamId(final Set<Long> teamIds, ConnectionAdapter connection)
            throws PersistenceException
    {
        if (teamIds.isEmpty())
        {
            return Collections.emptySet();
        }
        return getPlanTeamIdPairs(input -> input.team().in(teamIds), connection);
    }

    @Override
    public Optional<PlanTeam> getPlanTeam(
            final long planId,
            final long teamId,
            final ConnectionAdapter connection) throws PersistenceException
    {
        // Both the plan and the team must match, so at most one row is expected.
        final Collection<PlanTeam> result =
                getPlanTeams(input -> input.plan().eq(planId).and(input.team().eq(teamId)), connection);

        // No match gives an empty Optional and one match is returned. More than one match means
        // the plan/team pair is not unique in storage, and that is reported as a
        // PersistenceException rather than picking one.
        if (result.size() < 1)
        {
            return Optional.empty();
        }
        else if (result.size() == 1)
        {
            return Optional.of(result.iterator().next());
        }
        else
        {
            throw new PersistenceException(String.format("more than 1 plan teams found given the planId %s and teamId %s", planId, teamId));
        }
    }

    @Override
    public Collection<PlanTeam> getPlanTeamsByEntityId(final Set<Long> ids, final ConnectionAdapter connection)
            throws PersistenceException
    {
        // No empty-set guard here; the set goes straight into the IN predicate on the id column.
        return getPlanTeams(input -> input.id().in(ids), connection);
    }

    @Override
    public long removeIssueSources(final long planId,
                                   final Set<Long> issueSourceIds,
                                   final ConnectionAdapter connection)
            throws PersistenceException
    {
        return modificationPersistence.removeIssueSources(planId, issueSourceIds, connection);
    }

    // Shared read path for every lookup filtered on plan-team columns; the caller's function
    // receives the alias built here and returns the WHERE predicate.
    private Set<PlanTeam> getPlanTeams(
            final Function<QPlanTeam, Predicate> whereFunction,
            final ConnectionAdapter connection)
            throws PersistenceException
    {
        try
        {
            final QPlanTeam planTeam = planTeams.table(ALIAS);
            final QPlanTeamExcludedSprint sprints = excludedSprints.table("excluded");

            // Because of the left join, a team with no excluded sprints yields one row with a null
            // sprint. A team with three excluded sprints yields three rows that differ only in the
            // sprint column.
            final List<Tuple> tuples = connection.query()
                    .select(planTeam.id(),
                            planTeam.team(),
                            planTeam.plan(),
                            planTeam.schedulingMode(),
                            planTeam.issueSource(),
                            planTeam.velocity(),
                            planTeam.weeklyHours(),
                            planTeam.iterationLength(),
                            sprints.sprint(),
                            planTeam.capacityMeasurement()
                    )
                    .from(planTeam)
                    .leftJoin(sprints).on(planTeam.id().eq(sprints.planTeam()))
                    .where(whereFunction.apply(planTeam))
                    .fetch();

            // Rows are first bucketed per plan-team id, then each bucket becomes one PlanTeam.
            final Map<Long, List<Tuple>> groupedPlanTeams = getGroupedPlanTeams(planTeam, tuples);
            return getPlanTeams(planTeam, sprints, groupedPlanTeams);
        }
        catch (final Exception exception)
        {
            // Any failure, including a RuntimeException raised while building teams, is rethrown
            // as PersistenceException with the original as its cause.
            throw new PersistenceException(exception.getMessage(), exception);
        }
    }

    private Set<PlanTeamIdPair> getPlanTeamIdPairs(
            final Function<QPlanTeam, Predicate> whereFunction,
            final ConnectionAdapter connection
    ) throws PersistenceException
    {
        try
        {
            final QPlanTeam planTeam = planTeams.table(ALIAS);
            final List<Tuple> tuples = connection.query().select(
                    planTeam.plan(),
                    planTeam.team())
                    .from(planTeam)
                    .where(whereFunction.apply(planTeam))
                    .fetch();

            // A null plan or team value makes requireNonNull throw, and the catch below turns that
            // into a PersistenceException.
            return tuples.stream().map(tuple -> {
                final long planId = Objects.requireNonNull(tuple.get(planTeam.plan()));
                final long teamId = Objects.requireNonNull(tuple.get(planTeam.team()));
                return new PlanTeamIdPair(planId, teamId);
            }).collect(Collectors.toSet());
        }
        catch (Exception exception)
        {
            throw new PersistenceException(exception.getMessage(), exception);
        }
    }

    // Same select and grouping as the plan-team query, plus a left join to the plan table so the
    // caller's predicate can filter on plan columns such as the program id.
    private Set<PlanTeam> getPlanTeamsForPlan(
            final Function<QPlan, Predicate> whereFunction,
            final ConnectionAdapter connection)
            throws PersistenceException
    {
        try
        {
            final QPlanTeam planTeam = planTeams.table(ALIAS);
            final QPlanTeamExcludedSprint sprints = excludedSprints.table("excluded");
            final QPlan plan = plans.table("plan");

            // The column list matches the plan-team query exactly, so the same grouping and
            // building code can read these tuples.
            final List<Tuple> tuples = connection.query()
                    .select(planTeam.id(),
                            planTeam.team(),
                            planTeam.plan(),
                            planTeam.schedulingMode(),
                            planTeam.issueSource(),
                            planTeam.velocity(),
                            planTeam.weeklyHours(),
                            planTeam.iterationLength(),
                            sprints.sprint(),
                            planTeam.capacityMeasurement())
                    .from(planTeam)
                    .leftJoin(sprints).on(planTeam.id().eq(sprints.planTeam()))
                    .leftJoin(plan).on(planTeam.plan().eq(plan.id()))
                    .where(whereFunction.apply(plan))
                    .fetch();

            final Map<Long, List<Tuple>> groupedPlanTeams = getGroupedPlanTeams(planTeam, tuples);
            return getPlanTeams(planTeam, sprints, groupedPlanTeams);
        }
        catch (final Exception exception)
        {
            throw new PersistenceException(exception.getMessage(), exception);
        }
    }

    /**
     * Groups the retrieved plan team tuples, each carrying one excluded sprint, by planTeamId.
     *
     * @param planTeam       planTeam table
     * @param tuples         previously retrieved tuples for plan team table
     * @return               retrieved tuples, grouped by planTeamId
     */
    private Map<Long, List<Tuple>> getGroupedPlanTeams(final QPlanTeam planTeam, final List<Tuple> tuples)
            throws DataValidationException
    {
        // Grouping is unordered; the caller returns a HashSet, so result order is unspecified
        // either way.
        final Map<Long, List<Tuple>> groupedPlanTeams = new HashMap<>();

        for (final Tuple tuple : tuples)
        {
            // The id becomes the map key, so it is checked for null with Validation.notNull before
            // use.
            final Long id = Validation.notNull(tuple.get(planTeam.id()));
            // The first row for an id starts a new mutable list; later rows with the same id are
            // appended to it.
            if (groupedPlanTeams.containsKey(id))
            {
                groupedPlanTeams.get(id).add(tuple);
            }
            else
            {
                groupedPlanTeams.put(id, Lists.newArrayList(tuple));
            }
        }
        return groupedPlanTeams;
    }

    private Set<PlanTeam> getPlanTeams(final QPlanTeam planTeam,
                                       final QPlanTeamExcludedSprint sprints,
                                       final Map<Long, List<Tuple>> groupedPlanTeams)
    {
        final Set<PlanTeam> planTeams = new HashSet<>();
        for (final Map.Entry<Long, List<Tuple>> partition : groupedPlanTeams.entrySet())
        {
            // Every group holds at least one row, and all rows in a group share the plan-team
            // columns, so the first row supplies them.
            final Tuple partitionValue = partition.getValue().get(0);

            try
            {
                // Nullable columns are wrapped in Optional. The excluded sprints are gathered from
                // every row in the group, not only the first. Capacity measurement is parsed from
                // an Optional, so a null column still reaches the parser.
                planTeams.add(new DefaultPlanTeam.Builder(
                        partitionValue.get(planTeam.id()),
                        partitionValue.get(planTeam.team()),
                        partitionValue.get(planTeam.plan()),
                        SchedulingMode.parse(partitionValue.get(planTeam.schedulingMode())),
                        Optional.ofNullable(partitionValue.get(planTeam.issueSource())),
                        Optional.ofNullable(partitionValue.get(planTeam.velocity())),
                        Optional.ofNullable(partitionValue.get(planTeam.weeklyHours())),
                        Optional.ofNullable(partitionValue.get(planTeam.iterationLength())),
                        getExcludedSprints(partition.getValue(), sprints)
                        ,CapacityMeasurement.parse(Optional.ofNullable(partitionValue.get(planTeam.capacityMeasurement()))))
                        .build());
            }
            catch (DataValidationException e) {
                // The checked validation exception is wrapped so this loop can stay unchecked; the
                // calling query method catches it and rethrows it as PersistenceException.
                throw new RuntimeException(e);
            }
        }

        return planTeams;
    }

    // Collects the non-null sprint ids across one team's rows. For example, rows with sprints 11
    // and 12 give {11, 12}, and a single row with a null sprint gives an empty set.
    private static Set<Long> getExcludedSprints(List<Tuple> tuples, QPlanTeamExcludedSprint sprints)
    {
        Set<Long> excludedSprints = new HashSet<>();

        for (Tuple tuple : tuples)
        {
            final Long id = tuple.get(sprints.sprint());
            // A null here comes from the left join when the team has no excluded sprints, so it is
            // skipped rather than added.
            if (id != null )
            {
                excludedSprints.add(id);
            }
        }

        return excludedSprints;
    }

    private long addPlanTeamTransactional(final PlanTeamDescription description,
                                          final long planId,
                                          final ConnectionAdapter connection,
                                          final QPlanTeam planTeam)
            throws PersistenceException
    {
        try
        {
            // Team, scheduling mode (stored as its numeric id) and plan are always set; the
            // optional fields below are added only when present.
            final SQLInsertClause insert =
                    connection.query()
                            .insert(planTeam)
                            .set(planTeam.team(), description.getTeamId())
                            .set(planTeam.schedulingMode(), description.getSchedulingMode().getNumericId())
                            .set(planTeam.plan(), planId);
            // Absent optional values are left out of the insert entirely, so no column is
            // explicitly set to null.
            if (description.getIssueSource().isPresent())
            {
                insert.set(planTeam.issueSource(), description.getIssueSource().get());
            }
            if (description.getVelocity().isPresent())
            {
                insert.set(planTeam.velocity(), description.getVelocity().get());
            }
            if (description.getWeeklyHours().isPresent())
            {
                insert.set(planTeam.weeklyHours(), description.getWeeklyHours().get());
            }
            if (description.getIterationLength().isPresent())
            {
                insert.set(planTeam.iterationLength(), description.getIterationLength().get());
            }
            if (description.getCapacityMeasurement().isPresent())
            {
                // The capacity measurement is persisted as its numeric id, which the read path
                // turns back into a value with CapacityMeasurement.parse.
                insert.set(planTeam.capacityMeasurement(), description.getCapacityMeasurement().get().getNumericId());
            }

            // get the plan team id and create the excluded sprints for this plan team
            final long planTeamKey = databaseProvider.executeWithKey(connection, insert, Long.TYPE);
            // The excluded-sprint rows reference the new plan-team id, so they can only be written
            // after the insert; an empty set skips the call.
            if (!description.getExcludedSprints().isEmpty())
            {
                excludedSprintsPersistence.setExcludedSprintsForPlanTeam(connection, planTeamKey, description.getExcludedSprints());
            }

            return planTeamKey;
        }
        catch (Exception e)
        {
            // Failures from either the insert or the sprint write are rethrown as
            // PersistenceException with the original cause.
            throw new PersistenceException(e.getMessage(), e);
        }
    }
}
