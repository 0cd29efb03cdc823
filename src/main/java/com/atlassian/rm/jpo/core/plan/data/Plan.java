package com.atlassian.rm.jpo.core.plan.data;

import com.atlassian.rm.common.basics.Identifiable;

import java.util.Optional;

/**
 * The identity of a plan: its id, title, program and portfolio plan version.
 */
public interface Plan extends Identifiable
{
    Optional<String> getTitle();

    /**
     * @return the id of the program the plan belongs to, if any
     */
    Optional<Long> getProgramId();

    Optional<PortfolioPlanVersion> getPortfolioPlanVersion();
}
