/*
 * Bundles the issue sources and the planning unit that a team suggestion is asked for. Both pass
 * through Validation.notNull, which is why the constructor declares DataValidationException.
 */
package com.atlassian.rm.jpo.core.team;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;

import java.util.List;

public class SuggestTeamsRequest
{
    private final List<IssueSource> sources;
    private final PlanningUnit planningUnit;

    public SuggestTeamsRequest(final List<IssueSource> sources, final PlanningUnit planningUnit)
            throws DataValidationException
    {
        this.sources = Validation.notNull(sources);
        this.planningUnit = Validation.notNull(planningUnit);
    }

    public List<IssueSource> getSources()
    {
        return sources;
    }

    public PlanningUnit getPlanningUnit()
    {
        return planningUnit;
    }
}
