/*
 * Read-only view of a plan: its id, optional title and program, read-only flag and optional
 * portfolio plan version.
 */
package com.atlassian.rm.jpo.api.plans;

import java.util.Optional;

public interface Plan
{
    long getId();

    Optional<String> getTitle();

    boolean isReadOnly();

    Optional<Long> getProgramId();

    Optional<Long> getPortfolioPlanVersion();
}
