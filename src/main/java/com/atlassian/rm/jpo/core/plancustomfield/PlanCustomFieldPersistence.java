package com.atlassian.rm.jpo.core.plancustomfield;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomField;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldRequest;

import java.util.List;

/**
 * Stores the custom fields of plans, one row per plan and custom field.
 */
public interface PlanCustomFieldPersistence extends CascadingDeletePersistence
{
    List<PlanCustomField> getCustomFieldsForPlan(ConnectionAdapter connection, long planId) throws Exception;

    /**
     * @return the id of the new row
     */
    long insert(ConnectionAdapter connection, PlanCustomFieldRequest request) throws Exception;

    /**
     * Changes the filtering flag of the plan's row for the request's custom field.
     */
    void update(ConnectionAdapter connection, PlanCustomFieldRequest request) throws Exception;
}
