/*
 * Stand-in for the Team Management plugin (not available): the planning plugin's environment
 * resource service, which has no bridge, answered directly from the in-memory store.
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.env.resources.DefaultResource;
import com.atlassian.rm.jpo.env.resources.DefaultResourceAvailability;
import com.atlassian.rm.jpo.env.resources.EnvironmentResourceService;
import com.atlassian.rm.jpo.env.resources.Resource;
import com.atlassian.rm.jpo.env.resources.ResourceAvailability;
import com.atlassian.rm.teams.api.common.RelatedEntityNotAvailableException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.teams.InMemoryResourceService")
public class InMemoryResourceService implements EnvironmentResourceService
{
    private final TeamsStore store;

    @Autowired
    public InMemoryResourceService(final TeamsStore store)
    {
        this.store = store;
    }

    @Override
    public Map<Long, Resource> getResources(final List<Long> ids) throws EnvironmentServiceException
    {
        try
        {
            final Map<Long, Resource> found = new LinkedHashMap<>();
            for (final ResourceRecord resource : store.getResources(ids).values())
            {
                final List<ResourceAvailability> availabilities = new ArrayList<>();
                for (final com.atlassian.rm.teams.api.resource.availability.ResourceAvailability availability
                        : resource.getAvailabilities())
                {
                    availabilities.add(new DefaultResourceAvailability(availability.getWeeklyHours(),
                            availability.getTitle(), availability.getStart(), availability.getEnd()));
                }
                found.put(resource.getId(), new DefaultResource(resource.getId(), resource.getPersonId(),
                        resource.getWeeklyHours(), resource.getJoinDate(), resource.getLeaveDate(), availabilities));
            }
            return found;
        }
        catch (DataValidationException e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public long createResource(final long teamId, final long personId, final Optional<Double> weeklyHours,
                               final Optional<Long> joinDate, final Optional<Long> leaveDate,
                               final List<ResourceAvailability> availabilities) throws EnvironmentServiceException
    {
        try
        {
            return store.createResource(teamId, personId, weeklyHours, joinDate, leaveDate, toRecords(availabilities));
        }
        catch (RelatedEntityNotAvailableException e)
        {
            throw new EnvironmentRelatedEntityNotAvailableException(e.getMessage(), e);
        }
        catch (IllegalArgumentException | NullPointerException e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public boolean updateResource(final long resourceId, final Optional<Double> weeklyHours,
                                  final Optional<Long> joinDate, final Optional<Long> leaveDate,
                                  final List<ResourceAvailability> availabilities) throws EnvironmentServiceException
    {
        try
        {
            return store.updateResource(resourceId, weeklyHours, joinDate, leaveDate, toRecords(availabilities));
        }
        catch (IllegalArgumentException | NullPointerException e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public boolean deleteResource(final long resourceId)
    {
        return store.deleteResource(resourceId);
    }

    private static List<AvailabilityRecord> toRecords(final List<ResourceAvailability> availabilities)
    {
        final List<AvailabilityRecord> records = new ArrayList<>();
        for (final ResourceAvailability availability : availabilities)
        {
            records.add(new AvailabilityRecord(availability.getWeeklyHours(), availability.getTitle(),
                    availability.getStart(), availability.getEnd()));
        }
        return records;
    }
}
