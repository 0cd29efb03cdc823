/*
 * Each public entry point builds a Query, which pairs the data configuration and filter with a
 * Scope of projects, sources and exclusions, and hands it to load. load searches the index,
 * fetches the issues, lays scenario rows over them, records for each Candidate every reason it is
 * left out, and returns the candidates in rank order. A candidate with no reasons is matched.
 * Counts stop at that point, while respond cuts the matched list, builds the issues, and fetches
 * unreturned parents and link ends through a second, relaxed load. analyse runs the same load over
 * every issue to report the reasons for one issue and its relatives, and Query.scenarioRowKeys is
 * filled at the start of each load for the index search that follows.
 */
package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.bridges.lucene.Document;
import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.env.lucene.EnvironmentIndexService;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.basics.issue.IssueAssignment;
import com.atlassian.rm.jpo.basics.issue.IssueDescription;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.configuration.ConfigurationService;
import com.atlassian.rm.jpo.core.issue.data.DefaultIssueBuilder;
import com.atlassian.rm.jpo.core.issue.data.DefaultIssueDescriptionBuilder;
import com.atlassian.rm.jpo.core.issuesource.context.IssueSourceContextService;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.plantheme.PlanThemePersistence;
import com.atlassian.rm.jpo.core.rank.IssueDomainKeyRankService;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueService;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssueDescription;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.ScenarioIssueLabel;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.FatIssueStub;
import com.atlassian.rm.jpo.env.issuestatus.EnvironmentIssueStatusService;
import com.atlassian.rm.jpo.env.issuestatus.IssueStatus;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNaming;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNamingDefinition;
import com.atlassian.rm.jpo.issueloading.lucene.issue.calculation.AssignmentDocumentReader;
import com.atlassian.rm.jpo.issueloading.lucene.issue.calculation.CalculationIndexService;
import com.atlassian.rm.jpo.issueloading.lucene.issue.calculation.ProcessedSchedulingSolution;
import com.atlassian.rm.jpo.issueloading.lucene.issue.common.IssueIndex;
import com.atlassian.rm.jpo.issueloading.lucene.issue.configuration.LuceneIssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.lucene.issue.configuration.LuceneIssueQueryDataConfigurationBuilder;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Loads the issues of a plan. The plan's issue sources decide which projects are searched in the
 * environment's issue index; the plan's exclusions (releases, issue types, statuses, status
 * categories, issues excluded from the plan) and the completed statuses decide which issues are
 * left out, unless the data configuration asks for them. A scenario's issue rows are laid over the
 * Jira values (added issues join, deleted ones drop out), the assignments of the latest
 * calculation are joined through its index, and the result is ordered by rank and cut at the
 * configured issue limit.
 */
@Component("com.atlassian.rm.jpo.issueloading.DefaultIssueService")
public class DefaultIssueService implements IssueService
{
    /**
     * Ids that statusCategories gives each status and that reasons compares with the plan's
     * excluded status categories; any category other than done and in progress gets the to-do id.
     */
    private static final long DONE_CATEGORY_ID = 3L;
    private static final long TO_DO_CATEGORY_ID = 2L;
    private static final long IN_PROGRESS_CATEGORY_ID = 4L;

    private final PlanService planService;
    private final IssueSourceContextService issueSourceContextService;
    private final EnvironmentIndexService environmentIndexService;
    private final IssueFieldNaming issueFieldNaming;
    private final EnvironmentIssueService environmentIssueService;
    private final EnvironmentIssueStatusService issueStatusService;
    private final EnvironmentIssuePropertyService issuePropertyService;
    private final IssueEnrichmentLoader enrichmentLoader;
    private final ScenarioIssueService scenarioIssueService;
    private final CalculationIndexService calculationIndexService;
    private final AssignmentDocumentReader assignmentDocumentReader;
    private final IssueDomainKeyRankService rankService;
    private final PlanThemePersistence planThemePersistence;
    private final DatabaseProvider databaseProvider;
    private final ConfigurationService configurationService;

    @Autowired
    public DefaultIssueService(final PlanService planService, final IssueSourceContextService issueSourceContextService,
                               final EnvironmentIndexService environmentIndexService, final IssueFieldNaming issueFieldNaming,
                               final EnvironmentIssueService environmentIssueService,
                               final EnvironmentIssueStatusService issueStatusService,
                               final EnvironmentIssuePropertyService issuePropertyService,
                               final IssueEnrichmentLoader enrichmentLoader, final ScenarioIssueService scenarioIssueService,
                               final CalculationIndexService calculationIndexService,
                               final AssignmentDocumentReader assignmentDocumentReader,
                               final IssueDomainKeyRankService rankService, final PlanThemePersistence planThemePersistence,
                               final DatabaseProvider databaseProvider, final ConfigurationService configurationService)
    {
        this.planService = planService;
        this.issueSourceContextService = issueSourceContextService;
        this.environmentIndexService = environmentIndexService;
        this.issueFieldNaming = issueFieldNaming;
        this.environmentIssueService = environmentIssueService;
        this.issueStatusService = issueStatusService;
        this.issuePropertyService = issuePropertyService;
        this.enrichmentLoader = enrichmentLoader;
        this.scenarioIssueService = scenarioIssueService;
        this.calculationIndexService = calculationIndexService;
        this.assignmentDocumentReader = assignmentDocumentReader;
        this.rankService = rankService;
        this.planThemePersistence = planThemePersistence;
        this.databaseProvider = databaseProvider;
        this.configurationService = configurationService;
    }

    @Override
    public IssueServiceResponse getIssues(final long planId, final Optional<Long> programId, final Optional<Long> scenarioId,
                                          final IssueQueryDataConfiguration dataConfiguration, final IssueQueryFilter filter,
                                          final Optional<Map<String, List<IssueAnnotation>>> annotations) throws Exception
    {
        // An unknown plan fails with a validation error; the scope comes from the plan's sources
        // and exclusions.
        final DeepPlan plan = getPlan(planId);
        final Query query = new Query(Optional.of(plan), programId, scenarioId, dataConfiguration, filter,
                planScope(plan, scenarioId));
        // Only this entry point passes annotations on to the built issues.
        return respond(query, load(query), annotations);
    }

    @Override
    public IssueServiceResponse getIssues(final Scenario scenario, final IssueQueryDataConfiguration dataConfiguration,
                                          final IssueQueryFilter filter) throws Exception
    {
        // Delegates with no program and no annotations.
        return getIssues(scenario.getPlanId(), Optional.empty(), Optional.of(scenario.getScenarioId()), dataConfiguration,
                filter, Optional.empty());
    }

    @Override
    public IssueServiceResponse getIssues(final Optional<Long> planId, final Optional<Long> scenarioId,
                                          final List<IssueSource> issueSources, final Set<Long> excludedVersions,
                                          final IssueQueryDataConfiguration dataConfiguration,
                                          final IssueQueryFilter filter) throws Exception
    {
        // Without a plan the scenario id is dropped too, so scenario rows and scenario ranks are
        // left out and only the given sources decide the scope.
        final Optional<DeepPlan> plan = planId.isPresent() ? planService.getDeepPlanWithoutPermissionChecks(planId.get())
                : Optional.empty();
        final Query query = new Query(plan, Optional.empty(), plan.isPresent() ? scenarioId : Optional.empty(),
                dataConfiguration, filter, sourceScope(scenarioId, issueSources, excludedVersions));
        return respond(query, load(query), Optional.empty());
    }

    @Override
    public Optional<Long> countIssues(final Scenario scenario, final IssueQueryDataConfiguration dataConfiguration,
                                      final IssueQueryFilter filter) throws Exception
    {
        final DeepPlan plan = getPlan(scenario.getPlanId());
        final Query query = new Query(Optional.of(plan), Optional.empty(), Optional.of(scenario.getScenarioId()),
                withoutExtras(dataConfiguration), filter, planScope(plan, Optional.of(scenario.getScenarioId())));
        // Counts every matched issue without the issue limit, since respond is not called, and the
        // Optional is always present.
        return Optional.of((long) matched(load(query)).size());
    }

    @Override
    public long countIssues(final List<IssueSource> issueSources, final Set<Long> excludedVersions,
                            final IssueQueryDataConfiguration dataConfiguration, final IssueQueryFilter filter) throws Exception
    {
        // With no plan and no scenario, neither scenario rows nor plan exclusions apply; only the
        // given sources and excluded versions decide.
        final Query query = new Query(Optional.empty(), Optional.empty(), Optional.empty(), withoutExtras(dataConfiguration),
                filter, sourceScope(Optional.empty(), issueSources, excludedVersions));
        return matched(load(query)).size();
    }

    @Override
    public Set<IssueAnalysisResult> analyse(final Scenario scenario, final IssueQueryDataConfiguration dataConfiguration,
                                            final IssueQueryFilter filter, final String issueKey) throws Exception
    {
        final DeepPlan plan = getPlan(scenario.getPlanId());
        final Scope scope = planScope(plan, Optional.of(scenario.getScenarioId()));
        // Issue links are loaded even when the caller did not ask for them, because they give the
        // LINKED relations.
        final IssueQueryDataConfiguration configuration = IssueQueryDataConfigurationBuilder.builder(withoutExtras(dataConfiguration))
                .setIncludeIssueLinks(true)
                .build();
        // An empty filter is used, so the caller's item keys do not limit what is loaded; they
        // only add FILTERED further down.
        final Query query = new Query(Optional.of(plan), Optional.empty(), Optional.of(scenario.getScenarioId()),
                configuration, IssueQueryFilterBuilder.builder().build(), scope);
        // Every issue is loaded whether its project is covered or not, so that the reasons can be
        // told; coverage is a reason like the others.
        final Map<String, Candidate> candidates = load(query, true);
        // null means the caller named no item keys, so nothing is marked FILTERED on that ground.
        final Set<String> wanted = filter.getItemKeys().orElse(null) == null ? null : filter.getItemKeys().get();

        // Insertion order sets the result order: the issue, then its ancestors from the nearest
        // up, then descendants level by level, then linked issues.
        final Map<String, IssueAnalysisResult.Relation> relations = new LinkedHashMap<>();
        relations.put(issueKey, IssueAnalysisResult.Relation.SELF);
        if (candidates.containsKey(issueKey))
        {
            Optional<String> parent = candidates.get(issueKey).values.getParent().getValue();
            // Walks up the parent chain; the containsKey check stops at a cycle, and the walk ends
            // at a parent that was not loaded, which is still recorded. Example: A under B under C
            // gives A SELF and both B and C ANCESTOR.
            while (parent.isPresent() && !relations.containsKey(parent.get()))
            {
                relations.put(parent.get(), IssueAnalysisResult.Relation.ANCESTOR);
                parent = candidates.containsKey(parent.get()) ? candidates.get(parent.get()).values.getParent().getValue()
                        : Optional.empty();
            }
            // Breadth-first search for descendants: each key taken from the queue is checked
            // against every candidate's parent, so the cost grows with the candidates times the
            // descendants. A key that is already related, such as an ancestor in a cycle, is not
            // added again.
            final List<String> queue = new ArrayList<>();
            queue.add(issueKey);
            while (!queue.isEmpty())
            {
                final String next = queue.remove(0);
                for (Candidate candidate : candidates.values())
                {
                    if (candidate.values.getParent().getValue().map(next::equals).orElse(false)
                            && !relations.containsKey(candidate.itemKey))
                    {
                        relations.put(candidate.itemKey, IssueAnalysisResult.Relation.DESCENDANT);
                        queue.add(candidate.itemKey);
                    }
                }
            }
            // Links come from the issue's own index document, so a scenario-added issue has none.
            // putIfAbsent keeps the ancestor or descendant relation of an issue that is also
            // linked.
            for (SimpleIssueLink link : candidates.get(issueKey).links)
            {
                // The related issue is whichever end of the link is not the issue itself.
                final String other = link.getSourceItemKey().equals(issueKey) ? link.getTargetItemKey() : link.getSourceItemKey();
                relations.putIfAbsent(other, IssueAnalysisResult.Relation.LINKED);
            }
        }

        final Set<IssueAnalysisResult> results = new LinkedHashSet<>();
        for (Map.Entry<String, IssueAnalysisResult.Relation> entry : relations.entrySet())
        {
            final Candidate candidate = candidates.get(entry.getKey());
            // A related key that load did not return, such as a parent missing from the index, is
            // reported only as NOT_FOUND.
            if (candidate == null)
            {
                results.add(new IssueAnalysisResult(entry.getKey(), Optional.empty(), Optional.empty(), entry.getValue(),
                        EnumSet.of(IssueAnalysisResult.Reason.NOT_FOUND)));
                continue;
            }
            final Set<IssueAnalysisResult.Reason> reasons = EnumSet.noneOf(IssueAnalysisResult.Reason.class);
            // Copied, so that adding FILTERED leaves the candidate's own set unchanged.
            reasons.addAll(candidate.reasons);
            if (wanted != null && !wanted.contains(candidate.itemKey))
            {
                reasons.add(IssueAnalysisResult.Reason.FILTERED);
            }
            results.add(new IssueAnalysisResult(candidate.itemKey, candidate.stub.map(FatIssueStub::getKey),
                    candidate.values.getParent().getValue(), entry.getValue(), reasons));
        }
        return results;
    }

    @Override
    public Set<Long> getExcludedIssueIdsForPlan(final long planId) throws Exception
    {
        // Ids of the issues that carry the exclude-from-plan property for this plan.
        return issuePropertyService.findIssueIds(CollectionIssueProperty.EXCLUDE_FROM_PLAN, planId);
    }

    private DeepPlan getPlan(final long planId) throws Exception
    {
        return planService.getDeepPlanWithoutPermissionChecks(planId)
                .orElseThrow(() -> new DataValidationException("There is no plan with id " + planId));
    }

    /**
     * A count needs neither calculation data nor dependency issues.
     */
    private static IssueQueryDataConfiguration withoutExtras(final IssueQueryDataConfiguration configuration)
    {
        // analyse also starts from this configuration and then turns issue links back on.
        return IssueQueryDataConfigurationBuilder.builder(configuration)
                .setIncludeCalculationData(false)
                .setPerformDependencyCompletion(false)
                .setPerformParentCompletion(false)
                .build();
    }

    private Scope planScope(final DeepPlan plan, final Optional<Long> scenarioId) throws Exception
    {
        // The projects of each source on its own, with no project limit, used by sources() to tell
        // which sources hold an issue.
        final Map<Long, Set<Long>> sourceProjects = new LinkedHashMap<>();
        for (IssueSource source : plan.getIssueSources())
        {
            sourceProjects.put(source.getId(), new HashSet<>(issueSourceContextService.getProjectIdsForIssueSources(
                    scenarioId, Collections.singletonList(source), Optional.empty(), true)));
        }
        // The projects searched for the whole plan, capped by the configured project limit. An
        // issue whose project falls outside this set is not covered, even if a source lists that
        // project.
        final Set<Long> projects = issueSourceContextService.getProjectIdsForPlan(scenarioId, plan,
                configurationService.get().getProjectLimit(), true);
        // Excluded issue types, statuses and categories, the plan id and the completed-days window
        // all come from the plan.
        return new Scope(projects, sourceProjects, sourceIssues(plan.getIssueSources()), plan.getExcludedVersions(),
                plan.getExcludedIssueTypes(),
                plan.getExcludedStatuses(), plan.getExcludedStatusCategories(), Optional.of(plan.getId()),
                plan.getIncludeCompletedIssuesFor());
    }

    private Scope sourceScope(final Optional<Long> scenarioId, final List<IssueSource> issueSources,
                              final Set<Long> excludedVersions) throws Exception
    {
        final Map<Long, Set<Long>> sourceProjects = new LinkedHashMap<>();
        for (IssueSource source : issueSources)
        {
            sourceProjects.put(source.getId(), new HashSet<>(issueSourceContextService.getProjectIdsForIssueSources(
                    scenarioId, Collections.singletonList(source), Optional.empty(), true)));
        }
        // The overall project set is taken over all the given sources together, under the project
        // limit.
        final Set<Long> projects = new HashSet<>(issueSourceContextService.getProjectIdsForIssueSources(scenarioId, issueSources,
                configurationService.get().getProjectLimit(), true));
        // No type, status or category exclusions, no plan id and no completed-days window apply;
        // only the caller's excluded versions do.
        return new Scope(projects, sourceProjects, sourceIssues(issueSources), excludedVersions, Collections.emptySet(),
                Collections.emptySet(),
                Collections.emptySet(), Optional.empty(), Optional.empty());
    }

    /**
     * The issues that each filter-like source's query matches, by source id.
     */
    private Map<Long, Set<Long>> sourceIssues(final List<IssueSource> issueSources) throws Exception
    {
        final IssueFieldNamingDefinition naming = issueFieldNaming.get();
        final Map<Long, Set<Long>> sourceIssues = new HashMap<>();
        for (IssueSource source : issueSources)
        {
            // A source with no query is left out of the map, which sources() reads as holding
            // every issue of its projects.
            final Optional<String> jql = issueSourceContextService.getQuery(source);
            if (jql.isPresent())
            {
                final Set<Long> ids = new HashSet<>();
                for (Document document : environmentIndexService.search(jql.get()))
                {
                    // Index ids that are not numbers are skipped.
                    document.get(naming.getIdFieldName()).flatMap(DefaultIssueService::parseLong).ifPresent(ids::add);
                }
                sourceIssues.put(source.getId(), ids);
            }
        }
        return sourceIssues;
    }

    /**
     * The sources that hold an issue: those covering its project, and of the filter-like ones only
     * those whose query matches it.
     */
    private static Set<Long> sources(final Scope scope, final Optional<Long> project, final Optional<Long> issueId)
    {
        // Example: source 7 covers project 10 and its query matched issue 100. Issue 100 in
        // project 10 is held by 7 and issue 101 in project 10 is not, while an issue with no id,
        // such as a scenario-added one, is held only by sources without a query. The result keeps
        // the order of scope.sourceProjects.
        final Set<Long> sources = new LinkedHashSet<>();
        for (Map.Entry<Long, Set<Long>> source : scope.sourceProjects.entrySet())
        {
            final Set<Long> matched = scope.sourceIssues.get(source.getKey());
            if (project.isPresent() && source.getValue().contains(project.get())
                    && (matched == null || issueId.map(matched::contains).orElse(false)))
            {
                sources.add(source.getKey());
            }
        }
        return sources;
    }

    private Map<String, Candidate> load(final Query query) throws Exception
    {
        // The usual load keeps to covered issues and to those a scenario row touches.
        return load(query, false);
    }

    /**
     * Every candidate issue (of the covered projects, or every issue) with its values and the
     * reasons it is left out, in rank order.
     */
    private Map<String, Candidate> load(final Query query, final boolean everyIssue) throws Exception
    {
        // Covered means the issue's project is among the searched projects and at least one source
        // holds the issue.
        final IssueFieldNamingDefinition naming = issueFieldNaming.get();
        final Predicate<Document> inScope = document ->
        {
            final Optional<Long> project = document.get(naming.getProjectFieldName()).flatMap(DefaultIssueService::parseLong);
            return project.map(query.scope.projects::contains).orElse(false) && !sources(query.scope, project,
                    document.get(naming.getIdFieldName()).flatMap(DefaultIssueService::parseLong)).isEmpty();
        };
        final LuceneIssueQueryDataConfiguration luceneConfiguration = LuceneIssueQueryDataConfigurationBuilder.create(
                query.plan.map(DeepPlan::getId), query.programId, query.scenarioId, query.configuration, naming);
        final Optional<Set<String>> itemKeys = query.filter.getItemKeys();

        // Must run before the search below: it fills query.scenarioRowKeys, which the search
        // predicate reads through isScenarioTouched.
        final Map<String, ScenarioIssue> scenarioRows = scenarioRows(query);
        // A document passes when it has an id, matches the item-key filter if one is given, and is
        // covered, touched by the scenario, or everyIssue is set. Touched issues outside the
        // sources are loaded so that their scenario rows can be laid over them.
        final List<Document> documents = environmentIndexService.search(document ->
        {
            final Optional<String> id = document.get(naming.getIdFieldName());
            return id.isPresent() && (!itemKeys.isPresent() || itemKeys.get().contains(id.get()))
                    && (everyIssue || inScope.test(document) || isScenarioTouched(query, id.get()));
        });

        final Map<String, Candidate> candidates = new LinkedHashMap<>();
        final Map<Long, FatIssueStub> stubs = new HashMap<>();
        // Ids are kept in document order; documents with non-numeric ids add nothing.
        final List<Long> ids = new ArrayList<>();
        for (Document document : documents)
        {
            document.get(naming.getIdFieldName()).flatMap(DefaultIssueService::parseLong).ifPresent(ids::add);
        }
        // The issues are fetched in one call; a document whose issue the service does not return
        // is dropped in the loop below.
        for (FatIssueStub stub : environmentIssueService.findFatIssuesByIds(ids))
        {
            stubs.put(stub.getId(), stub);
        }
        final Map<Long, Long> themes = themes(query, ids);
        for (Document document : documents)
        {
            final Optional<Long> id = document.get(naming.getIdFieldName()).flatMap(DefaultIssueService::parseLong);
            if (!id.isPresent() || !stubs.containsKey(id.get()))
            {
                continue;
            }
            final FatIssueStub stub = stubs.get(id.get());
            final String itemKey = String.valueOf(stub.getId());
            // Tested again because the search may have let the document in on other grounds;
            // covered later decides NOT_IN_SOURCES.
            final boolean covered = inScope.test(document);
            final Candidate candidate = new Candidate(itemKey, Optional.of(stub), document, covered);
            // Links are read first because jiraDescription stores them among the values.
            candidate.links = links(document, naming, luceneConfiguration);
            candidate.values = jiraDescription(stub, candidate.links, query, themes.get(stub.getId()));
            candidates.put(itemKey, candidate);
        }
        // Scenario rows are laid over only after every Jira candidate exists, matched by item key,
        // which for a Jira issue is its id as a string.
        for (ScenarioIssue row : scenarioRows.values())
        {
            final Candidate existing = candidates.get(row.getItemKey());
            if (existing != null)
            {
                existing.scenarioType = Optional.of(row.getScenarioType());
                overlay(existing, row.getDescription());
            }
            else if (row.getScenarioType() == ScenarioType.ADDED
                    && (!itemKeys.isPresent() || itemKeys.get().contains(row.getItemKey())))
            {
                // A row whose issue is not loaded counts only when the scenario added it; rows for
                // other missing issues are dropped. An added issue has no stub and no document and
                // counts as covered. It starts from empty values and takes the row's fields, and
                // its originals are then reset to empty, because the values overlay replaced came
                // from that empty start.
                final Candidate added = new Candidate(row.getItemKey(), Optional.empty(), null, true);
                added.scenarioType = Optional.of(ScenarioType.ADDED);
                added.values = emptyDescription(query);
                overlay(added, row.getDescription());
                added.originals = new DefaultIssueDescriptionBuilder().build();
                candidates.put(row.getItemKey(), added);
            }
        }

        // The configured completed statuses, as status id strings.
        final Set<String> completedStatuses = new HashSet<>(issueStatusService.getCompletedStatuses());
        final Map<String, Long> statusCategories = statusCategories();
        // One timestamp serves all candidates, so the completed-days window is the same for each.
        final long now = System.currentTimeMillis();
        for (Candidate candidate : candidates.values())
        {
            candidate.reasons = reasons(candidate, query, naming, luceneConfiguration, completedStatuses, statusCategories, now);
            // With includeExcluded, an issue left out only by the plan's exclusions stays matched
            // but is marked excluded. EXCLUDED_VERSION, COMPLETED and the other reasons are not
            // removed.
            if (query.configuration.getIncludeExcluded() && isExcluded(candidate.reasons))
            {
                candidate.values = new DefaultIssueDescriptionBuilder(candidate.values).setExcluded(defined(Optional.of(true))).build();
                candidate.reasons.removeAll(EXCLUSIONS);
            }
        }
        // Ranks are written into each candidate's values before sorting, since RANK_ORDER reads
        // them there.
        rank(query, candidates);
        final List<Candidate> ordered = new ArrayList<>(candidates.values());
        ordered.sort(RANK_ORDER);
        // Rebuilt in sorted order, which the map keeps for matched, respond and analyse.
        final Map<String, Candidate> result = new LinkedHashMap<>();
        for (Candidate candidate : ordered)
        {
            result.put(candidate.itemKey, candidate);
        }
        return result;
    }

    /**
     * The reasons that includeExcluded turns into the excluded flag.
     */
    private static final Set<IssueAnalysisResult.Reason> EXCLUSIONS = EnumSet.of(IssueAnalysisResult.Reason.EXCLUDED_FROM_PLAN,
            IssueAnalysisResult.Reason.EXCLUDED_ISSUE_TYPE, IssueAnalysisResult.Reason.EXCLUDED_STATUS,
            IssueAnalysisResult.Reason.EXCLUDED_STATUS_CATEGORY);

    private static boolean isExcluded(final Set<IssueAnalysisResult.Reason> reasons)
    {
        return reasons.stream().anyMatch(EXCLUSIONS::contains);
    }

    /**
     * Ranks compare as strings, and a ranked issue comes before an unranked one. Equal or missing
     * ranks fall back to the item key, compared as numbers when both are numeric and as text
     * otherwise. Example: unranked "9" and "12" put 9 first, while "12" and "abc" sort as text,
     * with 12 first.
     */
    private static final Comparator<Candidate> RANK_ORDER = (a, b) ->
    {
        final Optional<String> rankA = a.values.getLexoRank().getValue();
        final Optional<String> rankB = b.values.getLexoRank().getValue();
        if (rankA.isPresent() && rankB.isPresent())
        {
            final int byRank = rankA.get().compareTo(rankB.get());
            if (byRank != 0)
            {
                return byRank;
            }
        }
        else if (rankA.isPresent() != rankB.isPresent())
        {
            return rankA.isPresent() ? -1 : 1;
        }
        final Optional<Long> idA = parseLong(a.itemKey);
        final Optional<Long> idB = parseLong(b.itemKey);
        if (idA.isPresent() && idB.isPresent())
        {
            return Long.compare(idA.get(), idB.get());
        }
        return a.itemKey.compareTo(b.itemKey);
    };

    private boolean isScenarioTouched(final Query query, final String itemKey)
    {
        // Empty until scenarioRows has run for this query.
        return query.scenarioRowKeys.contains(itemKey);
    }

    private Map<String, ScenarioIssue> scenarioRows(final Query query) throws Exception
    {
        final Map<String, ScenarioIssue> rows = new LinkedHashMap<>();
        // Scenario rows are read only when there is a scenario and scenario data is asked for; a
        // later row with the same item key replaces an earlier one.
        if (query.scenarioId.isPresent() && query.configuration.getIncludeScenarioData())
        {
            for (ScenarioIssue row : scenarioIssueService.getIssueScenarios(query.scenarioId.get()))
            {
                rows.put(row.getItemKey(), row);
            }
        }
        // Cleared first, so the set holds only this load's keys even if the query is loaded again.
        query.scenarioRowKeys.clear();
        query.scenarioRowKeys.addAll(rows.keySet());
        return rows;
    }

    private Map<Long, Long> themes(final Query query, final List<Long> issueIds) throws Exception
    {
        // Themes are looked up only for a plan, with enrichment data on and at least one id; the
        // result maps each issue id to a single theme id.
        if (!query.plan.isPresent() || !query.configuration.getIncludeEnrichmentData() || issueIds.isEmpty())
        {
            return Collections.emptyMap();
        }
        final long planId = query.plan.get().getId();
        return databaseProvider.run(connection -> planThemePersistence.getIssueThemes(connection, planId, issueIds));
    }

    private Map<String, Long> statusCategories()
    {
        final Map<String, Long> categories = new HashMap<>();
        for (IssueStatus status : issueStatusService.getAllIssueStatuses())
        {
            final long category;
            switch (status.getCategory())
            {
                case DONE:
                    category = DONE_CATEGORY_ID;
                    break;
                case IN_PROGRESS:
                    category = IN_PROGRESS_CATEGORY_ID;
                    break;
                // Every other category maps to the to-do id.
                default:
                    category = TO_DO_CATEGORY_ID;
                    break;
            }
            // Keyed by status id, the same string that issues carry as their status.
            categories.put(status.getId(), category);
        }
        return categories;
    }

    private Set<IssueAnalysisResult.Reason> reasons(final Candidate candidate, final Query query,
                                                    final IssueFieldNamingDefinition naming,
                                                    final LuceneIssueQueryDataConfiguration luceneConfiguration,
                                                    final Set<String> completedStatuses, final Map<String, Long> statusCategories,
                                                    final long now)
    {
        // Every check reads the candidate's values after the scenario overlay, so a status, type
        // or version changed in the scenario is the one that decides; an empty set means matched.
        final Set<IssueAnalysisResult.Reason> reasons = EnumSet.noneOf(IssueAnalysisResult.Reason.class);
        final IssueDescription values = candidate.values;
        final IssueQueryDataConfiguration configuration = query.configuration;
        final Scope scope = query.scope;
        // An issue touched by the scenario never counts as out of sources, even when its project
        // is not covered.
        if (!candidate.covered && !candidate.scenarioType.isPresent())
        {
            reasons.add(IssueAnalysisResult.Reason.NOT_IN_SOURCES);
        }
        final Optional<String> status = values.getStatus().getValue();
        // An issue with no status never counts as completed.
        if (status.isPresent() && completedStatuses.contains(status.get()) && !completedIncluded(candidate, query, now))
        {
            reasons.add(IssueAnalysisResult.Reason.COMPLETED);
        }
        final List<String> versions = values.getFixVersions().getValue().orElse(Collections.emptyList());
        // Versions exclude only when every version is excluded. Versions [5, 6] stay with {5}
        // excluded and drop out with {5, 6}; an issue with no version, or with a non-numeric
        // version id, is never excluded this way.
        if (!configuration.getIncludeAllVersions() && !versions.isEmpty()
                && versions.stream().allMatch(version -> parseLong(version).map(scope.excludedVersions::contains).orElse(false)))
        {
            reasons.add(IssueAnalysisResult.Reason.EXCLUDED_VERSION);
        }
        if (values.getTypeId().getValue().map(scope.excludedIssueTypes::contains).orElse(false))
        {
            reasons.add(IssueAnalysisResult.Reason.EXCLUDED_ISSUE_TYPE);
        }
        // A status id that is not a number never matches.
        if (status.flatMap(DefaultIssueService::parseLong).map(scope.excludedStatuses::contains).orElse(false))
        {
            reasons.add(IssueAnalysisResult.Reason.EXCLUDED_STATUS);
        }
        // A status missing from the category map maps to null, which Optional.map turns into
        // empty, so it never matches.
        if (status.map(statusCategories::get).map(scope.excludedStatusCategories::contains).orElse(false))
        {
            reasons.add(IssueAnalysisResult.Reason.EXCLUDED_STATUS_CATEGORY);
        }
        // Scenario-added issues have no document and are never excluded from the plan this way;
        // without a plan id the check never applies.
        if (candidate.document != null && scope.planId.isPresent()
                && candidate.document.getValues(naming.getExcludedForPlansFieldName()).contains(String.valueOf(scope.planId.get())))
        {
            reasons.add(IssueAnalysisResult.Reason.EXCLUDED_FROM_PLAN);
        }
        if (candidate.scenarioType.map(ScenarioType.DELETED::equals).orElse(false) && !configuration.getIncludeDeleted())
        {
            reasons.add(IssueAnalysisResult.Reason.DELETED_IN_SCENARIO);
        }
        // With a status filter, an issue with no status is filtered out.
        if (query.filter.getStatusIds().isPresent() && !status.map(query.filter.getStatusIds().get()::contains).orElse(false))
        {
            reasons.add(IssueAnalysisResult.Reason.FILTERED);
        }
        // scenarioOnly keeps only issues that a scenario row touched; both filters give the same
        // single FILTERED reason.
        if (configuration.getScenarioOnly() && !candidate.scenarioType.isPresent())
        {
            reasons.add(IssueAnalysisResult.Reason.FILTERED);
        }
        return reasons;
    }

    /**
     * A completed issue is let through when completed issues are asked for (and it was resolved
     * since the given time, if one is given), or when the plan includes issues completed within
     * its last days.
     */
    private static boolean completedIncluded(final Candidate candidate, final Query query, final long now)
    {
        // The resolution date, or else the last update time, for Jira issues; a scenario-added
        // issue has neither.
        final Optional<Long> resolved = candidate.stub.map(stub -> stub.getResolutionDate().orElse(stub.getUpdated()));
        if (query.configuration.getIncludeCompleted())
        {
            final Optional<Long> since = query.configuration.getIncludeCompletedSince();
            // Example: with since = 1000, an issue resolved at 999 is left out and one at 1000 is
            // kept; an issue with no resolved time is kept.
            return !since.isPresent() || !resolved.isPresent() || resolved.get() >= since.get();
        }
        if (query.scope.includeCompletedForDays.isPresent() && resolved.isPresent())
        {
            // Example: 7 days gives a window reaching 604,800,000 ms back from now. A
            // scenario-added issue is never let through here.
            return resolved.get() >= now - TimeUnit.DAYS.toMillis(query.scope.includeCompletedForDays.get());
        }
        return false;
    }

    private void rank(final Query query, final Map<String, Candidate> candidates) throws Exception
    {
        if (candidates.isEmpty())
        {
            return;
        }
        // Jira keys for issues with a stub, and scenario keys for every candidate, added issues
        // included, when scenario data is on.
        final List<RangedItemKey> jiraKeys = new ArrayList<>();
        final List<RangedItemKey> scenarioKeys = new ArrayList<>();
        for (Candidate candidate : candidates.values())
        {
            if (candidate.stub.isPresent())
            {
                jiraKeys.add(RangedItemKey.defaultRanged(candidate.itemKey));
            }
            if (query.scenarioId.isPresent() && query.configuration.getIncludeScenarioData())
            {
                scenarioKeys.add(RangedItemKey.ranged(query.scenarioId.get(), candidate.itemKey));
            }
        }
        final Map<String, String> ranks = new HashMap<>();
        final List<RangedItemKey> keys = new ArrayList<>(jiraKeys);
        keys.addAll(scenarioKeys);
        // Called on the Jira keys before the rank values are read.
        rankService.stackUnknown(jiraKeys);
        final ImmutableMap<RangedItemKey, String> values = rankService.getRankValues(keys);
        for (RangedItemKey key : jiraKeys)
        {
            if (values.containsKey(key))
            {
                ranks.put(key.getItemKey(), values.get(key));
            }
        }
        // Scenario ranks are put after Jira ranks, so a scenario rank replaces the Jira rank of
        // the same issue.
        for (RangedItemKey key : scenarioKeys)
        {
            if (values.containsKey(key))
            {
                ranks.put(key.getItemKey(), values.get(key));
            }
        }
        for (Candidate candidate : candidates.values())
        {
            final String rank = ranks.get(candidate.itemKey);
            // A candidate with no rank keeps whatever rank its values already held.
            if (rank != null)
            {
                candidate.values = new DefaultIssueDescriptionBuilder(candidate.values).setLexoRank(defined(Optional.of(rank))).build();
            }
        }
    }

    private static List<SimpleIssueLink> links(final Document document, final IssueFieldNamingDefinition naming,
                                               final LuceneIssueQueryDataConfiguration configuration)
    {
        final List<SimpleIssueLink> links = new ArrayList<>();
        // When the link field is not included, no links are read and the list stays empty.
        if (!configuration.isFieldIncluded(naming.getIssueLinkFieldName()))
        {
            return links;
        }
        for (String value : document.getValues(naming.getIssueLinkFieldName()))
        {
            // Only values of exactly four colon-separated parts whose last part is a number become
            // links. "a:b:c:5" gives a link of type 5, while "a:b:5" and "a:b:c:x" are skipped.
            final String[] parts = value.split(":");
            if (parts.length == 4)
            {
                final Optional<Long> type = parseLong(parts[3]);
                if (type.isPresent())
                {
                    links.add(new SimpleIssueLink(parts[0], parts[1], parts[2], type.get()));
                }
            }
        }
        return links;
    }

    /**
     * The issue as Jira has it, with the plugin's values when enrichment data is asked for.
     */
    private IssueDescription jiraDescription(final FatIssueStub stub, final List<SimpleIssueLink> links, final Query query,
                                             final Long themeId) throws Exception
    {
        // The last sprint id is the current sprint and the rest are completed ones: [4, 7, 9]
        // gives sprint "9" and completed ["4", "7"], and no sprints give no sprint and an empty
        // list.
        final List<String> sprints = stub.getSprintIds().stream().map(String::valueOf).collect(Collectors.toList());
        // With enrichment data, the plugin's stored values and the plan theme come first and the
        // Jira fields are set over them. Version ids are sorted before they become strings, so
        // they keep numeric order, while labels and components are sorted as they are.
        return (query.configuration.getIncludeEnrichmentData()
                ? new DefaultIssueDescriptionBuilder(enrichmentLoader.get(stub.getId())).setThemes(defined(Optional.of(
                        themeId == null ? new ArrayList<>() : Collections.singletonList(String.valueOf(themeId)))))
                : new DefaultIssueDescriptionBuilder())
                .setSummary(defined(Optional.of(stub.getSummary())))
                .setDescription(defined(stub.getDescription()))
                .setParent(defined(stub.getParentId().map(String::valueOf)))
                .setFixVersions(defined(Optional.of(stub.getFixVersionIds().stream().sorted().map(String::valueOf)
                        .collect(Collectors.toList()))))
                .setTimeEstimate(defined(stub.getRemainingEstimate()))
                .setOriginalTimeEstimate(defined(stub.getOriginalEstimate()))
                .setStoryPoints(defined(stub.getStoryPoints()))
                .setStatus(defined(Optional.of(stub.getStatusId())))
                .setProjectId(defined(Optional.of(stub.getProjectId())))
                .setTypeId(defined(parseLong(stub.getIssueTypeId())))
                .setSprint(defined(sprints.isEmpty() ? Optional.empty() : Optional.of(sprints.get(sprints.size() - 1))))
                .setCompletedSprints(defined(Optional.of(sprints.isEmpty() ? new ArrayList<>()
                        : new ArrayList<>(sprints.subList(0, sprints.size() - 1)))))
                .setAssignee(defined(stub.getAssigneeKey()))
                .setExcluded(defined(Optional.of(false)))
                .setLabels(defined(Optional.of(stub.getLabels().stream().sorted().collect(Collectors.toList()))))
                .setComponents(defined(Optional.of(stub.getComponentIds().stream().sorted().collect(Collectors.toList()))))
                .setDueDate(defined(stub.getDueDate()))
                .setCreated(defined(Optional.of(stub.getCreated())))
                .setPriority(defined(stub.getPriorityId()))
                .setIssueLinks(defined(Optional.of(links)))
                .build();
    }

    /**
     * The starting values of an issue a scenario added: the fields the scenario does not set are
     * empty rather than unknown.
     */
    private static IssueDescription emptyDescription(final Query query) throws DataValidationException
    {
        // Lists start empty and excluded starts false, and the enrichment fields are defined only
        // when enrichment data is asked for, as with Jira issues.
        final DefaultIssueDescriptionBuilder builder = new DefaultIssueDescriptionBuilder()
                .setFixVersions(defined(Optional.of(new ArrayList<>())))
                .setExcluded(defined(Optional.of(false)))
                .setLabels(defined(Optional.of(new ArrayList<>())))
                .setComponents(defined(Optional.of(new ArrayList<>())))
                .setCompletedSprints(defined(Optional.of(new ArrayList<>())))
                .setIssueLinks(defined(Optional.of(new ArrayList<>())));
        if (query.configuration.getIncludeEnrichmentData())
        {
            builder.setTeamKey(defined(Optional.empty()))
                    .setResources(defined(Optional.of(new ArrayList<>())))
                    .setBaselineStart(defined(Optional.empty()))
                    .setBaselineEnd(defined(Optional.empty()))
                    .setThemes(defined(Optional.of(new ArrayList<>())));
        }
        return builder.build();
    }

    /**
     * Lays the scenario's changed fields over the candidate's values; its originals become the
     * replaced values of the changed fields (every other field undefined).
     */
    private static void overlay(final Candidate candidate, final ScenarioIssueDescription changes) throws DataValidationException
    {
        // base is read before any change, so originals take the values from before the scenario.
        final IssueDescription base = candidate.values;
        final DefaultIssueDescriptionBuilder values = new DefaultIssueDescriptionBuilder(base);
        final DefaultIssueDescriptionBuilder originals = new DefaultIssueDescriptionBuilder();
        apply(changes.getSummary(), base.getSummary(), values::setSummary, originals::setSummary);
        apply(changes.getDescription(), base.getDescription(), values::setDescription, originals::setDescription);
        apply(changes.getParentId(), base.getParent(), values::setParent, originals::setParent);
        apply(changes.getLaterRelease(), base.isLaterRelease(), values::setLaterRelease, originals::setLaterRelease);
        // The scenario holds a single version id, which becomes a one-item list; a cleared version
        // becomes an empty list.
        applyMapped(changes.getVersionId(), version -> (List<String>) new ArrayList<>(Collections.singletonList(version)),
                new ArrayList<>(), base.getFixVersions(), values::setFixVersions, originals::setFixVersions);
        apply(changes.getTimeEstimate(), base.getTimeEstimate(), values::setTimeEstimate, originals::setTimeEstimate);
        apply(changes.getStoryPointsEstimate(), base.getStoryPoints(), values::setStoryPoints, originals::setStoryPoints);
        apply(changes.getTeamKey(), base.getTeamKey(), values::setTeamKey, originals::setTeamKey);
        apply(changes.getStatusId(), base.getStatus(), values::setStatus, originals::setStatus);
        apply(changes.getProjectId(), base.getProjectId(), values::setProjectId, originals::setProjectId);
        apply(changes.getTypeId(), base.getTypeId(), values::setTypeId, originals::setTypeId);
        apply(changes.getSprintId(), base.getSprint(), values::setSprint, originals::setSprint);
        apply(changes.getAssigneeId(), base.getAssignee(), values::setAssignee, originals::setAssignee);
        apply(changes.getResources(), base.getResources(), values::setResources, originals::setResources);
        // Label rows become their label strings.
        applyMapped(changes.getLabels(), labels -> labels.stream().map(ScenarioIssueLabel::getLabel).collect(Collectors.toList()),
                new ArrayList<>(), base.getLabels(), values::setLabels, originals::setLabels);
        // A single theme id becomes a one-item list, as in jiraDescription.
        applyMapped(changes.getThemeId(), theme -> (List<String>) new ArrayList<>(Collections.singletonList(theme)),
                new ArrayList<>(), base.getThemes(), values::setThemes, originals::setThemes);
        apply(changes.getComponents(), base.getComponents(), values::setComponents, originals::setComponents);
        apply(changes.getSkillDistribution(), base.getEstimateDistribution(),
                values::setDistribution, originals::setDistribution);
        apply(changes.getOriginalSkillDistribution(), base.getOriginalEstimateDistribution(),
                values::setOriginalDistribution, originals::setOriginalDistribution);
        apply(changes.getEarliestStart(), base.getEarliestStart(), values::setEarliestStart, originals::setEarliestStart);
        apply(changes.getOriginalTimeEstimate(), base.getOriginalTimeEstimate(),
                values::setOriginalTimeEstimate, originals::setOriginalTimeEstimate);
        apply(changes.getOriginalStoryPointsEstimate(), base.getOriginalStoryPoints(),
                values::setOriginalStoryPoints, originals::setOriginalStoryPoints);
        apply(changes.getBaselineStart(), base.getBaselineStart(), values::setBaselineStart, originals::setBaselineStart);
        apply(changes.getBaselineEnd(), base.getBaselineEnd(), values::setBaselineEnd, originals::setBaselineEnd);
        apply(changes.getDueDate(), base.getDueDate(), values::setDueDate, originals::setDueDate);
        apply(changes.getCreated(), base.getCreated(), values::setCreated, originals::setCreated);
        apply(changes.getPriorityId(), base.getPriority(), values::setPriority, originals::setPriority);
        candidate.values = values.build();
        candidate.originals = originals.build();
    }

    /**
     * A builder setter taken as a method reference; its return value is not used.
     */
    private interface Setter<T>
    {
        DefaultIssueDescriptionBuilder set(ValueField<T> value);
    }

    private interface Mapping<S, T>
    {
        T map(S value);
    }

    /**
     * Only a changed field is written: its value, possibly empty, becomes defined in values, and
     * the base value goes to originals as it is, defined or not.
     */
    private static <T> void apply(final ScenarioField<T> field, final ValueField<T> original, final Setter<T> values,
                                  final Setter<T> originals) throws DataValidationException
    {
        if (field.isChanged())
        {
            values.set(defined(field.getValue()));
            originals.set(original);
        }
    }

    /**
     * Like apply, except that a set value is mapped and a cleared one becomes the given empty
     * value, so the field stays defined as, for example, an empty list.
     */
    private static <S, T> void applyMapped(final ScenarioField<S> field, final Mapping<S, T> mapping, final T empty,
                                           final ValueField<T> original, final Setter<T> values, final Setter<T> originals)
            throws DataValidationException
    {
        if (field.isChanged())
        {
            values.set(defined(Optional.of(field.getValue().isPresent() ? mapping.map(field.getValue().get()) : empty)));
            originals.set(original);
        }
    }

    /**
     * Wraps the value as defined even when it is empty, so an empty Optional marks the field as
     * cleared rather than unknown.
     */
    private static <T> ValueField<T> defined(final Optional<T> value) throws DataValidationException
    {
        return ValueField.createDefined(value);
    }

    private static List<Candidate> matched(final Map<String, Candidate> candidates)
    {
        // Matched issues are those with no reasons, kept in the map's rank order.
        return candidates.values().stream().filter(candidate -> candidate.reasons.isEmpty()).collect(Collectors.toList());
    }

    /**
     * Cuts the matched issues at the issue limit, joins calculation data and annotations, and adds
     * the dependency issues.
     */
    private IssueServiceResponse respond(final Query query, final Map<String, Candidate> candidates,
                                         final Optional<Map<String, List<IssueAnnotation>>> annotations) throws Exception
    {
        List<Candidate> matched = matched(candidates);
        final Optional<Long> limit = configurationService.get().getAbsoluteIssueLimit();
        // A missing or negative limit means no cut. Example: a limit of 2 with 5 matched keeps the
        // first 2 by rank and sets hasMore.
        final boolean hasMore = limit.isPresent() && limit.get() >= 0 && matched.size() > limit.get();
        if (hasMore)
        {
            matched = new ArrayList<>(matched.subList(0, limit.get().intValue()));
        }
        // One calculation index serves both the matched issues and the dependency issues.
        final Optional<IssueIndex> index = calculationIndex(query);
        final Map<String, List<IssueAnnotation>> annotationMap = annotations.orElse(Collections.emptyMap());

        final List<Issue> issues = new ArrayList<>();
        final Set<String> returned = new HashSet<>();
        for (Candidate candidate : matched)
        {
            issues.add(build(candidate, query, index, annotationMap));
            returned.add(candidate.itemKey);
        }

        // Keys are collected in order and only once each; a returned issue is never a dependency.
        final Set<String> dependencyKeys = new LinkedHashSet<>();
        for (Candidate candidate : matched)
        {
            if (query.configuration.getPerformParentCompletion())
            {
                // Parents come from the overlaid values, so a parent changed in the scenario is
                // the one fetched.
                candidate.values.getParent().getValue().filter(parent -> !returned.contains(parent)).ifPresent(dependencyKeys::add);
            }
            if (query.configuration.getPerformDependencyCompletion())
            {
                // Both ends of each link are checked; the issue's own end is already returned and
                // so is skipped.
                for (SimpleIssueLink link : candidate.values.getIssueLinks().getValue().orElse(Collections.emptyList()))
                {
                    for (String end : new String[] {link.getSourceItemKey(), link.getTargetItemKey()})
                    {
                        if (!returned.contains(end))
                        {
                            dependencyKeys.add(end);
                        }
                    }
                }
            }
        }
        final List<Issue> dependencyIssues = new ArrayList<>();
        if (!dependencyKeys.isEmpty())
        {
            // The dependency load keeps the scope but lets completed, any-version, excluded and
            // non-scenario issues through, limits itself to the collected keys, and searches every
            // issue, not only covered ones.
            final Query dependencyQuery = new Query(query.plan, query.programId, query.scenarioId,
                    IssueQueryDataConfigurationBuilder.builder(query.configuration)
                            .setIncludeCompleted(true)
                            .setIncludeCompletedSince(Optional.empty())
                            .setIncludeAllVersions(true)
                            .setIncludeExcluded(true)
                            .setScenarioOnly(false)
                            .build(),
                    IssueQueryFilterBuilder.builder().setItemKeys(Optional.of(dependencyKeys)).build(), query.scope);
            for (Candidate candidate : load(dependencyQuery, true).values())
            {
                // Of all the reasons, only deletion in the scenario keeps a dependency out; one
                // left out for another reason, such as lying outside the sources, is still
                // returned. Dependencies are not cut at the issue limit.
                if (!candidate.reasons.contains(IssueAnalysisResult.Reason.DELETED_IN_SCENARIO))
                {
                    dependencyIssues.add(build(candidate, dependencyQuery, index, annotationMap));
                }
            }
        }
        return new IssueServiceResponse(issues, dependencyIssues, hasMore);
    }

    private Optional<IssueIndex> calculationIndex(final Query query) throws Exception
    {
        // Calculation data needs a plan; without one, or when it is not asked for, no assignments
        // are read.
        if (!query.configuration.getIncludeCalculationData() || !query.plan.isPresent())
        {
            return Optional.empty();
        }
        return calculationIndexService.get(query.plan.get().getId(), query.scenarioId)
                .flatMap(ProcessedSchedulingSolution::getIssueIndex);
    }

    private Issue build(final Candidate candidate, final Query query, final Optional<IssueIndex> index,
                        final Map<String, List<IssueAnnotation>> annotations) throws Exception
    {
        final List<IssueAssignment> assignments = new ArrayList<>();
        if (index.isPresent())
        {
            // Every index document for the item key that the reader can turn into an assignment;
            // the others are skipped.
            for (Document document : index.get().getDocuments(candidate.itemKey))
            {
                assignmentDocumentReader.read(document).ifPresent(assignments::add);
            }
        }
        // Sources use the overlaid project, so an issue moved to another project in the scenario
        // reports that project's sources.
        final Set<Long> sources = sources(query.scope, candidate.values.getProjectId().getValue(),
                candidate.stub.map(FatIssueStub::getId));
        // The issue key is the stub id and is empty for scenario-added issues; annotations are
        // copied into a new list.
        return new DefaultIssueBuilder()
                .setId(candidate.itemKey)
                .setIssueKey(candidate.stub.map(FatIssueStub::getId))
                .setScenarioType(candidate.scenarioType)
                .setIssueSources(sources)
                .setValues(candidate.values)
                .setOriginals(candidate.originals)
                .setAssignments(assignments)
                .setAnnotations(new ArrayList<>(annotations.getOrDefault(candidate.itemKey, Collections.emptyList())))
                .setIssueLinks(candidate.values.getIssueLinks().getValue().orElse(new ArrayList<>()))
                .build();
    }

    private static Optional<Long> parseLong(final String value)
    {
        try
        {
            // Non-numeric text gives empty instead of an exception, and so does a number outside
            // the long range.
            return Optional.of(Long.valueOf(value));
        }
        catch (NumberFormatException e)
        {
            return Optional.empty();
        }
    }

    /**
     * What a query covers: the projects searched, the projects of each issue source, the issues that
     * each filter-like source's query matches, and the exclusions.
     */
    private static final class Scope
    {
        private final Set<Long> projects;
        private final Map<Long, Set<Long>> sourceProjects;
        private final Map<Long, Set<Long>> sourceIssues;
        private final Set<Long> excludedVersions;
        private final Set<Long> excludedIssueTypes;
        private final Set<Long> excludedStatuses;
        private final Set<Long> excludedStatusCategories;
        private final Optional<Long> planId;
        private final Optional<Integer> includeCompletedForDays;

        private Scope(final Collection<Long> projects, final Map<Long, Set<Long>> sourceProjects,
                      final Map<Long, Set<Long>> sourceIssues,
                      final Set<Long> excludedVersions, final Set<Long> excludedIssueTypes, final Set<Long> excludedStatuses,
                      final Set<Long> excludedStatusCategories, final Optional<Long> planId,
                      final Optional<Integer> includeCompletedForDays)
        {
            // Projects are copied into a new set; the other collections are kept as passed in.
            this.projects = new HashSet<>(projects);
            this.sourceProjects = sourceProjects;
            this.sourceIssues = sourceIssues;
            this.excludedVersions = excludedVersions;
            this.excludedIssueTypes = excludedIssueTypes;
            this.excludedStatuses = excludedStatuses;
            this.excludedStatusCategories = excludedStatusCategories;
            this.planId = planId;
            this.includeCompletedForDays = includeCompletedForDays;
        }
    }

    /**
     * Everything one load needs; a new Query is made for each entry call and for the dependency
     * load.
     */
    private static final class Query
    {
        private final Optional<DeepPlan> plan;
        private final Optional<Long> programId;
        private final Optional<Long> scenarioId;
        private final IssueQueryDataConfiguration configuration;
        private final IssueQueryFilter filter;
        private final Scope scope;
        /**
         * Mutable for each query: scenarioRows fills it at every load, and the index search reads
         * it.
         */
        private final Set<String> scenarioRowKeys = new HashSet<>();

        private Query(final Optional<DeepPlan> plan, final Optional<Long> programId, final Optional<Long> scenarioId,
                      final IssueQueryDataConfiguration configuration, final IssueQueryFilter filter, final Scope scope)
        {
            this.plan = plan;
            this.programId = programId;
            this.scenarioId = scenarioId;
            this.configuration = configuration;
            this.filter = filter;
            this.scope = scope;
        }
    }

    /**
     * An issue while it is loaded.
     */
    private static final class Candidate
    {
        private final String itemKey;
        private final Optional<FatIssueStub> stub;
        /**
         * Null for scenario-added issues, which have no index document.
         */
        private final Document document;
        /**
         * Whether the issue's project and sources put it in scope, set once when the candidate is
         * made; scenario-added issues count as covered.
         */
        private final boolean covered;
        private Optional<ScenarioType> scenarioType = Optional.empty();
        private List<SimpleIssueLink> links = new ArrayList<>();
        /**
         * Set by load: first the Jira values, then the overlay, the rank and perhaps the excluded
         * flag.
         */
        private IssueDescription values;
        /**
         * The values a scenario replaced; empty when it replaced none.
         */
        private IssueDescription originals;
        /**
         * Filled by reasons during load; an empty set means matched.
         */
        private Set<IssueAnalysisResult.Reason> reasons = EnumSet.noneOf(IssueAnalysisResult.Reason.class);

        private Candidate(final String itemKey, final Optional<FatIssueStub> stub, final Document document, final boolean covered)
                throws DataValidationException
        {
            this.itemKey = itemKey;
            this.stub = stub;
            this.document = document;
            this.covered = covered;
            this.originals = new DefaultIssueDescriptionBuilder().build();
        }
    }
}
