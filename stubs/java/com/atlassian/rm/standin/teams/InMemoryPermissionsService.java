/*
 * Stand-in for the Team Management plugin (not available): its permissions service. The planning
 * plugin only fetches this service and calls none of its members, so the stand-in only has to be
 * there to be found by type.
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.teams.api.permissions.PermissionsService;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.teams.InMemoryPermissionsService")
public class InMemoryPermissionsService implements PermissionsService
{
}
