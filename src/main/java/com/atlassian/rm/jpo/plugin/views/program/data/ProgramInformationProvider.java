/*
 * Builds the Gson data for a program page from the program held in the cached program information
 * component. It gathers the program's plans, teams, calculation progress, cross-project versions,
 * plan versions, projects, issue statuses, custom fields and a read-only flag. getData drives
 * everything: it fetches the program's plans once and derives the plan id set that the version,
 * project and team lookups all key on. Private helpers convert core entities to Gson ones, merging
 * duplicates where several plans or projects share data. Failures after the plans are fetched are
 * logged and rethrown unchanged.
 */
package com.atlassian.rm.jpo.plugin.views.program.data;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.core.CollectionUtils;
import com.atlassian.rm.common.plugin.views.common.data.common.GsonDataProvider;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.configuration.ConfigurationService;
import com.atlassian.rm.jpo.core.customfield.CustomFieldService;
import com.atlassian.rm.jpo.core.issuesource.context.IssueSourceContextService;
import com.atlassian.rm.jpo.core.permissions.ProgramPermissionService;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.plan.data.ProgramPlan;
import com.atlassian.rm.jpo.core.planteam.ProgramTeamService;
import com.atlassian.rm.jpo.core.planteam.data.ProgramTeam;
import com.atlassian.rm.jpo.core.program.data.Program;
import com.atlassian.rm.jpo.core.programcustomfield.ProgramCustomFieldService;
import com.atlassian.rm.jpo.core.project.ProjectService;
import com.atlassian.rm.jpo.core.project.data.DeepProject;
import com.atlassian.rm.jpo.core.scheduling.common.CalculationRetrievalService;
import com.atlassian.rm.jpo.core.scheduling.jobs.ProgramCalculationState;
import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.atlassian.rm.jpo.core.xprojectversion.MergedXProjectVersionService;
import com.atlassian.rm.jpo.core.xprojectversion.merging.MergedXProjectVersion;
import com.atlassian.rm.jpo.env.issuestatus.EnvironmentIssueStatusService;
import com.atlassian.rm.jpo.env.issuestatus.IssueStatus;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;
import com.atlassian.rm.jpo.plugin.views.program.common.CachedProgramInformation;
import com.atlassian.rm.jpo.plugin.views.program.common.CachedProgramInformationComponent;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;
import com.atlassian.rm.jpo.rest.service.customfield.GsonCustomField;
import com.atlassian.rm.jpo.rest.service.plan.GsonPlanListEntry;
import com.atlassian.rm.jpo.rest.service.projects.GsonDeepProject;
import com.atlassian.rm.jpo.rest.service.scheduling.calculation.GsonProgramInformationProgress;
import com.atlassian.rm.jpo.rest.service.status.GsonIssueStatus;
import com.atlassian.rm.jpo.rest.service.version.data.GsonVersionWithProjectId;
import com.atlassian.rm.jpo.rest.service.xprojectversion.list.GsonXProjectVersion;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.plugin.views.program.data.ProgramInformationProvider")
@PortfolioPluginPermissions
public class ProgramInformationProvider implements GsonDataProvider<GsonProgramInformation>
{
    private static final Log LOGGER = Log.with(ProgramInformationProvider.class);

    private final EnvironmentIssueStatusService issueStatusService;
    private final PlanService planService;
    private final CalculationRetrievalService calculationRetrievalService;
    private final MergedXProjectVersionService xProjectVersionService;
    private final CachedProgramInformationComponent cachedProgramInformationComponent;
    private final ConfigurationService configurationService;
    private final IssueSourceContextService issueSourceContextService;
    private final ProjectService projectService;
    private final CustomFieldService customFieldService;
    private final ProgramCustomFieldService programCustomFieldService;
    private final ProgramPermissionService programPermissionService;
    private final ProgramTeamService programTeamService;
    // Unlike a plain plan listing mapper, this one carries the plan's program id. It converts the
    // version through PortfolioPlanVersion.toOptionalId, so the entry holds that id or null when
    // it is empty.
    private static final Function<ProgramPlan, GsonPlanListEntry> PLAN_TO_GSON_FUNCTION =
            plan -> new GsonPlanListEntry(plan.getId(),
                                          plan.getTitle().orElse(null),
                                          plan.isReadOnly(),
                                          plan.getProgramId().orElse(null),
                                          PortfolioPlanVersion.toOptionalId(plan.getPortfolioPlanVersion()).orElse(null));

    // Only stores the injected services; the suppressions cover the long parameter list.
    @Autowired
    @SuppressWarnings({ "checkstyle:ParameterNumber", "SpringJavaAutowiredFieldsWarningInspection" })
     public ProgramInformationProvider(
            final EnvironmentIssueStatusService issueStatusService,
            final PlanService planService,
            final CalculationRetrievalService calculationRetrievalService,
            final CachedProgramInformationComponent cachedProgramInformationComponent,
            final MergedXProjectVersionService xProjectVersionService,
            final ConfigurationService configurationService,
            final IssueSourceContextService issueSourceContextService,
            final ProjectService projectService,
            final CustomFieldService customFieldService,
            final ProgramCustomFieldService programCustomFieldService,
            final ProgramPermissionService programPermissionService,
            final ProgramTeamService programTeamService)
    {
        this.issueStatusService = issueStatusService;
        this.planService = planService;
        this.calculationRetrievalService = calculationRetrievalService;
        this.cachedProgramInformationComponent = cachedProgramInformationComponent;
        this.xProjectVersionService = xProjectVersionService;
        this.configurationService = configurationService;
        this.issueSourceContextService = issueSourceContextService;
        this.projectService = projectService;
        this.customFieldService = customFieldService;
        this.programCustomFieldService = programCustomFieldService;
        this.programPermissionService = programPermissionService;
        this.programTeamService = programTeamService;
    }

    // The sequence is the plans first, then everything keyed on their ids, then one combined
    // project lookup. The result bundles thirteen values, and the helper calls inside the
    // constructor arguments still run within the try.
    @Override
    public GsonProgramInformation getData() throws Exception
    {
        final Optional<CachedProgramInformation> cachedProgram = cachedProgramInformationComponent.get();

        // The program cache must be filled before this call; otherwise checkState throws
        // IllegalStateException with the misconfiguration message.
        Preconditions.checkState(cachedProgram.isPresent(), "misconfiguration error: empty program information cache");

        final Program program = cachedProgram.get().getProgram();
        final long programId = program.getId();
        // A builder with no settings produces the filter, which goes straight to getProgramPlans.
        final IssueQueryFilter filter = IssueQueryFilterBuilder.builder().build();

        // Fetched outside the try, so a failure here propagates without the warning logs below.
        Collection<ProgramPlan> plans = planService.getProgramPlans(programId, filter);
        try
        {
            // Teams are filtered against the plans just fetched, so only teams tied to these plans
            // reach the result.
            final Collection<ProgramTeam> programTeams = getProgramTeams(programId, plans);
            final List<GsonPlanListEntry> gsonPlans = plans.stream().map(PLAN_TO_GSON_FUNCTION).collect(Collectors.toList());
            final ProgramCalculationState programCalculationState = calculationRetrievalService.getProgramCalculationState(programId);
            // The ids form a Set, so the loop and the version and project lookups each see every
            // plan once.
            final Set<Long> planIds = CollectionUtils.getIdsOfCollection(plans);
            final List<MergedXProjectVersion> crossProjectVersions = xProjectVersionService.getXProjectVersions(planIds);
            // Sets gather the versions and project ids across plans, so one shared by two plans
            // appears once, judged by the element's equals for versions and by value for the Long
            // ids.
            final Set<OrderKeyAwareVersion> versions = new HashSet<>();
            final Set<Long> projectIds = new HashSet<>();

            for (Long planId : planIds)
            {
                versions.addAll(planService.getPlanVersions(planId));
                Optional<DeepPlan> plan = planService.getPlan(planId);
                // A plan id whose full plan is not returned still contributes its versions but no
                // project ids.
                if (plan.isPresent())
                {
                    // The project limit comes from configuration and defaults to 100 when none is
                    // set; configurationService.get() is called again for each plan.
                    Set<Long> projectIdsForPlan = issueSourceContextService.getProjectIdsForPlan(Optional.empty(), plan.get(), Optional.of(configurationService.get().getProjectLimit().orElse(100L)), true);
                    projectIds.addAll(projectIdsForPlan);
                }
            }
            // One lookup covers the union of project ids and also receives planIds. The result
            // feeds both the project entries and the issue status merge.
            List<DeepProject> projectsForPlan = projectService.getDeepProjectsById(projectIds, planIds);
            final GsonArrayList<GsonDeepProject> gsonProjects = GsonLists.newArrayList(projectsForPlan.stream().map(GsonDeepProject.TRANSFORMATION::apply).collect(Collectors.toList()));
            final GsonArrayList<GsonVersionWithProjectId> planVersions = GsonLists.newArrayList(versions.stream().map(GsonVersionWithProjectId.TO_GSON::apply).collect(Collectors.toList()));
            return new GsonProgramInformation(programId,
                                              program.getTitle().orElse(null),
                                              program.getDescription().orElse(null),
                                              program.getOwner(),
                                              gsonPlans,
                                              getIssueStatuses(projectsForPlan),
                                              GsonProgramInformationProgress.fromSystemResponse(programCalculationState.getProgress()),
                                              getGsonXProjectVersions(crossProjectVersions),
                                              planVersions,
                                              gsonProjects,
                                              getGsonCustomFieldsForProgram(programId),
                                              getGsonProgramTeams(programTeams),
                                              isReadOnly(programId));
        }
        catch (Exception e)
        {
            // Logs the program id and the exception at WARN, then rethrows the same exception so
            // callers see the original failure.
            LOGGER.warn("Could not retrieve program for ID %s.", programId);
            LOGGER.exception(e, Log.LogLevel.WARN);
            throw(e);
        }
    }

    // Read-only means the edit permission check fails for this program; a passing check gives
    // false.
    private boolean isReadOnly(long programId) throws Exception
    {
        return !programPermissionService.checkPermissions(programId, Lists.newArrayList(Permission.EDIT));
    }

    // Custom field ids are resolved in one call and mapped in the order returned; a program with
    // no custom fields yields an empty list.
    private List<GsonCustomField> getGsonCustomFieldsForProgram(long programId) throws Exception
    {
        final List<Long> customFieldIds = programCustomFieldService.getCustomFieldIdsForProgram(programId);
        return customFieldService.getCustomFields(customFieldIds).stream().map(GsonCustomField.TO::apply).collect(Collectors.toList());
    }

    // Converts in input order, producing one Gson entry per merged version.
    private List<GsonXProjectVersion> getGsonXProjectVersions(final List<MergedXProjectVersion> mergedXProjectVersions)
    {
        final List<GsonXProjectVersion> gsonEntities = new ArrayList<>();

        for (MergedXProjectVersion coreEntity : mergedXProjectVersions)
        {
            gsonEntities.add(GsonXProjectVersion.TO_GSON.apply(coreEntity));
        }

        return gsonEntities;
    }

    // Merges the statuses of all projects into a map keyed by status id, so a status used by
    // several projects appears once and the last project's instance wins. For example, projects
    // with status ids [s1, s2] and [s2, s3] give three entries. HashMap iteration gives the output
    // no defined order.
    private List<GsonIssueStatus> getIssueStatuses(List<DeepProject> projects) throws DataValidationException
    {
        Map<String,IssueStatus> issueStatuses = new HashMap<>();
        for(DeepProject project : projects)
        {
            List<IssueStatus> issueStatusesForProject = issueStatusService.getIssueStatuses(project.getIssueStatusIds());
            for(IssueStatus issueStatusForProject : issueStatusesForProject)
            {
                issueStatuses.put(issueStatusForProject.getId(), issueStatusForProject);
            }
        }
        return issueStatuses.values().stream().map(GsonIssueStatus.TO_FUNCTION::apply).collect(Collectors.toList());
    }

    // Keeps a program team only if at least one of its plan ids is among the fetched plans. With
    // plans 1 and 2, a team on plans [3, 2] is kept at the second id, while a team on [3] or on no
    // plans is dropped.
    private Collection<ProgramTeam> getProgramTeams(long programId, Collection<ProgramPlan> plans) throws Exception
    {
        Collection<ProgramTeam> programTeams = programTeamService.getProgramTeamsByProgramId(programId);
        Collection<Long> planIds = CollectionUtils.getIdsOfCollection(plans);
        return programTeams.stream().filter(input -> {
            for (long planId : input.getPlanIds())
            {
                if (planIds.contains(planId))
                {
                    return true;
                }
            }
            return false;
        }).collect(Collectors.toList());
    }

    // Maps each team in the order of the filtered collection.
    private List<GsonProgramTeam> getGsonProgramTeams(Collection<ProgramTeam> programTeams)
    {
        return programTeams.stream().map(GsonProgramTeam.TO_GSON::apply).collect(Collectors.toList());
    }
}
