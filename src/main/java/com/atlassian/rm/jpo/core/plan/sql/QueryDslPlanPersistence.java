/*
 * Reads and writes plans. Inserts create a bare PLAN row. Updates write only the fields a request
 * carries and may replace the plan's default estimates. Reads build either a full DeepPlan or a
 * lighter Plan. findAll loads the PLAN rows first, then batch-fetches issue sources, non-working
 * days, excluded versions and default estimates for the ids it found, and asks the exclusion
 * persistences separately for each plan's issue types, statuses and status categories. Option
 * columns hold numeric ids, which the parseNullable helpers turn back into values.
 */
package com.atlassian.rm.jpo.core.plan.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.core.NullableField;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.issuesource.IssueSourcePersistence;
import com.atlassian.rm.jpo.core.issuetypes.ExcludedIssueTypePersistence;
import com.atlassian.rm.jpo.core.nonworkingdays.NonWorkingDaysPersistence;
import com.atlassian.rm.jpo.core.nonworkingdays.data.NonWorkingDateRange;
import com.atlassian.rm.jpo.core.plan.CreatePlanRequest;
import com.atlassian.rm.jpo.core.plan.PlanPersistence;
import com.atlassian.rm.jpo.core.plan.SupportedConfigurableDateFieldParsers;
import com.atlassian.rm.jpo.core.plan.TimeZones;
import com.atlassian.rm.jpo.core.plan.UpdatePlanRequest;
import com.atlassian.rm.jpo.core.plan.data.ConfigurableField;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.plan.data.DefaultDefaultEstimate;
import com.atlassian.rm.jpo.core.plan.data.DefaultEstimate;
import com.atlassian.rm.jpo.core.plan.data.DefaultProgramPlan;
import com.atlassian.rm.jpo.core.plan.data.DependencyModeOption;
import com.atlassian.rm.jpo.core.plan.data.HierarchyLevelToDefaultEstimateMap;
import com.atlassian.rm.jpo.core.plan.data.IssueInferredDateSelection;
import com.atlassian.rm.jpo.core.plan.data.Plan;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.plan.data.SchedulingVerbosity;
import com.atlassian.rm.jpo.core.plan.data.UnestimatedIssuesOption;
import com.atlassian.rm.jpo.core.plan.data.WeekdayConfiguration;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.atlassian.rm.jpo.core.plan.schema.QPlanDefaultEstimate;
import com.atlassian.rm.jpo.core.plan.schema.QPlanDefaultEstimateFactory;
import com.atlassian.rm.jpo.core.plan.schema.QPlanFactory;
import com.atlassian.rm.jpo.core.scheduling.jobs.OnDemandPlanConfiguration;
import com.atlassian.rm.jpo.core.status.ExcludedStatusPersistence;
import com.atlassian.rm.jpo.core.statuscategory.ExcludedStatusCategoryPersistence;
import com.atlassian.rm.jpo.core.version.ExcludedVersionPersistence;
import com.google.gson.Gson;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.Predicate;
import com.querydsl.sql.dml.SQLUpdateClause;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stores plans in the PLAN table and their default estimates in PLAN_DEFAULT_ESTIMATE. Reads add
 * the plan's issue sources, exclusions and non-working days from their persistences. The weekday
 * configuration is stored as "MONDAY=8.0,TUESDAY=8.0", the calculation configuration as JSON.
 */
@Component ("com.atlassian.rm.jpo.core.plan.sql.QueryDslPlanPersistence")
public class QueryDslPlanPersistence implements PlanPersistence
{
    // One shared Gson instance turns the calculation configuration into JSON on update and back
    // into OnDemandPlanConfiguration on read.
    private static final Gson GSON = new Gson();

    private final DatabaseProvider databaseProvider;
    private final QPlanFactory planFactory;
    private final QPlanDefaultEstimateFactory defaultEstimateFactory;
    private final IssueSourcePersistence issueSourcePersistence;
    private final NonWorkingDaysPersistence nonWorkingDaysPersistence;
    private final ExcludedVersionPersistence excludedVersionPersistence;
    private final ExcludedIssueTypePersistence excludedIssueTypePersistence;
    private final ExcludedStatusPersistence excludedStatusPersistence;
    private final ExcludedStatusCategoryPersistence excludedStatusCategoryPersistence;

    @Autowired
    public QueryDslPlanPersistence(final DatabaseProvider databaseProvider, final QPlanFactory planFactory,
                                   final QPlanDefaultEstimateFactory defaultEstimateFactory,
                                   final IssueSourcePersistence issueSourcePersistence,
                                   final NonWorkingDaysPersistence nonWorkingDaysPersistence,
                                   final ExcludedVersionPersistence excludedVersionPersistence,
                                   final ExcludedIssueTypePersistence excludedIssueTypePersistence,
                                   final ExcludedStatusPersistence excludedStatusPersistence,
                                   final ExcludedStatusCategoryPersistence excludedStatusCategoryPersistence)
    {
        this.databaseProvider = databaseProvider;
        this.planFactory = planFactory;
        this.defaultEstimateFactory = defaultEstimateFactory;
        this.issueSourcePersistence = issueSourcePersistence;
        this.nonWorkingDaysPersistence = nonWorkingDaysPersistence;
        this.excludedVersionPersistence = excludedVersionPersistence;
        this.excludedIssueTypePersistence = excludedIssueTypePersistence;
        this.excludedStatusPersistence = excludedStatusPersistence;
        this.excludedStatusCategoryPersistence = excludedStatusCategoryPersistence;
    }

    @Override
    public long insertPlan(final CreatePlanRequest request, final ConnectionAdapter connection) throws Exception
    {
        final QPlan plan = planFactory.table();
        // The insert writes only the title, planning unit, program, portfolio version, a false
        // multi-scenario flag and the creation time. Every other column is left out of the insert
        // and can be set later through updatePlan. executeWithKey returns the generated id as a
        // Long.
        return databaseProvider.executeWithKey(connection, connection.query().insert(plan)
                .set(plan.title(), request.getTitle().orElse(null))
                .set(plan.planningUnit(), request.getPlanningUnit().name())
                .set(plan.programId(), request.getProgramId().orElse(null))
                .set(plan.portfolioPlanVersion(), PortfolioPlanVersion.toOptionalId(request.getPortfolioPlanVersion()).orElse(null))
                .set(plan.multiScenarioEnabled(), false)
                .set(plan.createdTimestamp(), System.currentTimeMillis()), Long.class);
    }

    @Override
    public void updatePlan(final UpdatePlanRequest request, final ConnectionAdapter connection) throws Exception
    {
        final QPlan plan = planFactory.table();
        // One UPDATE clause collects every column the request carries. A field absent from the
        // request leaves its column alone, while a present field with no value writes NULL (see
        // set).
        final SQLUpdateClause update = connection.query().update(plan).where(plan.id().eq(request.getId()));
        set(update, plan.title(), request.getTitle(), Function.identity());
        // Planning unit is a plain Optional rather than a NullableField, so it can be changed but
        // never cleared; it is stored by its name().
        if (request.getPlanningUnit().isPresent())
        {
            update.set(plan.planningUnit(), request.getPlanningUnit().get().name());
        }
        set(update, plan.heuristicThreshold(), request.getHeuristicThreshold(), Function.identity());
        set(update, plan.globalSprintLength(), request.getGlobalSprintLength(), Function.identity());
        set(update, plan.defaultTeamWeeklyCapacity(), request.getDefaultTeamWeeklyCapacity(), Function.identity());
        set(update, plan.globalDefaultVelocity(), request.getGlobalDefaultVelocity(), Function.identity());
        set(update, plan.hasSprintConstraint(), request.getHasSprintConstraint(), Function.identity());
        set(update, plan.syncStartEnabled(), request.getSyncStartEnabled(), Function.identity());
        set(update, plan.strictStageDivision(), request.getStrictStageDivision(), Function.identity());
        set(update, plan.multiScenarioEnabled(), request.getMultiScenarioEnabled(), Function.identity());
        set(update, plan.minLoadUnstrEpics(), request.getMinLoadUnstrEpics(), Function.identity());
        set(update, plan.maxResourcesPerStory(), request.getMaxResourcesPerStory(), Function.identity());
        set(update, plan.assigneeSchedulingLevel(), request.getAssigneeSchedulingLevel(), Function.identity());
        set(update, plan.schedulingVerbosity(), request.getSchedulingVerbosity(), SchedulingVerbosity::getNumericId);
        set(update, plan.hoursPerDay(), request.getHoursPerDay(), Function.identity());
        set(update, plan.weekdayConfiguration(), request.getWeekdayConfiguration(), QueryDslPlanPersistence::toStoredForm);
        set(update, plan.commitIssueAssignee(), request.getCommitIssueAssignee(), Function.identity());
        set(update, plan.unestimatedIssuesOption(), request.getUnestimatedIssuesOption(), UnestimatedIssuesOption::getNumericId);
        set(update, plan.schedulingStartCustomField(), request.getSchedulingStartCustomField(), Function.identity());
        set(update, plan.schedulingEndCustomField(), request.getSchedulingEndCustomField(), Function.identity());
        set(update, plan.dependencyModeOption(), request.getDependencyModeOption(), DependencyModeOption::getNumericId);
        set(update, plan.timeZoneId(), request.getTimeZone(), zone -> zone.getID());
        set(update, plan.programId(), request.getProgramId(), Function.identity());
        set(update, plan.portfolioPlanVersion(), request.getPortfolioPlanVersion(), PortfolioPlanVersion::getNumericId);
        set(update, plan.includeCompletedIssuesFor(), request.getIncludeCompletedIssuesFor(), Function.identity());
        set(update, plan.calculationConfiguration(), request.getCalculationConfiguration(), GSON::toJson);
        set(update, plan.issueInferredDateSelection(), request.getIssueInferredDateSelection(), IssueInferredDateSelection::getNumericId);
        set(update, plan.rankAgainstStories(), request.getRankAgainstStories(), Function.identity());
        set(update, plan.baselineStartFieldId(), request.getBaselineStartFieldId(), Function.identity());
        set(update, plan.baselineEndFieldId(), request.getBaselineEndFieldId(), Function.identity());
        // A request that carries no plan fields leaves the clause empty, and skipping execute
        // avoids issuing an UPDATE with nothing to set.
        if (!update.isEmpty())
        {
            update.execute();
        }
        // Default estimates live in their own table. They are replaced as a whole whenever the
        // request carries a map, even if no plan column changed, and stay untouched when it
        // carries none.
        if (request.getHierarchyLevelToDefaultEstimateMap().isPresent())
        {
            setDefaultEstimates(connection, request.getId(), request.getHierarchyLevelToDefaultEstimateMap().get());
        }
    }

    // Applies the NullableField convention. An empty outer Optional means the field was not sent,
    // so the column is skipped. A present field whose value is empty writes NULL. Otherwise the
    // value passes through toColumnValue; for example, a present SchedulingVerbosity goes through
    // getNumericId and its numeric id is stored.
    private static <V, T> void set(final SQLUpdateClause update, final Path<T> column,
                                   final Optional<NullableField<V>> field, final Function<V, T> toColumnValue)
    {
        if (field.isPresent())
        {
            update.set(column, field.get().getValue().map(toColumnValue).orElse(null));
        }
    }

    // Replaces all of the plan's default estimate rows. The delete first removes every old
    // hierarchy level, so a level missing from the new map disappears and an empty map leaves the
    // plan with none. One INSERT runs per map entry, keyed by level, and an unset time or
    // story-point estimate is stored as NULL.
    private void setDefaultEstimates(final ConnectionAdapter connection, final long planId,
                                     final HierarchyLevelToDefaultEstimateMap estimates)
    {
        final QPlanDefaultEstimate table = defaultEstimateFactory.table();
        connection.query().delete(table).where(table.plan().eq(planId)).execute();
        for (Map.Entry<Integer, DefaultEstimate> entry : estimates.entrySet())
        {
            connection.query().insert(table)
                    .set(table.plan(), planId)
                    .set(table.hierarchyLevel(), entry.getKey())
                    .set(table.timeEstimate(), entry.getValue().getTimeEstimate().orElse(null))
                    .set(table.storyPointsEstimate(), entry.getValue().getStoryPointsEstimate().orElse(null))
                    .execute();
        }
    }

    @Override
    public Optional<DeepPlan> get(final long id) throws Exception
    {
        // Reuses the batch read with a single id, so a missing plan yields an empty Optional.
        return findAll(Collections.singleton(id)).stream().findFirst();
    }

    @Override
    public Set<DeepPlan> findAll(final Set<Long> ids) throws Exception
    {
        // An empty id set returns at once, which also keeps an empty IN list out of the SQL.
        if (ids.isEmpty())
        {
            return Collections.emptySet();
        }
        return databaseProvider.run(connection -> {
            final QPlan plan = planFactory.table();
            // Rows come back ordered by ascending id, and the LinkedHashSets below keep that order
            // in both the found ids and the result.
            final List<Tuple> rows = connection.query().select(plan.all()).from(plan)
                    .where(plan.id().in(ids)).orderBy(plan.id().asc()).fetch();
            // Only ids that matched a row are passed on, so unknown ids in the request cost no
            // lookups and produce no plan.
            final Set<Long> foundIds = new LinkedHashSet<>();
            for (Tuple row : rows)
            {
                foundIds.add(row.get(plan.id()));
            }
            // Each of these four lookups takes all found ids at once and returns a map keyed by
            // plan id. A plan with no entry gets an empty list, set or map below.
            final Map<Long, List<IssueSource>> issueSources = issueSourcePersistence.getForPlans(connection, foundIds);
            final Map<Long, List<NonWorkingDateRange>> nonWorkingDays = nonWorkingDaysPersistence.getForPlans(foundIds, connection);
            final Map<Long, Set<Long>> excludedVersions = excludedVersionPersistence.getExcludedVersionsByPlans(foundIds);
            final Map<Long, HierarchyLevelToDefaultEstimateMap> defaultEstimates = getDefaultEstimates(connection, foundIds);
            final Set<DeepPlan> plans = new LinkedHashSet<>();
            // Issue types, statuses and status categories are read with one call per plan, so
            // their cost grows with the number of plans, unlike the batched maps above.
            for (Tuple row : rows)
            {
                final long planId = row.get(plan.id());
                plans.add(toDeepPlan(plan, row)
                        .setIssueSources(issueSources.getOrDefault(planId, Collections.emptyList()))
                        .setNonWorkingDays(nonWorkingDays.getOrDefault(planId, Collections.emptyList()))
                        .setExcludedVersions(excludedVersions.getOrDefault(planId, Collections.emptySet()))
                        .setExcludedIssueTypes(excludedIssueTypePersistence.getExcludedIssueTypesForPlan(planId))
                        .setExcludedStatuses(excludedStatusPersistence.getExcludedStatusesForPlan(planId))
                        .setExcludedStatusCategories(excludedStatusCategoryPersistence.getExcludedStatusCategoriesForPlan(planId))
                        .setHierarchyLevelToDefaultEstimateMap(
                                defaultEstimates.getOrDefault(planId, new HierarchyLevelToDefaultEstimateMap()))
                        .build());
            }
            return plans;
        });
    }

    // Groups PLAN_DEFAULT_ESTIMATE rows by plan id and creates a plan's map on its first row; a
    // plan with no rows is absent from the result, and findAll then supplies an empty map. For
    // example, rows (7, level 1, 480, null) and (7, level 0, null, 3.0) give plan 7 a map where
    // level 1 holds a time estimate of 480 and level 0 holds 3.0 story points. If two rows share a
    // plan and level, the later one overwrites the earlier.
    private Map<Long, HierarchyLevelToDefaultEstimateMap> getDefaultEstimates(final ConnectionAdapter connection,
                                                                           final Collection<Long> planIds)
    {
        final QPlanDefaultEstimate table = defaultEstimateFactory.table();
        final Map<Long, HierarchyLevelToDefaultEstimateMap> estimates = new HashMap<>();
        for (Tuple row : connection.query().select(table.all()).from(table).where(table.plan().in(planIds)).fetch())
        {
            estimates.computeIfAbsent(row.get(table.plan()), planId -> new HierarchyLevelToDefaultEstimateMap())
                    .put(row.get(table.hierarchyLevel()), new DefaultDefaultEstimate(
                            Optional.ofNullable(row.get(table.timeEstimate())),
                            Optional.ofNullable(row.get(table.storyPointsEstimate()))));
        }
        return estimates;
    }

    // Maps one PLAN row to a builder and wraps nullable columns in Optional. Numeric option
    // columns go through each type's parseNullable, and the time zone id goes through TimeZones.
    // The planning unit is read with PlanningUnit.valueOf, so that column must hold a valid enum
    // name and must not be null. The caller adds the related collections before calling build.
    private static DeepPlan.Builder toDeepPlan(final QPlan plan, final Tuple row) throws DataValidationException
    {
        return new DeepPlan.Builder()
                .setId(row.get(plan.id()))
                .setTitle(Optional.ofNullable(row.get(plan.title())))
                .setPlanningUnit(PlanningUnit.valueOf(row.get(plan.planningUnit())))
                .setHeuristicThreshold(Optional.ofNullable(row.get(plan.heuristicThreshold())))
                .setGlobalSprintLength(Optional.ofNullable(row.get(plan.globalSprintLength())))
                .setDefaultTeamWeeklyCapacity(Optional.ofNullable(row.get(plan.defaultTeamWeeklyCapacity())))
                .setGlobalDefaultVelocity(Optional.ofNullable(row.get(plan.globalDefaultVelocity())))
                .setHasSprintConstraint(Optional.ofNullable(row.get(plan.hasSprintConstraint())))
                .setSyncStartEnabled(Optional.ofNullable(row.get(plan.syncStartEnabled())))
                .setStrictStageDivision(Optional.ofNullable(row.get(plan.strictStageDivision())))
                .setMultiScenarioEnabled(Optional.ofNullable(row.get(plan.multiScenarioEnabled())))
                .setMinLoadUnstrEpics(Optional.ofNullable(row.get(plan.minLoadUnstrEpics())))
                .setMaxResourcesPerStory(Optional.ofNullable(row.get(plan.maxResourcesPerStory())))
                .setAssigneeSchedulingLevel(Optional.ofNullable(row.get(plan.assigneeSchedulingLevel())))
                .setSchedulingVerbosity(Optional.ofNullable(SchedulingVerbosity.parseNullable().apply(row.get(plan.schedulingVerbosity()))))
                .setHoursPerDay(Optional.ofNullable(row.get(plan.hoursPerDay())))
                .setWeekdayConfiguration(fromStoredForm(row.get(plan.weekdayConfiguration())))
                .setCommitIssueAssignee(Optional.ofNullable(row.get(plan.commitIssueAssignee())))
                .setUnestimatedIssuesOption(Optional.ofNullable(UnestimatedIssuesOption.parseNullable().apply(row.get(plan.unestimatedIssuesOption()))))
                .setDependencyModeOption(Optional.ofNullable(DependencyModeOption.parseNullable().apply(row.get(plan.dependencyModeOption()))))
                .setProgramId(Optional.ofNullable(row.get(plan.programId())))
                .setTimeZone(Optional.ofNullable(TimeZones.parseNullable().apply(row.get(plan.timeZoneId()))))
                .setSchedulingStartCustomField(Optional.ofNullable(row.get(plan.schedulingStartCustomField())))
                .setSchedulingEndCustomField(Optional.ofNullable(row.get(plan.schedulingEndCustomField())))
                .setPortfolioPlanVersion(PortfolioPlanVersion.parseNullable(row.get(plan.portfolioPlanVersion())))
                .setIncludeCompletedIssuesFor(Optional.ofNullable(row.get(plan.includeCompletedIssuesFor())))
                .setCalculationConfiguration(Optional.ofNullable(row.get(plan.calculationConfiguration()))
                        .map(json -> GSON.fromJson(json, OnDemandPlanConfiguration.class)))
                .setIssueInferredDateSelection(Optional.ofNullable(
                        IssueInferredDateSelection.parseNullable().apply(row.get(plan.issueInferredDateSelection()))))
                .setRankAgainstStories(Optional.ofNullable(row.get(plan.rankAgainstStories())))
                .setBaselineStartField(parseField(row.get(plan.baselineStartFieldId()), true))
                .setBaselineEndField(parseField(row.get(plan.baselineEndFieldId()), false))
                .setCreatedTimestamp(Optional.ofNullable(row.get(plan.createdTimestamp())));
    }

    // A null field id means no baseline field is configured. Otherwise the flag picks the start or
    // end parser, which turns the id into a ConfigurableField and may throw
    // DataValidationException.
    private static Optional<ConfigurableField> parseField(final String fieldId, final boolean start)
            throws DataValidationException
    {
        if (fieldId == null)
        {
            return Optional.empty();
        }
        return Optional.of(start
                ? SupportedConfigurableDateFieldParsers.BASELINE_START_PARSER.parseBaselineFieldId(fieldId)
                : SupportedConfigurableDateFieldParsers.BASELINE_END_PARSER.parseBaselineFieldId(fieldId));
    }

    // Joins day=hours pairs with commas, in the map's iteration order. For example, Monday and
    // Tuesday at 8 hours give MONDAY=8.0,TUESDAY=8.0, with the hours written by Double's toString.
    // An empty map gives an empty string, which fromStoredForm reads back as an empty
    // configuration.
    private static String toStoredForm(final WeekdayConfiguration configuration)
    {
        final List<String> days = new ArrayList<>();
        for (Map.Entry<DayOfWeek, Double> entry : configuration.getWorkingHours().entrySet())
        {
            days.add(entry.getKey().name() + "=" + entry.getValue());
        }
        return String.join(",", days);
    }

    // Parses the toStoredForm text back into an EnumMap, which orders days Monday to Sunday
    // whatever the stored order. Empty pieces, such as those from a trailing comma or an empty
    // string, are skipped, and a NULL column gives an empty Optional rather than a configuration.
    // A piece without '=' throws on the array index, an unknown day name throws from
    // DayOfWeek.valueOf, and bad hours throw from Double.valueOf.
    private static Optional<WeekdayConfiguration> fromStoredForm(final String storedForm) throws DataValidationException
    {
        if (storedForm == null)
        {
            return Optional.empty();
        }
        final Map<DayOfWeek, Double> workingHours = new EnumMap<>(DayOfWeek.class);
        for (String day : storedForm.split(","))
        {
            if (!day.isEmpty())
            {
                final String[] parts = day.split("=");
                workingHours.put(DayOfWeek.valueOf(parts[0]), Double.valueOf(parts[1]));
            }
        }
        return Optional.of(WeekdayConfiguration.create(workingHours));
    }

    @Override
    public Set<Plan> getPlans(final Set<Long> ids) throws Exception
    {
        // Returns early on an empty set, which keeps an empty IN list out of the query.
        if (ids.isEmpty())
        {
            return Collections.emptySet();
        }
        // The predicate is built from a separate QPlan instance. It still refers to the table
        // queried in getPlans, because both instances come from the factory's default alias.
        return getPlans(planFactory.table().id().in(ids));
    }

    @Override
    public Set<Plan> getPlansByProgramId(final Long programId) throws Exception
    {
        final QPlan plan = planFactory.table();
        // A null program id selects plans with no program through IS NULL, since an equality
        // comparison with NULL matches no row.
        return getPlans(programId == null ? plan.programId().isNull() : plan.programId().eq(programId));
    }

    // Reads only id, title, program and portfolio version, so the returned Plans are
    // DefaultProgramPlan objects ordered by id, lighter than the DeepPlans from findAll.
    private Set<Plan> getPlans(final Predicate where) throws Exception
    {
        return databaseProvider.run(connection -> {
            final QPlan plan = planFactory.table();
            final Set<Plan> plans = new LinkedHashSet<>();
            for (Tuple row : connection.query().select(plan.id(), plan.title(), plan.programId(), plan.portfolioPlanVersion())
                    .from(plan).where(where).orderBy(plan.id().asc()).fetch())
            {
                plans.add(new DefaultProgramPlan.Builder()
                        .setId(row.get(plan.id()))
                        .setTitle(Optional.ofNullable(row.get(plan.title())))
                        .setProgramId(Optional.ofNullable(row.get(plan.programId())))
                        .setPortfolioPlanVersion(PortfolioPlanVersion.parseNullable(row.get(plan.portfolioPlanVersion())))
                        .build());
            }
            return plans;
        });
    }

    @Override
    public Set<Long> getPlanIdsWithNoProgram() throws Exception
    {
        return databaseProvider.run(connection -> {
            final QPlan plan = planFactory.table();
            // Uses the same IS NULL filter as getPlansByProgramId with a null id, but returns only
            // the ids, in ascending order.
            return new LinkedHashSet<>(connection.query().select(plan.id()).from(plan)
                    .where(plan.programId().isNull()).orderBy(plan.id().asc()).fetch());
        });
    }

    @Override
    public List<Long> getAllPlanIds() throws Exception
    {
        return databaseProvider.run(connection -> {
            final QPlan plan = planFactory.table();
            return connection.query().select(plan.id()).from(plan).orderBy(plan.id().asc()).fetch();
        });
    }

    @Override
    public Set<Long> getPlanIds(final Set<Long> ids) throws Exception
    {
        if (ids.isEmpty())
        {
            return Collections.emptySet();
        }
        return databaseProvider.run(connection -> {
            final QPlan plan = planFactory.table();
            // Returns the subset of the given ids that exist as plans. There is no orderBy, so the
            // set follows whatever order the database returns.
            return new LinkedHashSet<>(connection.query().select(plan.id()).from(plan).where(plan.id().in(ids)).fetch());
        });
    }

    @Override
    public boolean planExists(final long id) throws Exception
    {
        // Checks existence through getPlanIds with a single id, which runs on its own connection
        // from the provider.
        return !getPlanIds(Collections.singleton(id)).isEmpty();
    }
}
