/*
 * Storage contract for a plan's planned capacity rows. It covers reading by plan or by row id;
 * adding and updating a row's team, iteration, scheduling mode, planning unit and capacity; and
 * deleting. Cascading delete support comes from the parent interface.
 */
package com.atlassian.rm.jpo.core.plannedcapacity;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.plannedcapacity.data.PlannedCapacity;

import java.util.List;
import java.util.Optional;

public interface PlannedCapacityPersistence extends CascadingDeletePersistence
{
    /**
     * This is the only overload without a connection parameter, and it is the one the planned
     * capacity service calls.
     */
    List<PlannedCapacity> getForPlan(long planId) throws Exception;

    List<PlannedCapacity> getForPlan(ConnectionAdapter connection, long planId) throws PersistenceException;

    Optional<PlannedCapacity> get(ConnectionAdapter connection, long id) throws PersistenceException;

    long add(ConnectionAdapter connection, long planId, long teamId, String iterationId, String schedulingMode,
             String planningUnit, double capacity) throws PersistenceException;

    boolean update(ConnectionAdapter connection, long id, long teamId, String iterationId, String schedulingMode,
                   String planningUnit, double capacity) throws PersistenceException;

    long delete(ConnectionAdapter connection, long planId) throws PersistenceException;
}
