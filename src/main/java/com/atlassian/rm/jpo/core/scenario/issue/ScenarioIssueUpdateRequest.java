/*
 * Holds an update request that applies one issue description to a list of item keys. The
 * constructor validates both arguments and every key, and the object keeps no other state.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssueDescription;

import java.util.List;

public class ScenarioIssueUpdateRequest
{
    private final List<String> itemKeys;
    private final ScenarioIssueDescription description;

    public ScenarioIssueUpdateRequest(final List<String> itemKeys, final ScenarioIssueDescription description)
            throws DataValidationException
    {
        this.itemKeys = Validation.notNull(itemKeys);
        this.description = Validation.notNull(description);
        // Every key in the list must also be non-null. This check runs after both fields are
        // assigned, but a failure still aborts construction, so no instance ever holds a list with
        // a null key.
        for (String itemKey : itemKeys)
        {
            Validation.notNull(itemKey);
        }
    }

    public List<String> getItemKeys()
    {
        return itemKeys;
    }

    public ScenarioIssueDescription getDescription()
    {
        return description;
    }
}
