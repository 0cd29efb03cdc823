package com.atlassian.rm.jpo.env.issues;

import java.util.Set;

import com.google.common.collect.ImmutableSet;

/**
 * An issue cannot be created or changed because fields the environment requires have no value.
 */
public class IssueRequiredFieldsMissingException extends EnvironmentIssueServiceException
{
    private final Set<String> missingFields;

    public IssueRequiredFieldsMissingException(final Set<String> missingFields)
    {
        super("Required fields are missing: " + missingFields);
        this.missingFields = ImmutableSet.copyOf(missingFields);
    }

    /**
     * The names of the fields that lack a value.
     */
    public Set<String> getMissingFields()
    {
        return missingFields;
    }
}
