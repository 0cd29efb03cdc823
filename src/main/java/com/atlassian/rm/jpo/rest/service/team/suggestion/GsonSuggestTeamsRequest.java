/*
 * Request body for team suggestions: Gson fills the issue sources and the planning unit, and
 * toSystemRequest turns them into a core SuggestTeamsRequest.
 */
package com.atlassian.rm.jpo.rest.service.team.suggestion;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.team.SuggestTeamsRequest;
import com.atlassian.rm.jpo.rest.service.issuesource.GsonIssueSource;
import com.google.gson.annotations.Expose;

import java.util.List;

import javax.annotation.Nullable;

public class GsonSuggestTeamsRequest implements GsonEntity
{
    @Expose
    @Nullable
    private List<GsonIssueSource> sources;

    @Expose
    @Nullable
    private PlanningUnit planningUnit;

    /**
     * For Gson.
     */
    @Deprecated
    private GsonSuggestTeamsRequest()
    {
    }

    public SuggestTeamsRequest toSystemRequest() throws DataValidationException
    {
        // Either field may still be null here; the sources go through
        // GsonIssueSource.toIssueSources, and a validation failure surfaces as
        // DataValidationException.
        return new SuggestTeamsRequest(GsonIssueSource.toIssueSources(sources), planningUnit);
    }
}
