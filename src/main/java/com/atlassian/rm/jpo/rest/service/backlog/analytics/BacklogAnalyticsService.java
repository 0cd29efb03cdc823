/*
 * Builds one analytics event per loaded backlog from a CalculationAwareIssueServiceResponse: sizes
 * are read from the response, then the main issues are walked once to count scheduled issues and
 * distinct projects, and the attribute map is published under a fixed event name.
 */
package com.atlassian.rm.jpo.rest.service.backlog.analytics;

import com.atlassian.rm.common.env.analytics.EnvironmentAnalyticsService;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.core.issue.data.CalculationAwareIssueServiceResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reports the size of each loaded backlog to the environment's analytics: how many issues and
 * dependency issues, whether more were left out, and how many issues the calculation placed.
 */
public class BacklogAnalyticsService
{
    static final String EVENT_NAME = "jpo.backlog.loaded";

    private final EnvironmentAnalyticsService analyticsService;

    public BacklogAnalyticsService(final EnvironmentAnalyticsService analyticsService)
    {
        this.analyticsService = analyticsService;
    }

    public void publish(final CalculationAwareIssueServiceResponse response)
    {
        final Map<String, Object> attributes = new HashMap<>();
        attributes.put("issueCount", response.getIssues().size());
        attributes.put("dependencyIssueCount", response.getDependencyIssues().size());
        attributes.put("hasMore", response.hasMore());
        // An issue counts as scheduled when it has at least one assignment; dependency issues are
        // not walked, so they never add to this count or to projectCount.
        int scheduled = 0;
        // Project ids go into a set as strings, so issues from projects 10, 10 and 11 give
        // projectCount 2; an issue without a project value adds nothing.
        final Set<String> projects = new HashSet<>();
        for (Issue issue : response.getIssues())
        {
            if (!issue.getAssignments().isEmpty())
            {
                scheduled++;
            }
            issue.getValues().getProjectId().getValue().ifPresent(project -> projects.add(String.valueOf(project)));
        }
        attributes.put("scheduledIssueCount", scheduled);
        attributes.put("projectCount", projects.size());
        // True whenever the response carries a calculation job result, whether or not any issue
        // got an assignment.
        attributes.put("hasCalculation", response.getCalculationJobResult().isPresent());
        analyticsService.publish(EVENT_NAME, attributes);
    }
}
