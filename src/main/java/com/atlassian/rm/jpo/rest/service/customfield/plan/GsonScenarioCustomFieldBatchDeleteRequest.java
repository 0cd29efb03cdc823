/*
 * Reads which custom fields to remove from a scenario. It builds a
 * PlanCustomFieldBatchDeleteRequest from the inherited scenario and the list of ids.
 */
package com.atlassian.rm.jpo.rest.service.customfield.plan;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldBatchDeleteRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GsonScenarioCustomFieldBatchDeleteRequest extends GsonScenarioRequest
{
    @Expose
    private List<Long> customFieldIds;

    @Deprecated // for Gson
    private GsonScenarioCustomFieldBatchDeleteRequest()
    {
    }

    public PlanCustomFieldBatchDeleteRequest toSystemRequest() throws DataValidationException
    {
        // Only the presence of the list is checked here; the ids inside it are passed on as sent.
        return new PlanCustomFieldBatchDeleteRequest(getScenario(), Validation.notNull(customFieldIds));
    }
}
