/*
 * Declares the enrichment of issue sources with titles and sprints read from the environment.
 */
package com.atlassian.rm.jpo.core.issuesource;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.issuesource.data.EnrichedIssueSource;

import java.util.List;
import java.util.Map;

public interface IssueSourceEnricher
{
    /**
     * @param includeClosedSprints false for the active and future sprints only
     * @return the enriched sources by source id, in the order given
     */
    Map<Long, EnrichedIssueSource> enrich(List<? extends IssueSource> issueSources, boolean includeClosedSprints)
            throws EnvironmentServiceException, DataValidationException;
}
