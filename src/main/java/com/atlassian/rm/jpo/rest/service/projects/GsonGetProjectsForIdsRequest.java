/*
 * Request body for fetching projects by id within a plan, optionally narrowed to one scenario of
 * that plan.
 */
package com.atlassian.rm.jpo.rest.service.projects;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.data.DefaultScenario;
import com.atlassian.rm.jpo.rest.common.GsonPlanRequest;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

public class GsonGetProjectsForIdsRequest extends GsonPlanRequest
{
    @Expose
    @Nullable
    private Long scenarioId;

    @Expose
    @Nullable
    private List<Long> ids;

    @Deprecated // for Gson
    private GsonGetProjectsForIdsRequest()
    {
    }

    public List<Long> getIds()
    {
        // A missing ids list reads as a new empty list, so callers need not check for null. A
        // present list is returned itself, not copied.
        return ids == null ? new ArrayList<>() : ids;
    }

    public Optional<Scenario> getScenario() throws DataValidationException
    {
        // A scenario is built only when scenarioId is given. In that case the plan id from
        // GsonPlanRequest is also passed through Validation.notNull.
        return scenarioId == null ? Optional.empty() : Optional.of(new DefaultScenario(scenarioId, Validation.notNull(getPlanId())));
    }
}
