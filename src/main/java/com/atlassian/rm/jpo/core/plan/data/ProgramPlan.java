/*
 * Plan that also tells whether it is read-only; DefaultProgramPlan implements it.
 */
package com.atlassian.rm.jpo.core.plan.data;

public interface ProgramPlan extends Plan
{
    boolean isReadOnly();
}
