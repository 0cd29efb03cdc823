/*
 * Plan information for the simple plans view. It adds the team manager flag, the issue priorities
 * and the release statuses to the shared fields of the parent class.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.jpo.rest.service.customfield.GsonPlanCustomField;
import com.atlassian.rm.jpo.rest.service.issuetypes.GsonIssueType;
import com.atlassian.rm.jpo.rest.service.person.list.GsonPerson;
import com.atlassian.rm.jpo.rest.service.plannedcapacity.GsonPlannedCapacity;
import com.atlassian.rm.jpo.rest.service.priority.GsonIssuePriorityInformation;
import com.atlassian.rm.jpo.rest.service.program.listing.GsonSimpleProgram;
import com.atlassian.rm.jpo.rest.service.projects.GsonDeepProject;
import com.atlassian.rm.jpo.rest.service.scenario.common.changesequence.GsonChangeSequence;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenario;
import com.atlassian.rm.jpo.rest.service.sprint.GsonSprint;
import com.atlassian.rm.jpo.rest.service.status.GsonIssueStatus;
import com.atlassian.rm.jpo.rest.service.team.list.GsonDeepTeam;
import com.atlassian.rm.jpo.rest.service.version.data.GsonReleaseStatus;
import com.atlassian.rm.jpo.rest.service.xprojectversion.list.GsonXProjectVersion;
import com.google.gson.annotations.Expose;

import java.util.List;

import javax.annotation.Nullable;

public class GsonSimplePlansInformation extends GsonScenarioPlanInformation
{
    /**
     * A boxed Boolean, so it can be null when it was never set.
     */
    @Expose
    private Boolean teamManager;

    @Expose
    private GsonIssuePriorityInformation issuePriorities;

    @Expose
    private List<GsonReleaseStatus> releaseStatuses;

    /**
     * The private no-argument constructor lets Gson create the class. It calls the parent's
     * protected one, which leaves every field null.
     */
    @Deprecated // for Gson
    private GsonSimplePlansInformation()
    {
    }

    /**
     * The argument order differs from the parent's. teamManager follows readOnly, and
     * issuePriorities and releaseStatuses sit between issueStatuses and teams. Only the other
     * arguments go to the parent.
     */
    @SuppressWarnings ("squid:S00107")
    public GsonSimplePlansInformation(final Boolean readOnly,
                                      final Boolean teamManager,
                                      final GsonPlan plan,
                                      @Nullable final GsonSimpleProgram program,
                                      final Long currentScenarioId,
                                      final List<GsonScenario> scenarios,
                                      final List<GsonDeepProject> projects,
                                      final List<GsonIssueType> issueTypes,
                                      final List<GsonIssueStatus> issueStatuses,
                                      final GsonIssuePriorityInformation issuePriorities,
                                      final List<GsonReleaseStatus> releaseStatuses,
                                      final List<GsonDeepTeam> teams,
                                      final List<GsonPerson> persons,
                                      final List<GsonXProjectVersion> crossProjectVersions,
                                      final List<GsonSprint> sprints,
                                      final List<GsonPlanCustomField> customFields,
                                      final List<GsonPlannedCapacity> plannedCapacities,
                                      final GsonChangeSequence changeSequence)
    {
        // Forwards in the parent's order, where crossProjectVersions, sprints, customFields,
        // plannedCapacities and changeSequence follow persons. The three fields this class owns
        // are set afterwards.
        super(readOnly, plan, program, currentScenarioId, scenarios, projects, issueTypes, issueStatuses, teams, persons,
                crossProjectVersions, sprints, customFields, plannedCapacities, changeSequence);
        this.teamManager = teamManager;
        this.issuePriorities = issuePriorities;
        this.releaseStatuses = releaseStatuses;
    }
}
