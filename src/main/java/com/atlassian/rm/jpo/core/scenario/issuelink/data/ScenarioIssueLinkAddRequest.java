/*
 * Validates a request to add a new link before anything is stored.
 */
package com.atlassian.rm.jpo.core.scenario.issuelink.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;

public class ScenarioIssueLinkAddRequest extends ScenarioAddRequest<ScenarioIssueLinkDescription>
{
    private final String sourceItemKey;
    private final String targetItemKey;

    public ScenarioIssueLinkAddRequest(final Scenario scenario, final String sourceItemKey, final String targetItemKey,
                                       final ScenarioIssueLinkDescription description)
            throws DataValidationException
    {
        super(scenario, description);
        this.sourceItemKey = Validation.notNull(sourceItemKey);
        this.targetItemKey = Validation.notNull(targetItemKey);
        // Runs after the null checks, so equals is never called on null. For example, source "10"
        // and target "10" is rejected.
        if (sourceItemKey.equals(targetItemKey))
        {
            throw new DataValidationException("an issue cannot be linked to itself");
        }
        // Only the value is tested, not the changed flag, so a type that is present but marked
        // unchanged is still accepted.
        if (!description.getLinkType().getValue().isPresent())
        {
            throw new DataValidationException("a new issue link needs a link type");
        }
    }

    public String getSourceItemKey()
    {
        return sourceItemKey;
    }

    public String getTargetItemKey()
    {
        return targetItemKey;
    }
}
