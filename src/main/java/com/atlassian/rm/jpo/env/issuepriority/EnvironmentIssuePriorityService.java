/*
 * Reads the environment's priorities and priority schemes for a set of project ids and returns
 * them together.
 */
package com.atlassian.rm.jpo.env.issuepriority;

import java.util.Set;

public interface EnvironmentIssuePriorityService
{
    IssuePriorityInformation getIssuePriorityInformation(Set<Long> projectIds);
}
