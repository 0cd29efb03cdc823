package com.atlassian.rm.jpo.env.issues;

import java.util.Set;

/**
 * An issue cannot be created or changed because fields the environment requires have no value.
 */
public class IssueRequiredFieldsMissingException extends EnvironmentIssueServiceException
{
    public IssueRequiredFieldsMissingException(final Set<String> missingFields)
    {
        super("Required fields are missing: " + missingFields);
    }
}
