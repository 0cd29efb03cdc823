/*
 * A single read-only accessor, empty when the version has no cross-project version in the plan.
 */
package com.atlassian.rm.jpo.core.version.data;

import java.util.Optional;

/**
 * What a plan adds to a version: the cross-project version it is part of in that plan.
 */
public interface PlanLevelVersionEnrichment
{
    Optional<Long> getXProjectVersionId();
}
