/*
 * Holds the fields shared by plan information responses. These are the read-only flag, the plan,
 * an optional program and the current scenario id. They also include the lists of scenarios,
 * projects, issue types, statuses, teams, persons, cross-project versions, sprints, custom fields
 * and planned capacities, plus the change sequence. Subclasses add their own fields and pass these
 * through the protected constructor. The class only stores the values for Gson to write.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.rest.service.customfield.GsonPlanCustomField;
import com.atlassian.rm.jpo.rest.service.issuetypes.GsonIssueType;
import com.atlassian.rm.jpo.rest.service.person.list.GsonPerson;
import com.atlassian.rm.jpo.rest.service.plannedcapacity.GsonPlannedCapacity;
import com.atlassian.rm.jpo.rest.service.program.listing.GsonSimpleProgram;
import com.atlassian.rm.jpo.rest.service.projects.GsonDeepProject;
import com.atlassian.rm.jpo.rest.service.scenario.common.changesequence.GsonChangeSequence;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenario;
import com.atlassian.rm.jpo.rest.service.sprint.GsonSprint;
import com.atlassian.rm.jpo.rest.service.status.GsonIssueStatus;
import com.atlassian.rm.jpo.rest.service.team.list.GsonDeepTeam;
import com.atlassian.rm.jpo.rest.service.xprojectversion.list.GsonXProjectVersion;
import com.google.gson.annotations.Expose;

import java.util.List;

import javax.annotation.Nullable;

public abstract class GsonScenarioPlanInformation implements GsonEntity
{
    /**
     * A boxed Boolean, so it stays null when unset instead of turning into false.
     */
    @Expose
    private Boolean readOnly;

    @Expose
    private GsonPlan plan;

    /**
     * The only field marked nullable here. When the plan has no program the field is null.
     */
    @Expose
    @Nullable
    private GsonSimpleProgram program;

    @Expose
    private Long currentScenarioId;

    @Expose
    private List<GsonScenario> scenarios;

    @Expose
    private List<GsonDeepProject> projects;

    @Expose
    private List<GsonIssueType> issueTypes;

    @Expose
    private List<GsonIssueStatus> issueStatuses;

    @Expose
    private List<GsonDeepTeam> teams;

    @Expose
    private List<GsonPerson> persons;

    @Expose
    private List<GsonXProjectVersion> crossProjectVersions;

    @Expose
    private List<GsonSprint> sprints;

    @Expose
    private List<GsonPlanCustomField> customFields;

    @Expose
    private List<GsonPlannedCapacity> plannedCapacities;

    @Expose
    private GsonChangeSequence changeSequence;

    /**
     * Used by the subclasses' no-argument constructors for Gson. It leaves every field null.
     */
    protected GsonScenarioPlanInformation()
    {
    }

    /**
     * No argument is checked or copied. The lists are kept by reference, so any later change the
     * caller makes to them shows up in the response.
     */
    protected GsonScenarioPlanInformation(final Boolean readOnly, final GsonPlan plan, @Nullable final GsonSimpleProgram program, final Long currentScenarioId, final List<GsonScenario> scenarios, final List<GsonDeepProject> projects, final List<GsonIssueType> issueTypes, final List<GsonIssueStatus> issueStatuses, final List<GsonDeepTeam> teams, final List<GsonPerson> persons, final List<GsonXProjectVersion> crossProjectVersions, final List<GsonSprint> sprints, final List<GsonPlanCustomField> customFields, final List<GsonPlannedCapacity> plannedCapacities, final GsonChangeSequence changeSequence)
    {
        this.readOnly = readOnly;
        this.plan = plan;
        this.program = program;
        this.currentScenarioId = currentScenarioId;
        this.scenarios = scenarios;
        this.projects = projects;
        this.issueTypes = issueTypes;
        this.issueStatuses = issueStatuses;
        this.teams = teams;
        this.persons = persons;
        this.crossProjectVersions = crossProjectVersions;
        this.sprints = sprints;
        this.customFields = customFields;
        this.plannedCapacities = plannedCapacities;
        this.changeSequence = changeSequence;
    }
}
