/*
 * A merged issue link. The item key, optional scenario type, current values and originals go to
 * BaseScenariofiableItem, and this class adds the keys of the link's two ends.
 */
package com.atlassian.rm.jpo.core.issuelink.merging;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.issuelink.IssueLinkDescription;
import com.atlassian.rm.jpo.basics.issuelink.MergedIssueLink;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.BaseScenariofiableItem;

import java.util.Optional;

class DefaultMergedIssueLink extends BaseScenariofiableItem<IssueLinkDescription> implements MergedIssueLink
{
    /**
     * For a Jira link the end keys are the decimal issue ids. For a link added in a scenario they
     * are the scenario's source and target item keys, as DefaultIssueLinkMerger builds them.
     */
    private final String sourceItemKey;
    private final String targetItemKey;

    DefaultMergedIssueLink(final String itemKey, final Optional<ScenarioType> scenarioType, final String sourceItemKey,
                           final String targetItemKey, final IssueLinkDescription values,
                           final IssueLinkDescription originals)
            throws DataValidationException
    {
        super(itemKey, scenarioType, values, originals);
        this.sourceItemKey = Validation.notNull(sourceItemKey);
        this.targetItemKey = Validation.notNull(targetItemKey);
    }

    @Override
    public String getSourceItemKey()
    {
        return sourceItemKey;
    }

    @Override
    public String getTargetItemKey()
    {
        return targetItemKey;
    }
}
