/*
 * Thrown when required issue fields are missing; the message names them.
 */
package com.atlassian.rm.jpo.env.issues;

import java.util.Set;

public class IssueRequiredFieldsMissingException extends EnvironmentIssueServiceException
{
    public IssueRequiredFieldsMissingException(final Set<String> missingFields)
    {
        // For example, the set {summary} gives "Required fields are missing: [summary]".
        super("Required fields are missing: " + missingFields);
    }
}
