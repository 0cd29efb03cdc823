/*
 * Carries one backlog result to the client: converted issues, dependency issues, a more-results
 * flag, an optional calculation result, plan versions, projects and the plan version id. The two
 * shorter constructors delegate to the full one and supply empty version and project lists. The
 * three-argument form also leaves the calculation and the plan version null. The private
 * no-argument constructor lets Gson create instances directly.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.rest.service.projects.GsonProject;
import com.atlassian.rm.jpo.rest.service.scheduling.calculation.GsonCalculationJobResult;
import com.atlassian.rm.jpo.rest.service.version.data.GsonVersionWithProjectId;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

public class GsonBacklogResponse implements GsonEntity
{
    @Expose
    private List<GsonIssue> issues;

    @Expose
    private List<GsonIssue> dependencyIssues;

    @Expose
    private GsonCalculationJobResult calculationResult;

    @Expose
    private GsonArrayList<GsonVersionWithProjectId> planVersions;

    @Expose
    private GsonArrayList<GsonProject> projects;

    /**
     * Boxed from the primitive boolean parameter, so the constructors never leave it null.
     */
    @Expose
    private Boolean more;

    /**
     * Null when the service reported no plan version.
     */
    @Expose
    @Nullable
    private Long portfolioPlanVersion;

    public GsonBacklogResponse( final List<GsonIssue> issues,
                                final List<GsonIssue> dependencyIssues,
                                final boolean more )
    {
        // With no calculation and no plan version, the client gets only the issues and the flag,
        // plus empty version and project lists.
        this( issues, dependencyIssues, more, Optional.empty(),
              new GsonArrayList<GsonVersionWithProjectId>(),
              new GsonArrayList<GsonProject>(), null );
    }

    public GsonBacklogResponse( final List<GsonIssue> issues,
                                final List<GsonIssue> dependencyIssues,
                                final boolean more,
                                final Optional<GsonCalculationJobResult> calculation,
                                final Long portfolioPlanVersion )
    {
        this( issues, dependencyIssues, more,
              calculation, new GsonArrayList<GsonVersionWithProjectId>(),
              new GsonArrayList<GsonProject>(),
              portfolioPlanVersion );
    }

    public GsonBacklogResponse( final List<GsonIssue> issues,
                                final List<GsonIssue> dependencyIssues,
                                final boolean more,
                                final Optional<GsonCalculationJobResult> calculation,
                                final GsonArrayList<GsonVersionWithProjectId> planVersions,
                                final GsonArrayList<GsonProject> projects,
                                final Long portfolioPlanVersion )
    {
        this.issues = issues;
        this.dependencyIssues = dependencyIssues;
        this.more = more;
        // The Optional is flattened to null because the field itself is serialized.
        this.calculationResult = calculation.orElse( null );
        this.planVersions = planVersions;
        this.projects = projects;
        this.portfolioPlanVersion = portfolioPlanVersion;
    }

    @Deprecated
    private GsonBacklogResponse()
    {
    }

    public List<GsonIssue> getIssues()
    {
        return issues;
    }
}
