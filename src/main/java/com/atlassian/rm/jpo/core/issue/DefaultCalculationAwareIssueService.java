/*
 * Loads plan issues and pairs them with the plan's calculation (scheduling) result. getIssues and
 * getIssuesForProgram fetch the calculation job result first. getActualConfiguration then turns
 * calculation data off in the requested configuration when there is no solution, and
 * getAnnotations passes the solution's per-issue annotations to the issue service.
 * filterSolutionHierarchyAndWrap finally trims the solution to the primary issues that came back.
 * countIssues and analyse delegate directly. getHistoricalIssues uses a fixed configuration with a
 * completed-status filter. getHiddenIssues works out which requested ids the plan does not return
 * and looks them up in the environment.
 */
package com.atlassian.rm.jpo.core.issue;

import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;
import com.atlassian.rm.jpo.core.issue.data.CalculationAwareIssueServiceResponse;
import com.atlassian.rm.jpo.core.issue.data.ProgramCalculationAwareIssueServiceResponse;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.Plan;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.plan.data.ProgramPlan;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingSolution;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.IssueStub;
import com.atlassian.rm.jpo.env.issuestatus.EnvironmentIssueStatusService;
import com.atlassian.rm.jpo.issueloading.IssueAnalysisResult;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfigurationBuilder;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;
import com.atlassian.rm.jpo.issueloading.IssueServiceProxy;
import com.atlassian.rm.jpo.issueloading.IssueServiceResponse;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Functions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default implementation of {@link CalculationAwareIssueService}
 */
@Component ("com.atlassian.rm.jpo.core.issue.DefaultCalculationAwareIssueService")
public class DefaultCalculationAwareIssueService implements CalculationAwareIssueService
{
    // The two proxy fields are dereferenced with get() on every call instead of being resolved
    // once in the constructor.
    private final IssueServiceProxy issueServiceProxy;
    private final EnvironmentIssueService environmentIssueService;
    private final CalculationAccessServiceProxy calculationAccessService;
    private final PlanService planService;
    private final EnvironmentIssueStatusService environmentIssueStatusService;

    @Autowired
    public DefaultCalculationAwareIssueService(final IssueServiceProxy issueServiceProxy,
                                               final EnvironmentIssueService environmentIssueService,
                                               final CalculationAccessServiceProxy calculationAccessService,
                                               final PlanService planService,
                                               final EnvironmentIssueStatusService environmentIssueStatusService)
    {
        this.issueServiceProxy = issueServiceProxy;
        this.environmentIssueService = environmentIssueService;
        this.calculationAccessService = calculationAccessService;
        this.planService = planService;
        this.environmentIssueStatusService = environmentIssueStatusService;
    }

    @Override
    public ProgramCalculationAwareIssueServiceResponse getIssuesForProgram(long programId,
                                                                           IssueQueryDataConfiguration dataConfiguration,
                                                                           IssueQueryFilter filter) throws Exception
    {
        // Plans come from planService filtered by the same filter that is later applied to each
        // plan's issues.
        Set<ProgramPlan> plans = this.planService.getProgramPlans(programId, filter);
        List<CalculationAwareIssueServiceResponse> planCalculations = new ArrayList<>();
        for (ProgramPlan plan : plans)
        {
            long planId = plan.getId();
            // Unlike getIssues, this path always fetches the plan-level calculation result, with
            // no scenario id, whatever the configuration's includeCalculationData flag says.
            Optional<CalculationJobResult> calculationJobResult = this.getCalculationJobResult(planId, Optional.empty());
            IssueServiceResponse issues = this.issueServiceProxy.get().getIssues(planId,
                    Optional.of(programId),
                    Optional.empty(),
                    getActualConfiguration(calculationJobResult, dataConfiguration),
                    filter,
                    getAnnotations(calculationJobResult));

            // The program path has no scenario id, so each wrapped response carries Optional.empty
            // for it.
            CalculationAwareIssueServiceResponse calcAwareResponse = this.filterSolutionHierarchyAndWrap(planId,
                    Optional.empty(),
                    calculationJobResult,
                    issues, plan.getPortfolioPlanVersion());

            planCalculations.add(calcAwareResponse);
        }

        // One response is added per plan, in the iteration order of the plans set.
        return new ProgramCalculationAwareIssueServiceResponse(programId, planCalculations);
    }

    @Override
    public CalculationAwareIssueServiceResponse getIssues(Scenario scenario,
                                                          IssueQueryDataConfiguration dataConfiguration,
                                                          IssueQueryFilter filter) throws Exception
    {
        final long planId = scenario.getPlanId();
        final Optional<Long> scenarioId = Optional.of(scenario.getScenarioId());
        // This goes through the private overload, which skips the calculation lookup entirely when
        // the requested configuration excludes calculation data.
        final Optional<CalculationJobResult> calculationJobResult = this.getCalculationJobResult(scenario, dataConfiguration);

        IssueServiceResponse issues = this.issueServiceProxy.get().getIssues(planId,
                Optional.empty(),
                scenarioId,
                getActualConfiguration(calculationJobResult, dataConfiguration),
                filter,
                getAnnotations(calculationJobResult));
        // Optional.get throws NoSuchElementException if no plan exists for the id, and the cast
        // requires the returned object to be a Plan.
        Plan plan = (Plan) planService.getPlanWithoutPermissionChecks(planId).get();

        return this.filterSolutionHierarchyAndWrap(planId,
                scenarioId,
                calculationJobResult,
                issues, plan.getPortfolioPlanVersion());
    }

    @Override
    public Optional<Long> countIssues(final Scenario scenario,
                                      final IssueQueryDataConfiguration dataConfiguration,
                                      final IssueQueryFilter filter) throws Exception
    {
        return this.issueServiceProxy.get().countIssues(scenario, dataConfiguration, filter);
    }

    @Override
    public IssueServiceResponse getHistoricalIssues(Scenario scenario, long includeCompletedSince) throws Exception
    {
        // The configuration is fixed: completed issues since the given timestamp, with enrichment
        // data only. Calculation data, scenario data, issue links, and dependency and parent
        // completion are all turned off.
        IssueQueryDataConfiguration dataConfiguration = IssueQueryDataConfigurationBuilder.builder().
                setIncludeCalculationData(false).
                setIncludeScenarioData(false).
                setIncludeCompleted(true).
                setIncludeCompletedSince(Optional.of(includeCompletedSince)).
                setIncludeIssueLinks(false).
                setIncludeEnrichmentData(true).
                setPerformDependencyCompletion(false).
                setPerformParentCompletion(false).
                build();

        // Completed status objects are turned into strings with toString so they can be used as
        // the filter's status ids.
        Collection<String> completedStatuses =
                Collections2.transform(this.environmentIssueStatusService.getCompletedStatuses(), Functions.toStringFunction());
        IssueQueryFilter filter = IssueQueryFilterBuilder.builder().setStatusIds(Optional.of(new ArrayList<>(completedStatuses))).build();

        IssueServiceResponse issueServiceResponse = issueServiceProxy.get().getIssues(scenario, dataConfiguration, filter);
        return issueServiceResponse;
    }

    @Override
    public List<IssueStub> getHiddenIssues(final Scenario scenario, final Set<Long> issueIds) throws Exception
    {
        // Completed issues are included so that a completed issue still counts as present in the
        // plan and is not reported as hidden.
        IssueQueryDataConfiguration dataConfiguration = IssueQueryDataConfigurationBuilder.builder()
                .setIncludeCalculationData(false)
                .setIncludeScenarioData(false)
                .setIncludeCompleted(true)
                .setIncludeEnrichmentData(false)
                .build();
        // Item keys are the decimal strings of the ids, for example 42L becomes "42", matching the
        // form of ScenariofiableItem.getItemKey.
        Set<String> itemKeys = issueIds.stream().map(Object::toString).collect(Collectors.toSet());
        IssueQueryFilter filter = IssueQueryFilterBuilder.builder().setItemKeys(Optional.of(itemKeys)).build();

        // A count is taken first so the full issue load can be skipped when every requested id is
        // present.
        Optional<Long> numIssuesInPlan = countIssues(scenario, dataConfiguration, filter);

        // If the count is missing or differs from the number of ids, the matching issues are
        // loaded and subtracted from the request. For example, ids {1, 2, 3} with a count of 2
        // load issues with keys {"1", "3"}, so {"2"} is looked up in the environment. When the
        // count equals the id count, the result is an empty list.
        if ((!numIssuesInPlan.isPresent() || numIssuesInPlan.get().intValue() != issueIds.size()))
        {
            List<Issue> issuesInPlan = this.issueServiceProxy.get().getIssues(scenario, dataConfiguration, filter).getIssues();
            Set<String> issueIdsInPlan = issuesInPlan.stream().map(ScenariofiableItem::getItemKey).collect(Collectors.toSet());
            // Sets.difference gives the requested keys minus the keys the plan returned.
            Set<String> hiddenIssueIds = Sets.difference(itemKeys, issueIdsInPlan);
            return environmentIssueService.findIssues(hiddenIssueIds);
        }

        return new ArrayList<>();
    }

    @Override
    public Set<IssueAnalysisResult> analyse(final Scenario scenario,
                                            final IssueQueryDataConfiguration dataConfiguration,
                                            final IssueQueryFilter filter,
                                            final String issueKey) throws Exception
    {
        return this.issueServiceProxy.get().analyse(scenario, dataConfiguration, filter, issueKey);
    }

    /**
     * Filters the issues and wraps filtered issues.
     *
     * @param fullCalculationJobResultOptional will be filtered down to the primary issues of the response.
     * @param response                         contains the response issues
     */
    @VisibleForTesting
    CalculationAwareIssueServiceResponse filterSolutionHierarchyAndWrap(long planId, final Optional<Long> scenarioId,
                                                                        final Optional<CalculationJobResult> fullCalculationJobResultOptional,
                                                                        final IssueServiceResponse response, Optional<PortfolioPlanVersion> portfolioPlanVersion)
    {
        // The calculation result is narrowed to the keys of response.getIssues only, so the
        // solution covers the primary issues and not the dependency issues.
        return new CalculationAwareIssueServiceResponse(Optional.of(planId),
                scenarioId,
                response.getIssues(),
                response.getDependencyIssues(),
                response.hasMore(),
                filterCalculationJobResult(fullCalculationJobResultOptional, getPrimaryIssueItemKeys(response)),
                portfolioPlanVersion);
    }

    @VisibleForTesting
    IssueQueryDataConfiguration getActualConfiguration(Optional<CalculationJobResult> calculationJobResult,
                                                       IssueQueryDataConfiguration requestedConfig)
    {
        // Without a result, or with a result that has no solution, the caller's configuration is
        // copied with calculation data off. Otherwise it is passed through unchanged.
        return (!calculationJobResult.isPresent() || !calculationJobResult.get().getSolution().isPresent()) ?
                IssueQueryDataConfigurationBuilder.builder(requestedConfig).setIncludeCalculationData(false).build() :
                requestedConfig;
    }

    @VisibleForTesting
    Optional<Map<String, List<IssueAnnotation>>> getAnnotations(Optional<CalculationJobResult> calculationJobResultOptional)
    {
        // Annotations are available only when a solution exists. Otherwise Optional.empty is
        // passed on to the issue service.
        if (calculationJobResultOptional.isPresent() && calculationJobResultOptional.get().getSolution().isPresent())
        {
            return Optional.of(calculationJobResultOptional.get().getSolution().get().getIssueKeyToAnnotations());
        }
        else
        {
            return Optional.empty();
        }
    }

    private Optional<CalculationJobResult> getCalculationJobResult(final Scenario scenario, final IssueQueryDataConfiguration dataConfiguration) throws Exception
    {
        // Returning empty here means getActualConfiguration and getAnnotations then take their
        // no-solution branches.
        return !dataConfiguration.getIncludeCalculationData() ?
                Optional.empty() :
                this.getCalculationJobResult(scenario.getPlanId(), Optional.of(scenario.getScenarioId()));
    }

    @VisibleForTesting
    Optional<CalculationJobResult> getCalculationJobResult(long planId, final Optional<Long> scenarioId) throws Exception
    {
        return this.calculationAccessService.get().get(planId, scenarioId);
    }

    // Only response.getIssues contributes keys, so dependency issues are left out of the filter
    // set.
    private static Set<String> getPrimaryIssueItemKeys(IssueServiceResponse response)
    {
        Set<String> keys = new HashSet<>();
        for (Issue issue : response.getIssues())
        {
            keys.add(issue.getItemKey());
        }
        return keys;
    }

    // An empty input stays empty, and a result without a solution is returned as it is, still
    // carrying any exception. Otherwise a new result keeps the same calculation id, exception and
    // configuration, with the solution narrowed by filterIssueItemKeys to the primary keys.
    private static Optional<CalculationJobResult> filterCalculationJobResult(final Optional<CalculationJobResult> calculationJobResultOptional, final Set<String> primaryKeys)
    {
        if (!calculationJobResultOptional.isPresent())
        {
            return Optional.empty();
        }
        else
        {
            CalculationJobResult calculationJobResult = calculationJobResultOptional.get();
            Optional<SchedulingSolution> maybeSolution = calculationJobResult.getSolution();
            if (!maybeSolution.isPresent())
            {
                return calculationJobResultOptional;
            }
            return Optional.of(new CalculationJobResult(calculationJobResult.getCalculationId(), Optional.of(maybeSolution.get().filterIssueItemKeys(primaryKeys)),
                    calculationJobResult.getException(), calculationJobResult.getCalculationConfiguration()));
        }
    }


}
