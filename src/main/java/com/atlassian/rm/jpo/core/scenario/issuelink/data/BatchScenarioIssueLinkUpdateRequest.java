/*
 * Carries a batch update of issue links: one description applied to every listed item key, plus
 * optional link ends.
 */
package com.atlassian.rm.jpo.core.scenario.issuelink.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;

import java.util.Collection;
import java.util.Optional;

public class BatchScenarioIssueLinkUpdateRequest extends DefaultBatchScenarioUpdateRequest<ScenarioIssueLinkDescription>
{
    /**
     * Follows the same rule as delete requests: the Optional itself must not be null, and empty
     * means no link ends came with the keys.
     */
    private final Optional<IssueLinkData> issueLinkData;

    public BatchScenarioIssueLinkUpdateRequest(final Scenario scenario, final ScenarioIssueLinkDescription description,
                                               final Collection<String> itemKeys,
                                               final Optional<IssueLinkData> issueLinkData)
            throws DataValidationException
    {
        // The superclass checks the scenario, description and keys before the link ends are
        // checked.
        super(scenario, description, itemKeys);
        this.issueLinkData = Validation.notNull(issueLinkData);
    }

    public Optional<IssueLinkData> getIssueLinkData()
    {
        return issueLinkData;
    }
}
