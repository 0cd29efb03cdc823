package com.atlassian.rm.jpo.rest.service.team.suggestion;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.team.SuggestTeamsRequest;
import com.atlassian.rm.jpo.rest.service.issuesource.GsonIssueSource;
import com.google.gson.annotations.Expose;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Asks for team suggestions for the issue sources of a plan being set up:
 * {"sources": [{"id": ..., "type": "Board", "value": "12"}, ...], "planningUnit": "StoryPoints"}.
 */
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

    /**
     * @throws DataValidationException if sources or planning unit are missing or a source is invalid
     */
    public SuggestTeamsRequest toSystemRequest() throws DataValidationException
    {
        return new SuggestTeamsRequest(GsonIssueSource.toIssueSources(sources), planningUnit);
    }
}
