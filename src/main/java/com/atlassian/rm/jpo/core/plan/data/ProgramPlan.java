package com.atlassian.rm.jpo.core.plan.data;

/**
 * A plan of a program as the current user sees it.
 */
public interface ProgramPlan extends Plan
{
    /**
     * @return true if the current user may view but not edit the plan
     */
    boolean isReadOnly();
}
