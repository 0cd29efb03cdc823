package com.atlassian.rm.jpo.core.plannedcapacity;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.plannedcapacity.data.PlannedCapacity;

import java.util.List;
import java.util.Optional;

/**
 * Stores the committed planned capacities of plans. As a cascading delete persistence it removes
 * rows by id, or all rows of a deleted plan (PLAN_ID).
 */
public interface PlannedCapacityPersistence extends CascadingDeletePersistence
{
    List<PlannedCapacity> getForPlan(long planId) throws Exception;

    List<PlannedCapacity> getForPlan(ConnectionAdapter connection, long planId) throws PersistenceException;

    Optional<PlannedCapacity> get(ConnectionAdapter connection, long id) throws PersistenceException;

    /**
     * @return the id of the new row
     */
    long add(ConnectionAdapter connection, long planId, long teamId, String iterationId, String schedulingMode,
             String planningUnit, double capacity) throws PersistenceException;

    /**
     * Overwrites the values of the row.
     *
     * @return whether the row existed
     */
    boolean update(ConnectionAdapter connection, long id, long teamId, String iterationId, String schedulingMode,
                   String planningUnit, double capacity) throws PersistenceException;

    /**
     * Deletes every planned capacity of the plan (used when the plan's planning unit changes).
     *
     * @return the number of rows deleted
     */
    long delete(ConnectionAdapter connection, long planId) throws PersistenceException;
}
