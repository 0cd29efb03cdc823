/*
 * Bundles a scenario, the cross-project versions to change, one description applied to all of
 * them, and the per-version update descriptions that go with them.
 */
package com.atlassian.rm.jpo.core.scenario.xprojectversion.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.version.data.BatchVersionUpdateDescription;
import com.google.common.collect.ImmutableList;
import java.util.Collection;
import java.util.List;

/**
 * Changes cross-project versions in a scenario, and applies the version changes given with them.
 */
public class BatchXProjectVersionUpdateRequest
{
    private final Scenario scenario;
    private final List<String> itemKeys;
    private final ScenarioXProjectVersionDescription description;
    private final List<BatchVersionUpdateDescription> versionUpdates;

    public BatchXProjectVersionUpdateRequest(final Scenario scenario,
                                             final Collection<String> itemKeys,
                                             final ScenarioXProjectVersionDescription description,
                                             final List<BatchVersionUpdateDescription> versionUpdates)
            throws DataValidationException
    {
        // Scenario, item keys and description are each checked by Validation.notNull, which
        // returns the value it checked. The two lists are copied into immutable lists, so later
        // changes to the caller's collections do not reach this request.
        this.scenario = Validation.notNull(scenario);
        this.itemKeys = ImmutableList.copyOf(Validation.notNull(itemKeys));
        this.description = Validation.notNull(description);
        // versionUpdates skips Validation.notNull, so a null list or a null element fails in
        // ImmutableList.copyOf with NullPointerException.
        this.versionUpdates = ImmutableList.copyOf(versionUpdates);
    }
}
