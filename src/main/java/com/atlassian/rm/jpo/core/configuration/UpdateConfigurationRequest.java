package com.atlassian.rm.jpo.core.configuration;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.core.NullableField;

import java.util.Objects;
import java.util.Optional;

/**
 * Changes loading limits. An empty limit stays as it is; a limit holding an empty field goes back
 * to its default. Set limits must be positive.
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
        this.absoluteIssueLimit = positive(absoluteIssueLimit);
        this.hierarchyIssueLimit = positive(hierarchyIssueLimit);
        this.projectLimit = positive(projectLimit);
    }

    private static Optional<NullableField<Long>> positive(final Optional<NullableField<Long>> limit)
            throws DataValidationException
    {
        Objects.requireNonNull(limit, "limit");
        if (limit.isPresent() && limit.get().getValue().isPresent() && limit.get().getValue().get() <= 0)
        {
            throw new DataValidationException("A limit must be positive: " + limit.get().getValue().get());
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
