package com.atlassian.rm.jpo.plugin.views.program.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.rest.service.customfield.GsonCustomField;
import com.atlassian.rm.jpo.rest.service.plan.GsonPlanListEntry;
import com.atlassian.rm.jpo.rest.service.projects.GsonDeepProject;
import com.atlassian.rm.jpo.rest.service.scheduling.calculation.GsonProgramInformationProgress;
import com.atlassian.rm.jpo.rest.service.status.GsonIssueStatus;
import com.atlassian.rm.jpo.rest.service.version.data.GsonVersionWithProjectId;
import com.atlassian.rm.jpo.rest.service.xprojectversion.list.GsonXProjectVersion;
import com.google.gson.annotations.Expose;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Page data of a program: its plans and what they share (statuses, releases, projects, custom
 * fields, teams), the state of its calculation, and whether the user may only read it.
 */
public class GsonProgramInformation implements GsonEntity
{
    @Expose
    private long id;

    @Expose
    @Nullable
    private String title;

    @Expose
    @Nullable
    private String description;

    @Expose
    private String owner;

    @Expose
    private List<GsonPlanListEntry> plans;

    @Expose
    private List<GsonIssueStatus> issueStatuses;

    @Expose
    private GsonProgramInformationProgress calculationProgress;

    @Expose
    private List<GsonXProjectVersion> crossProjectVersions;

    @Expose
    private List<GsonVersionWithProjectId> versions;

    @Expose
    private List<GsonDeepProject> projects;

    @Expose
    private List<GsonCustomField> customFields;

    @Expose
    private List<GsonProgramTeam> teams;

    @Expose
    private boolean readOnly;

    @Deprecated
    private GsonProgramInformation()
    {
    }

    public GsonProgramInformation(final long id, @Nullable final String title, @Nullable final String description, final String owner,
                                  final List<GsonPlanListEntry> plans, final List<GsonIssueStatus> issueStatuses,
                                  final GsonProgramInformationProgress calculationProgress,
                                  final List<GsonXProjectVersion> crossProjectVersions, final List<GsonVersionWithProjectId> versions,
                                  final List<GsonDeepProject> projects, final List<GsonCustomField> customFields,
                                  final List<GsonProgramTeam> teams, final boolean readOnly)
    {
        this.id = id;
        this.title = title;
        this.description = description;
        this.owner = owner;
        this.plans = plans;
        this.issueStatuses = issueStatuses;
        this.calculationProgress = calculationProgress;
        this.crossProjectVersions = crossProjectVersions;
        this.versions = versions;
        this.projects = projects;
        this.customFields = customFields;
        this.teams = teams;
        this.readOnly = readOnly;
    }
}
