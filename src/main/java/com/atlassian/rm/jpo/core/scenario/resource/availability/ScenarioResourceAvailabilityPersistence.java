/*
 * Declares the contract for replacing the availability rows of one scenario resource, which is
 * identified by its scenario range and item key. The interface also extends the cascading delete
 * contract, so resource deletion can reach these rows.
 */
package com.atlassian.rm.jpo.core.scenario.resource.availability;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.resource.availability.data.ScenarioResourceAvailability;

import java.util.List;

public interface ScenarioResourceAvailabilityPersistence extends CascadingDeletePersistence
{
    // Runs inside the scenario persistence callbacks, so failures are unchecked.
    void store(ConnectionAdapter connection, RangedItemKey resource, List<ScenarioResourceAvailability> availabilities);
}
