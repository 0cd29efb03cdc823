/*
 * Declares the lookups that map a plan's issue sources to project ids, release ids and project
 * details, plus the JQL behind a single source. Most methods take an optional scenario id, an
 * optional project limit and a truncation flag, and all of them may throw any Exception.
 */
package com.atlassian.rm.jpo.core.issuesource.context;

import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.project.data.DeepProject;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Works out which projects and releases the issue sources of a plan cover. A project source
 * covers its project, a board the projects it shows, a filter or query the projects its JQL
 * names. A filter, query or board that names no project covers every project the user can browse
 * (the fallback). Sources whose board or filter no longer exists cover nothing.
 *
 * <p>With a limit, more projects than the limit make the methods throw {@link
 * com.atlassian.rm.jpo.basics.issuesource.ProjectLimitExceededException}, unless they are asked to
 * truncate, in which case the projects with the lowest ids up to the limit are kept.
 */
public interface IssueSourceContextService
{
    /**
     * @param scenarioId the scenario the sources are looked at in; sources cover the same projects
     *                   in every scenario of a plan, so only the project infos depend on it
     * @return the ids of the covered projects, ascending
     */
    List<Long> getProjectIdsForIssueSources(Optional<Long> scenarioId, List<? extends IssueSourceDescription> issueSources,
                                            Optional<Long> projectLimit, boolean truncateToLimit) throws Exception;

    /**
     * Returns the ids of the releases of the covered projects, so the project limit and truncation
     * flag apply before any release is looked up.
     */
    List<Long> getVersionIdsForIssueSources(Optional<Long> scenarioId, List<? extends IssueSourceDescription> issueSources,
                                            Optional<Long> projectLimit, boolean truncateToLimit) throws Exception;

    /**
     * Like {@link #getProjectIdsForIssueSources} without the fallback and without a limit, so the
     * truncation flag has no effect.
     *
     * @return the covered projects, or empty when the sources name no project
     */
    Optional<Set<Long>> getProjectIdsForIssueSourcesWithoutFallback(List<? extends IssueSourceDescription> issueSources,
                                                                    boolean truncateToLimit) throws Exception;

    /**
     * Gives the same covered project ids as getProjectIdsForIssueSources, taken from the plan's
     * own issue sources, as a set that keeps their ascending order.
     */
    Set<Long> getProjectIdsForPlan(Optional<Long> scenarioId, DeepPlan plan, Optional<Long> projectLimit,
                                   boolean truncateToLimit) throws Exception;

    /**
     * @return the covered projects with their releases (as the scenario sees them, if given) and
     *         components
     */
    List<DeepProject> getProjectInfosForIssueSources(Optional<Long> scenarioId,
                                                     List<? extends IssueSourceDescription> issueSources,
                                                     Optional<Long> projectLimit, boolean truncateToLimit) throws Exception;

    /**
     * @return the JQL of a custom or filter source, or of a board source whose board names no project;
     *         empty for the other sources, which cover whole projects
     */
    Optional<String> getQuery(IssueSourceDescription issueSource) throws Exception;

    /**
     * Looks up details for ids the caller already has, without resolving any issue source or
     * applying a limit; the plan id is passed through to the project service.
     */
    List<DeepProject> getProjectInfosForIds(Optional<Long> planId, Optional<Long> scenarioId, Set<Long> projectIds)
            throws Exception;
}
