/*
 * Assembles a per-plan backlog map for a program. It fetches the program's issue calculations once
 * and resolves every project referenced by any plan's issues in one batch lookup. It also indexes
 * the program's plans by id. It then walks each plan's calculation to build a BacklogResponse from
 * that plan's versions, the subset of projects its issues use, and the calculation itself, and
 * keys the result by plan id.
 */
package com.atlassian.rm.jpo.core.solution;

import com.atlassian.rm.common.basics.Identifiable;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.core.issue.CalculationAwareIssueService;
import com.atlassian.rm.jpo.core.issue.data.CalculationAwareIssueServiceResponse;
import com.atlassian.rm.jpo.core.issue.data.ProgramCalculationAwareIssueServiceResponse;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.Plan;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.project.ProjectService;
import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.atlassian.rm.jpo.env.projects.JiraProject;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.solution.DefaultSolutionRetrievalService")
public class DefaultSolutionRetrievalService implements SolutionRetrievalService
{
    private final CalculationAwareIssueService issueService;
    private final ProjectService projectService;
    private final PlanService planService;

    @Autowired
    public DefaultSolutionRetrievalService(CalculationAwareIssueService issueService,
                                           ProjectService projectService, PlanService planService)
    {
        this.issueService = issueService;
        this.projectService = projectService;
        this.planService = planService;
    }

    @Override
    public Map<Long, BacklogResponse> getBacklogResponseMap(Long programId,
                                                            IssueQueryDataConfiguration dataConfiguration,
                                                            IssueQueryFilter filter)
            throws Exception
    {
        // All later steps work from the list of plan calculations in this one response.
        ProgramCalculationAwareIssueServiceResponse calculationResponse = issueService
                .getIssuesForProgram(programId, dataConfiguration, filter);
        List<CalculationAwareIssueServiceResponse> calcs = calculationResponse.getPlanCalculations();
        // Projects are fetched once for the union of all calculations' project ids, and each plan
        // then picks its own from this map.
        Map<Long, JiraProject> jiraProjectMap = getJiraProjectMap(calcs);
        Map<Long, Plan> planMap = getPlanMap(programId);

        Map<Long, BacklogResponse> mapSolutionsByPlan = new HashMap<>();

        for (CalculationAwareIssueServiceResponse calc : calcs)
        {
            // Every calculation must carry a plan id because it keys the result. One without
            // aborts the whole call with a RuntimeException.
            if (!calc.getPlanId().isPresent())
            {
                throw new RuntimeException("CalculationAwareIssueServiceResponse.getPlanId should not be absent!");
            }
            // Versions are fetched with one service call per calculation.
            Set<OrderKeyAwareVersion> planVersions = planService.getPlanVersions(calc.getPlanId().get());

            Collection<JiraProject> planProjects = getPlanRelatedProjects(calc, jiraProjectMap);

            // A plan id missing from planMap gives an empty portfolio plan version rather than an
            // error.
            Plan plan = planMap.get(calc.getPlanId().get());
            Optional<PortfolioPlanVersion> portfolioPlanVersion =
                    plan != null ? plan.getPortfolioPlanVersion() : Optional.empty();

            BacklogResponse gsonBacklogResponse = new BacklogResponse(calc.getIssues(), planVersions,
                    planProjects, calc, calc.hasMore(), portfolioPlanVersion);
            // put replaces any earlier entry, so for a repeated plan id only the last
            // calculation's response remains.
            mapSolutionsByPlan.put(calc.getPlanId().get(), gsonBacklogResponse);
        }
        return mapSolutionsByPlan;
    }

    private List<JiraProject> getJiraProjectsList(List<CalculationAwareIssueServiceResponse> calcs)
            throws EnvironmentServiceException
    {
        Set<Long> projectIds = getProjectIds(calcs);
        return projectService.getProjectsById(projectIds);
    }

    private Collection<JiraProject> getPlanRelatedProjects(CalculationAwareIssueServiceResponse calc,
                                               Map<Long, JiraProject> jiraProjectMap)
    {
        Set<Long> projectIds = getProjectIds(calc);
        // Collections2.transform returns a lazy view, so each id is looked up in jiraProjectMap
        // whenever the view is iterated. An id absent from the map yields a null element.
        Collection<JiraProject> gsonProjects = Collections2.transform(projectIds, jiraProjectMap::get);
        return gsonProjects;
    }

    private Map<Long, JiraProject> getJiraProjectMap(List<CalculationAwareIssueServiceResponse> calcs)
            throws EnvironmentServiceException
    {
        List<JiraProject> projects = getJiraProjectsList(calcs);
        // Maps.uniqueIndex builds an immutable map and throws IllegalArgumentException if two
        // projects share an id.
        ImmutableMap<Long, JiraProject> jiraProjectMap = Maps.uniqueIndex(projects, JiraProject::getId);
        return jiraProjectMap;
    }

    private Map<Long, Plan> getPlanMap(long programId) throws Exception
    {
        Set<Plan> plans = planService.getPlansByProgramId(programId);
        // Same indexing as for projects: two plans with one id would make uniqueIndex throw.
        ImmutableMap<Long, Plan> plansMap = Maps.uniqueIndex(plans, Identifiable::getId);
        return plansMap;
    }

    /**
     * Takes the union of the project ids of every issue across all calculations, and the HashSet
     * drops repeats. For example, issues in projects 10, 10 and 11 give {10, 11}.
     */
    private Set<Long> getProjectIds(List<CalculationAwareIssueServiceResponse> calcs)
    {
        Set<Long> projectIds = new HashSet<>();
        for (CalculationAwareIssueServiceResponse calc : calcs)
        {
            Set<Long> projectIdByCalc = getProjectIds(calc);
            projectIds.addAll(projectIdByCalc);
        }
        return projectIds;
    }

    /**
     * Collects the distinct project ids of one calculation's issues. An empty issue list gives an
     * empty set.
     */
    private Set<Long> getProjectIds(CalculationAwareIssueServiceResponse calc)
    {
        Set<Long> projectIds = new HashSet<>();
        for (Issue issue : calc.getIssues())
        {
            // The project id value is unwrapped with get() without a presence check.
            projectIds.add(issue.getValues().getProjectId().getValue().get());
        }
        return projectIds;
    }

}
