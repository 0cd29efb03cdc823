package com.atlassian.rm.jpo.issueloading.lucene.issue.configuration;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;

import java.util.Optional;
import java.util.Set;

/**
 * An issue query's data configuration as the index search uses it: the base configuration, the
 * index fields that are read only on request (excluded-for-plans, issue links), and the plan,
 * program and scenario the query runs for.
 */
public interface LuceneIssueQueryDataConfiguration
{
    IssueQueryDataConfiguration getBaseConfiguration();

    Set<String> getExplicitlyIncludedFields();

    /**
     * Whether a field that is read only on request is read by this query.
     */
    boolean isFieldIncluded(String fieldName);

    Optional<Long> getPlanId();

    Optional<Long> getProgramId();

    Optional<Long> getScenarioId();
}
