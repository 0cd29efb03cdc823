/*
 * Answers whether the index search reads a field that is loaded only on request. It does this by
 * exact membership in the set given to the constructor.
 */
package com.atlassian.rm.jpo.issueloading.lucene.issue.configuration;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;

import java.util.Optional;
import java.util.Set;

/**
 * Keeps only the fields read on request: the search over the host's index needs nothing else of
 * the base configuration and the plan, program and scenario ids.
 */
public class DefaultLuceneIssueQueryDataConfiguration implements LuceneIssueQueryDataConfiguration
{
    private final Set<String> explicitlyIncludedFields;

    public DefaultLuceneIssueQueryDataConfiguration(final IssueQueryDataConfiguration baseConfiguration,
                                                    final Set<String> explicitlyIncludedFields,
                                                    final Optional<Long> planId, final Optional<Long> programId,
                                                    final Optional<Long> scenarioId)
    {
        // The set is stored as passed, not copied.
        this.explicitlyIncludedFields = explicitlyIncludedFields;
    }

    @Override
    public boolean isFieldIncluded(final String fieldName)
    {
        // Matching is exact and case-sensitive. A name that is absent from the set is treated as
        // not requested.
        return explicitlyIncludedFields.contains(fieldName);
    }
}
