/*
 * Both factory methods build the same ExclusionHandler and differ only in its direction flag. A
 * handler reads each issue's exclusion property and changes only the issues whose state differs
 * from the wanted one. It remembers the changed issues, so rollback flips exactly those back. Each
 * handler keeps its own state, so a fresh one is needed for every operation.
 */
package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.persistence.transaction.GenericTransactional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Makes the handlers that exclude issues from a plan, or take them back in. An issue is excluded
 * when the plan's id is in its {@link CollectionIssueProperty#EXCLUDE_FROM_PLAN} property. The
 * handlers run within a plan's database transaction; if it fails, they undo what they changed.
 */
@Component ("com.atlassian.rm.jpo.core.plan.PlanExcludeIssuesHandlerFactory")
public class PlanExcludeIssuesHandlerFactory
{
    private final EnvironmentIssuePropertyService issuePropertyService;

    @Autowired
    public PlanExcludeIssuesHandlerFactory(final EnvironmentIssuePropertyService issuePropertyService)
    {
        this.issuePropertyService = issuePropertyService;
    }

    public GenericTransactional<List<Long>> createExcludeHandler(final long planId, final Collection<Long> issueIds)
    {
        return new ExclusionHandler(planId, issueIds, true);
    }

    public GenericTransactional<List<Long>> createReincludeHandler(final long planId, final Collection<Long> issueIds)
    {
        return new ExclusionHandler(planId, issueIds, false);
    }

    private final class ExclusionHandler implements GenericTransactional<List<Long>>
    {
        private final long planId;
        private final List<Long> issueIds;
        private final boolean exclude;
        /**
         * Shared by perform and rollback; issues are recorded as they change, so if perform fails
         * partway, the ones already changed are still listed for rollback.
         */
        private final List<Long> changedIssueIds = new ArrayList<>();

        private ExclusionHandler(final long planId, final Collection<Long> issueIds, final boolean exclude)
        {
            this.planId = planId;
            // The ids are copied when the handler is created, so later changes to the caller's
            // collection do not alter what perform walks.
            this.issueIds = new ArrayList<>(issueIds);
            this.exclude = exclude;
        }

        @Override
        public List<Long> perform() throws Exception
        {
            for (Long issueId : issueIds)
            {
                final boolean excluded = issuePropertyService.get(issueId, CollectionIssueProperty.EXCLUDE_FROM_PLAN)
                        .contains(planId);
                // Issues already in the wanted state are skipped: excluding [10, 11] when 11 is
                // already excluded changes and returns only [10], and repeating the call returns
                // an empty list.
                if (excluded != exclude)
                {
                    setExcluded(issueId, exclude);
                    changedIssueIds.add(issueId);
                }
            }
            // A copy is returned so callers cannot change the list that rollback depends on.
            return new ArrayList<>(changedIssueIds);
        }

        @Override
        public void rollback() throws Exception
        {
            for (Long issueId : changedIssueIds)
            {
                // Applies the opposite direction to undo each change; clearing the list afterwards
                // makes a second rollback do nothing.
                setExcluded(issueId, !exclude);
            }
            changedIssueIds.clear();
        }

        private void setExcluded(final Long issueId, final boolean excluded) throws Exception
        {
            if (excluded)
            {
                issuePropertyService.add(issueId, planId, CollectionIssueProperty.EXCLUDE_FROM_PLAN);
            }
            else
            {
                issuePropertyService.remove(issueId, planId, CollectionIssueProperty.EXCLUDE_FROM_PLAN);
            }
        }
    }
}
