/*
 * Reads the JSON body of a planned-capacity update for a scenario and turns it into the core
 * ScenarioPlannedCapacityUpdateRequest. Gson fills the exposed fields through the private
 * constructor. toSystemRequest then combines three things: the scenario from GsonScenarioRequest,
 * one description built from five optional fields, and the list of item keys.
 */
package com.atlassian.rm.jpo.rest.service.plannedcapacity;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.DefaultScenarioPlannedCapacityDescription;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacityUpdateRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.atlassian.rm.jpo.rest.service.common.GsonScenarioField;
import com.atlassian.rm.jpo.rest.service.common.ScenarioFieldTransformer;
import com.google.gson.annotations.Expose;

import java.util.List;

import javax.annotation.Nullable;

public class GsonScenarioPlannedCapacityUpdateRequest extends GsonScenarioRequest
{
    /**
     * Keys of the items the update targets. The field is nullable for Gson, but it is the one
     * value toSystemRequest passes through Validation.notNull.
     */
    @Expose
    @Nullable
    private List<String> itemKeys;

    @Expose
    @Nullable
    private GsonScenarioField<String> teamKey;

    @Expose
    @Nullable
    private GsonScenarioField<String> iterationId;

    @Expose
    @Nullable
    private GsonScenarioField<String> schedulingMode;

    @Expose
    @Nullable
    private GsonScenarioField<String> planningUnit;

    @Expose
    @Nullable
    private GsonScenarioField<Double> capacity;

    /**
     * For Gson.
     */
    @Deprecated
    private GsonScenarioPlannedCapacityUpdateRequest()
    {
    }

    public ScenarioPlannedCapacityUpdateRequest toSystemRequest() throws DataValidationException
    {
        // Each wrapped field, even a null one, goes through ScenarioFieldTransformer.transform.
        // They are passed in the order the DefaultScenarioPlannedCapacityDescription constructor
        // takes them: team, iteration, scheduling mode, planning unit, capacity.
        return new ScenarioPlannedCapacityUpdateRequest(getScenario(), new DefaultScenarioPlannedCapacityDescription(
                ScenarioFieldTransformer.transform(teamKey),
                ScenarioFieldTransformer.transform(iterationId),
                ScenarioFieldTransformer.transform(schedulingMode),
                ScenarioFieldTransformer.transform(planningUnit),
                ScenarioFieldTransformer.transform(capacity)),
                Validation.notNull(itemKeys));
    }
}
