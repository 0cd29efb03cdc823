package com.atlassian.rm.jpo.core.plancustomfield;

import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomField;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldBatchDeleteRequest;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldBatchOperationRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;

import java.util.List;

/**
 * The custom fields a plan uses.
 */
public interface PlanCustomFieldService
{
    /**
     * Adds the custom fields the plan does not use yet.
     */
    void addCustomFieldsToPlan(PlanCustomFieldBatchOperationRequest request) throws Exception;

    /**
     * Changes whether the plan may filter by the custom fields it uses.
     */
    void updateCustomFieldsForPlan(PlanCustomFieldBatchOperationRequest request) throws Exception;

    /**
     * Removes the custom fields from the plan and the values the plan's scenarios gave them.
     *
     * @return the scenario changes the removal made
     */
    ScenarioOperationResult removeCustomFieldsFromPlan(PlanCustomFieldBatchDeleteRequest request) throws Exception;

    List<PlanCustomField> getCustomFieldsForPlan(long planId) throws Exception;
}
