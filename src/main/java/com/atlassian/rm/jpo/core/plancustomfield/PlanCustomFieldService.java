/*
 * Service operations for attaching custom fields to a plan, changing their filtering flag,
 * detaching them and listing them.
 */
package com.atlassian.rm.jpo.core.plancustomfield;

import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomField;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldBatchDeleteRequest;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldBatchOperationRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;

import java.util.List;

public interface PlanCustomFieldService
{
    /**
     * Field ids already attached to the plan, or repeated within the request, are skipped rather
     * than inserted twice.
     */
    void addCustomFieldsToPlan(PlanCustomFieldBatchOperationRequest request) throws Exception;

    void updateCustomFieldsForPlan(PlanCustomFieldBatchOperationRequest request) throws Exception;

    /**
     * Also removes the values the plan's scenarios gave the fields.
     */
    ScenarioOperationResult removeCustomFieldsFromPlan(PlanCustomFieldBatchDeleteRequest request) throws Exception;

    List<PlanCustomField> getCustomFieldsForPlan(long planId) throws Exception;
}
