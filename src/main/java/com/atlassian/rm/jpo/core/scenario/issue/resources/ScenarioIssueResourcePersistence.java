/*
 * Storage contract for the resource item keys attached to scenario issues; both methods work on a
 * connection the caller supplies, and unlike the label contract there is no remove or
 * scenario-wide read.
 */
package com.atlassian.rm.jpo.core.scenario.issue.resources;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.issue.resources.data.ScenarioIssueResource;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ScenarioIssueResourcePersistence
{
    void store(ConnectionAdapter connection, RangedItemKey itemKey, List<ScenarioIssueResource> resources);

    Map<Long, List<ScenarioIssueResource>> getForScenarioIssues(ConnectionAdapter connection,
                                                                Collection<Long> scenarioIssueIds);
}
