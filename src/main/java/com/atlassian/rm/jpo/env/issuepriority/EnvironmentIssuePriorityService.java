package com.atlassian.rm.jpo.env.issuepriority;

import java.util.Set;

/**
 * The priorities of the environment.
 */
public interface EnvironmentIssuePriorityService
{
    /**
     * Every priority, and the schemes used by the given projects.
     */
    IssuePriorityInformation getIssuePriorityInformation(Set<Long> projectIds);
}
