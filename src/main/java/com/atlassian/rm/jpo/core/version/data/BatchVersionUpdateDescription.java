/*
 * Pairs a list of version item keys with one scenario description. It rejects null keys and copies
 * the list so the list cannot change later.
 */
package com.atlassian.rm.jpo.core.version.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersionDescription;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * One change applied to several versions: the item keys and the fields to change.
 */
public class BatchVersionUpdateDescription
{
    private final List<String> itemKeys;
    private final ScenarioVersionDescription description;

    public BatchVersionUpdateDescription(final List<String> itemKeys, final ScenarioVersionDescription description)
            throws DataValidationException
    {
        // Only nulls are rejected, so an empty list and repeated keys both pass.
        // ImmutableList.copyOf keeps both order and duplicates, so ["10100", "10100"] stays two
        // entries.
        for (final String itemKey : Validation.notNull(itemKeys))
        {
            Validation.notNull(itemKey);
        }
        this.itemKeys = ImmutableList.copyOf(itemKeys);
        this.description = Validation.notNull(description);
    }

    public List<String> getItemKeys()
    {
        return itemKeys;
    }

    public ScenarioVersionDescription getDescription()
    {
        return description;
    }
}
