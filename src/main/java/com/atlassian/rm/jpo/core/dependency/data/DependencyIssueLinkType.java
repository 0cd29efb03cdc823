/*
 * Immutable value pairing a link type id with its direction, both held as primitives once built.
 */
package com.atlassian.rm.jpo.core.dependency.data;

import java.util.Objects;

/**
 * A Jira issue link type that counts as a dependency. isOutward tells the direction: when true the
 * link's source blocks its target (read along the outward description), otherwise the target
 * blocks the source.
 */
public class DependencyIssueLinkType
{
    private final long issueLinkTypeId;
    private final boolean isOutward;

    /**
     * Takes boxed values so a null can be rejected with a NullPointerException naming the missing
     * argument before unboxing; equals is not overridden, so two instances with the same values
     * are not equal.
     */
    public DependencyIssueLinkType(final Long issueLinkTypeId, final Boolean isOutward)
    {
        this.issueLinkTypeId = Objects.requireNonNull(issueLinkTypeId, "issueLinkTypeId");
        this.isOutward = Objects.requireNonNull(isOutward, "isOutward");
    }

    public long getIssueLinkTypeId()
    {
        return issueLinkTypeId;
    }

    public boolean isOutward()
    {
        return isOutward;
    }
}
