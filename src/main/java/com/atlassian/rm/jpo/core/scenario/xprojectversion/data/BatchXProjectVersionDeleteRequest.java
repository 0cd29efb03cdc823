/*
 * Bundles a scenario with the cross-project versions to delete and the version item keys deleted
 * along with them, copying both key collections into immutable lists.
 */
package com.atlassian.rm.jpo.core.scenario.xprojectversion.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.google.common.collect.ImmutableList;
import java.util.Collection;
import java.util.List;

/**
 * Deletes cross-project versions in a scenario, and with them the given versions.
 */
public class BatchXProjectVersionDeleteRequest
{
    private final Scenario scenario;
    private final List<String> itemKeys;
    private final List<String> versionItemKeys;

    public BatchXProjectVersionDeleteRequest(final Scenario scenario, final Collection<String> itemKeys,
                                             final Collection<String> versionItemKeys) throws DataValidationException
    {
        this.scenario = Validation.notNull(scenario);
        this.itemKeys = ImmutableList.copyOf(Validation.notNull(itemKeys));
        // Unlike itemKeys, this collection does not go through Validation.notNull, so a null
        // collection or a null element fails in ImmutableList.copyOf with NullPointerException.
        this.versionItemKeys = ImmutableList.copyOf(versionItemKeys);
    }
}
