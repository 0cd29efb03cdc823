/*
 * Turns a request to add a planned capacity to a scenario into the core ScenarioAddRequest. The
 * scenario comes from the base class, and the five capacity properties come from the request body.
 */
package com.atlassian.rm.jpo.rest.service.plannedcapacity;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.DefaultScenarioPlannedCapacityDescription;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacityDescription;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

public class GsonScenarioPlannedCapacityAddRequest extends GsonScenarioRequest
{
    @Expose
    @Nullable
    private String teamKey;

    @Expose
    @Nullable
    private String iterationId;

    @Expose
    @Nullable
    private String schedulingMode;

    @Expose
    @Nullable
    private String planningUnit;

    @Expose
    @Nullable
    private Double capacity;

    /**
     * For Gson.
     */
    @Deprecated
    private GsonScenarioPlannedCapacityAddRequest()
    {
    }

    public ScenarioAddRequest<ScenarioPlannedCapacityDescription> toSystemRequest() throws DataValidationException
    {
        return new ScenarioAddRequest<>(getScenario(), new DefaultScenarioPlannedCapacityDescription(
                ScenarioField.createChanged(Validation.notNull(teamKey)),
                ScenarioField.createChanged(Validation.notNull(iterationId)),
                ScenarioField.createChanged(Validation.notNull(schedulingMode)),
                ScenarioField.createChanged(Validation.notNull(planningUnit)),
                ScenarioField.createChanged(Validation.notNull(capacity))));
    }
}
