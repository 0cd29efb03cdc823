/*
 * Read-only view of a stored row, which carries its own row id beside the plan and version ids.
 */
package com.atlassian.rm.jpo.core.version.data;

import java.util.Optional;

/**
 * A version's row within one plan: the cross-project version the version belongs to there.
 */
public interface PlanVersion
{
    long getId();

    long getPlanId();

    long getVersionId();

    Optional<Long> getXProjectVersionId();
}
