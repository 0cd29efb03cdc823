package com.atlassian.rm.jpo.core.solution;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;

import java.util.Map;

/**
 * Gives the backlog of each plan of a program.
 */
public interface SolutionRetrievalService
{
    /**
     * @return the backlog of each plan of the program, by plan id
     */
    Map<Long, BacklogResponse> getBacklogResponseMap(Long programId, IssueQueryDataConfiguration dataConfiguration,
                                                     IssueQueryFilter filter) throws Exception;
}
