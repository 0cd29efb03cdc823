/*
 * The full plan information response. It adds themes, stages and skills to the shared scenario
 * plan fields that the parent class holds and serializes.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.jpo.rest.service.customfield.GsonPlanCustomField;
import com.atlassian.rm.jpo.rest.service.issuetypes.GsonIssueType;
import com.atlassian.rm.jpo.rest.service.person.list.GsonPerson;
import com.atlassian.rm.jpo.rest.service.plannedcapacity.GsonPlannedCapacity;
import com.atlassian.rm.jpo.rest.service.program.listing.GsonSimpleProgram;
import com.atlassian.rm.jpo.rest.service.projects.GsonDeepProject;
import com.atlassian.rm.jpo.rest.service.scenario.common.changesequence.GsonChangeSequence;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenario;
import com.atlassian.rm.jpo.rest.service.skill.GsonSkill;
import com.atlassian.rm.jpo.rest.service.sprint.GsonSprint;
import com.atlassian.rm.jpo.rest.service.stage.GsonStage;
import com.atlassian.rm.jpo.rest.service.status.GsonIssueStatus;
import com.atlassian.rm.jpo.rest.service.team.list.GsonDeepTeam;
import com.atlassian.rm.jpo.rest.service.theme.GsonTheme;
import com.atlassian.rm.jpo.rest.service.xprojectversion.list.GsonXProjectVersion;
import com.google.gson.annotations.Expose;

import java.util.List;

import javax.annotation.Nullable;

public class GsonPlanInformation extends GsonScenarioPlanInformation
{
    @Expose
    private List<GsonTheme> themes;

    @Expose
    private List<GsonStage> stages;

    @Expose
    private List<GsonSkill> skills;

    /**
     * The private no-argument constructor lets Gson create the class. It calls the parent's
     * protected one, which leaves every field null.
     */
    @Deprecated // for Gson
    private GsonPlanInformation()
    {
    }

    /**
     * The suppressed rule is about long parameter lists. Callers must pass the arguments in this
     * order. themes, stages and skills sit between persons and crossProjectVersions, and skills
     * sits between crossProjectVersions and sprints, so this order differs from the parent's.
     */
    @SuppressWarnings ("squid:S00107")
    public GsonPlanInformation(final Boolean readOnly,
                               final GsonPlan plan,
                               @Nullable final GsonSimpleProgram program,
                               final Long currentScenarioId,
                               final List<GsonScenario> scenarios,
                               final List<GsonDeepProject> projects,
                               final List<GsonIssueType> issueTypes,
                               final List<GsonIssueStatus> issueStatuses,
                               final List<GsonDeepTeam> teams,
                               final List<GsonPerson> persons,
                               final List<GsonTheme> themes,
                               final List<GsonStage> stages,
                               final List<GsonXProjectVersion> crossProjectVersions,
                               final List<GsonSkill> skills,
                               final List<GsonSprint> sprints,
                               final List<GsonPlanCustomField> customFields,
                               final List<GsonPlannedCapacity> plannedCapacities,
                               final GsonChangeSequence changeSequence)
    {
        // themes, stages and skills are left out of the super call because only this subclass
        // holds them. The other arguments are reordered to match the parent constructor, in which
        // crossProjectVersions comes straight after persons.
        super(readOnly, plan, program, currentScenarioId, scenarios, projects, issueTypes, issueStatuses, teams, persons,
                crossProjectVersions, sprints, customFields, plannedCapacities, changeSequence);
        this.themes = themes;
        this.stages = stages;
        this.skills = skills;
    }
}
