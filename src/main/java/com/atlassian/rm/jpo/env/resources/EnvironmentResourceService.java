package com.atlassian.rm.jpo.env.resources;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The team memberships (resources) of the environment's team management.
 */
public interface EnvironmentResourceService
{
    /**
     * The known resources among the ids, keyed by resource id; unknown ids are left out.
     */
    Map<Long, Resource> getResources(List<Long> ids) throws EnvironmentServiceException;

    /**
     * Makes the person a member of the team.
     *
     * @return the id of the new resource
     * @throws com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException if the team or the
     *                                                                                 person does not exist
     */
    long createResource(long teamId, long personId, Optional<Double> weeklyHours, Optional<Long> joinDate,
                        Optional<Long> leaveDate, List<ResourceAvailability> availabilities)
            throws EnvironmentServiceException;

    /**
     * Overwrites weekly hours, join and leave date and availabilities.
     *
     * @return false if the resource does not exist
     */
    boolean updateResource(long resourceId, Optional<Double> weeklyHours, Optional<Long> joinDate,
                           Optional<Long> leaveDate, List<ResourceAvailability> availabilities)
            throws EnvironmentServiceException;

    /**
     * @return false if the resource does not exist
     */
    boolean deleteResource(long resourceId) throws EnvironmentServiceException;
}
