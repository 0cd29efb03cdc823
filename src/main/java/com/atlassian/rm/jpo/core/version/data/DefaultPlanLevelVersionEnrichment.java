/*
 * Immutable holder of a version's optional cross-project version id within one plan.
 */
package com.atlassian.rm.jpo.core.version.data;

import java.util.Objects;
import java.util.Optional;

public class DefaultPlanLevelVersionEnrichment implements PlanLevelVersionEnrichment
{
    private final Optional<Long> xProjectVersionId;

    public DefaultPlanLevelVersionEnrichment(final Optional<Long> xProjectVersionId)
    {
        // Absence is an empty Optional; a null Optional throws NullPointerException.
        this.xProjectVersionId = Objects.requireNonNull(xProjectVersionId);
    }

    @Override
    public Optional<Long> getXProjectVersionId()
    {
        return xProjectVersionId;
    }
}
