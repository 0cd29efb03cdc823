/*
 * Pairs a set of team item keys with one description that applies to every one of them; both must
 * be non-null.
 */
package com.atlassian.rm.jpo.core.scenario.team.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScenarioTeamUpdateRequest
{
    private final List<String> itemKeys;
    private final ScenarioTeamDescription description;

    public ScenarioTeamUpdateRequest(final Collection<String> itemKeys, final ScenarioTeamDescription description)
            throws DataValidationException
    {
        // The keys are copied into a new list after the null check, so later changes to the
        // caller's collection do not reach the request. Order follows the collection's iteration
        // order, and duplicate keys are kept.
        this.itemKeys = new ArrayList<>(Validation.notNull(itemKeys));
        this.description = Validation.notNull(description);
    }

    public List<String> getItemKeys()
    {
        return itemKeys;
    }

    public ScenarioTeamDescription getDescription()
    {
        return description;
    }
}
