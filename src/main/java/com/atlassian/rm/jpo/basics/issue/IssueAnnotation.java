/*
 * Immutable pair of an annotation type and an optional detail. The constructor rejects null for
 * either, so an absent detail must be Optional.empty().
 */
package com.atlassian.rm.jpo.basics.issue;

import java.util.Objects;
import java.util.Optional;

/**
 * A remark a calculation made about one issue, such as "no team" or "ends after the release date".
 * The type is a short constant the front end knows; the detail, if any, says more (for example the
 * item key of the release).
 */
public final class IssueAnnotation
{
    private final String type;
    /**
     * Never null after construction; it is empty when the annotation has no detail.
     */
    private final Optional<String> detail;

    public IssueAnnotation(final String type, final Optional<String> detail)
    {
        this.type = Objects.requireNonNull(type);
        this.detail = Objects.requireNonNull(detail);
    }

    public String getType()
    {
        return type;
    }

    public Optional<String> getDetail()
    {
        return detail;
    }
}
