/*
 * Contract for reading, creating, updating and deleting team resources. Each resource ties a
 * person to a team with optional weekly hours, join and leave values and availabilities.
 */
package com.atlassian.rm.jpo.env.resources;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface EnvironmentResourceService
{
    Map<Long, Resource> getResources(List<Long> ids) throws EnvironmentServiceException;

    /**
     * Returns the new resource's id. The team is given only at creation, because updateResource
     * takes no team.
     */
    long createResource(long teamId, long personId, Optional<Double> weeklyHours, Optional<Long> joinDate,
                        Optional<Long> leaveDate, List<ResourceAvailability> availabilities)
            throws EnvironmentServiceException;

    boolean updateResource(long resourceId, Optional<Double> weeklyHours, Optional<Long> joinDate,
                           Optional<Long> leaveDate, List<ResourceAvailability> availabilities)
            throws EnvironmentServiceException;

    boolean deleteResource(long resourceId) throws EnvironmentServiceException;
}
