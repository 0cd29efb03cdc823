package com.atlassian.rm.jpo.api.plans;

import java.util.Optional;

/**
 * A plan as other plugins and the plan lists see it: its identity, title, program and whether the
 * current user may only read it.
 */
public interface Plan
{
    long getId();

    Optional<String> getTitle();

    /**
     * @return true if the current user may view but not edit the plan
     */
    boolean isReadOnly();

    /**
     * @return the id of the program the plan belongs to, if any
     */
    Optional<Long> getProgramId();

    /**
     * @return the numeric id of the plan's portfolio plan version, if it has one
     */
    Optional<Long> getPortfolioPlanVersion();
}
