package com.atlassian.rm.jpo.core.scenario.resource.availability;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.resource.availability.data.ScenarioResourceAvailability;

import java.util.List;

/**
 * Stores the availabilities of scenario resources; they are deleted with their resource row.
 */
public interface ScenarioResourceAvailabilityPersistence extends CascadingDeletePersistence
{
    /**
     * Replaces the availabilities of the scenario resource row with the given item key in the
     * scenario (the range of the key). Runs inside the scenario persistence callbacks, so failures
     * are unchecked (PersistenceRuntimeException).
     */
    void store(ConnectionAdapter connection, RangedItemKey resource, List<ScenarioResourceAvailability> availabilities);
}
