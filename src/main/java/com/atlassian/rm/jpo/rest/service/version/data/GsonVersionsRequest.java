/*
 * Request for versions by item key, with an optional plan and scenario. getScenario combines the
 * optional ids from GsonOptionalScenarioRequest into a DefaultScenario, and getIds replaces an
 * omitted list with an empty one.
 */
package com.atlassian.rm.jpo.rest.service.version.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.data.DefaultScenario;
import com.atlassian.rm.jpo.rest.common.GsonOptionalScenarioRequest;
import com.atlassian.rm.jpo.rest.common.PlanAwareGsonEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Asks for versions by item key, optionally as a scenario of a plan sees them.
 */
public class GsonVersionsRequest extends GsonOptionalScenarioRequest implements GsonEntity, PlanAwareGsonEntity
{
    @Expose
    @Nullable
    private List<String> ids;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonVersionsRequest()
    {
        // for Gson
    }

    /**
     * Present when both plan and scenario are given.
     *
     * @throws DataValidationException if a scenario is given without plan
     */
    public Optional<Scenario> getScenario() throws DataValidationException
    {
        // Without a scenario id the plan id is ignored, so a plan given alone means no scenario.
        if (!getScenarioIdOptional().isPresent())
        {
            return Optional.empty();
        }
        if (!getPlanIdOptional().isPresent())
        {
            throw new DataValidationException("A scenario needs its plan.");
        }
        // The scenario id is checked before the plan id; for scenario 3 and plan 8 this builds
        // DefaultScenario(3, 8).
        return Optional.of(new DefaultScenario(getScenarioIdOptional().get(), getPlanIdOptional().get()));
    }

    /**
     * The requested item keys; none when left out.
     */
    public List<String> getIds()
    {
        // An omitted list becomes a new, modifiable empty list on each call; a supplied list is
        // returned as it is, not copied.
        return ids == null ? new ArrayList<>() : ids;
    }
}
