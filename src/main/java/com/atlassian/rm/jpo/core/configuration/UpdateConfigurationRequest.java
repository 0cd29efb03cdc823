/*
 * Validates all three limits when it is built, so any request that exists holds no zero or
 * negative value. DefaultConfigurationService then applies the limits exactly as given.
 */
package com.atlassian.rm.jpo.core.configuration;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.core.NullableField;

import java.util.Optional;

/**
 * An empty limit stays; one holding an empty field goes back to its default.
 */
public final class UpdateConfigurationRequest
{
    private final Optional<NullableField<Long>> absoluteIssueLimit;
    private final Optional<NullableField<Long>> hierarchyIssueLimit;
    private final Optional<NullableField<Long>> projectLimit;

    public UpdateConfigurationRequest(final Optional<NullableField<Long>> absoluteIssueLimit,
                                      final Optional<NullableField<Long>> hierarchyIssueLimit,
                                      final Optional<NullableField<Long>> projectLimit) throws DataValidationException
    {
        // Limits are checked in this order, and the first one that is not positive fails the
        // constructor.
        this.absoluteIssueLimit = positive(absoluteIssueLimit);
        this.hierarchyIssueLimit = positive(hierarchyIssueLimit);
        this.projectLimit = positive(projectLimit);
    }

    private static Optional<NullableField<Long>> positive(final Optional<NullableField<Long>> limit)
            throws DataValidationException
    {
        // An absent limit and an empty field both fall back to 1 and pass. Example: 0 or -5
        // throws, while 1 or 500 passes.
        if (limit.flatMap(NullableField::getValue).orElse(1L) <= 0)
        {
            throw new DataValidationException("A limit must be positive");
        }
        return limit;
    }

    public Optional<NullableField<Long>> getAbsoluteIssueLimit()
    {
        return absoluteIssueLimit;
    }

    public Optional<NullableField<Long>> getHierarchyIssueLimit()
    {
        return hierarchyIssueLimit;
    }

    public Optional<NullableField<Long>> getProjectLimit()
    {
        return projectLimit;
    }
}
