/*
 * Storage contract for a plan's custom field rows, where each call works on a connection the
 * caller supplies; row deletion comes from CascadingDeletePersistence.
 */
package com.atlassian.rm.jpo.core.plancustomfield;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomField;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldRequest;

import java.util.List;

public interface PlanCustomFieldPersistence extends CascadingDeletePersistence
{
    /**
     * The service uses this both to list fields and to find existing ids before inserting.
     */
    List<PlanCustomField> getCustomFieldsForPlan(ConnectionAdapter connection, long planId) throws Exception;

    /**
     * The SQL implementation returns the key generated for the new row.
     */
    long insert(ConnectionAdapter connection, PlanCustomFieldRequest request) throws Exception;

    void update(ConnectionAdapter connection, PlanCustomFieldRequest request) throws Exception;
}
