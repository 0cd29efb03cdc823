/*
 * Combines the links read from Jira with a scenario's changes to them into one list of merged
 * links. Changes are indexed by item key, and each Jira link takes and removes its own change, so
 * whatever stays indexed has no Jira link. The output is the Jira links in the given order,
 * followed by the added scenario links in scenario order.
 */
package com.atlassian.rm.jpo.core.issuelink.merging;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issuelink.IssueLinkDescription;
import com.atlassian.rm.jpo.basics.issuelink.MergedIssueLink;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLink;
import com.atlassian.rm.jpo.env.issues.IssueLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.issuelink.merging.DefaultIssueLinkMerger")
class DefaultIssueLinkMerger implements IssueLinkMerger
{
    @Override
    public List<MergedIssueLink> merge(final List<IssueLink> issueLinks, final List<ScenarioIssueLink> scenarioIssueLinks)
            throws DataValidationException
    {
        // When two scenario links share one key, the later one is the one paired with a Jira link.
        final Map<String, ScenarioIssueLink> changesByKey = new HashMap<>();
        for (ScenarioIssueLink scenarioIssueLink : scenarioIssueLinks)
        {
            changesByKey.put(scenarioIssueLink.getItemKey(), scenarioIssueLink);
        }

        final List<MergedIssueLink> result = new ArrayList<>();
        for (IssueLink issueLink : issueLinks)
        {
            // A Jira link's item key is its id in decimal, so a change to Jira link 42 must carry
            // the key 42 to be paired with it.
            final String itemKey = String.valueOf(issueLink.getId());
            final ValueField<Long> original = ValueField.createDefined(Optional.of(issueLink.getLinkTypeId()));
            // Removing the change instead of reading it leaves only unpaired changes in the map
            // for the last loop.
            final ScenarioIssueLink change = changesByKey.remove(itemKey);
            if (change == null)
            {
                result.add(new DefaultMergedIssueLink(itemKey, Optional.empty(),
                        String.valueOf(issueLink.getSourceId()), String.valueOf(issueLink.getTargetId()),
                        new IssueLinkDescription(original), new IssueLinkDescription(original)));
            }
            else
            {
                final ScenarioField<Long> linkType = change.getDescription().getLinkType();
                // The scenario's link type is used only when it is marked changed and has a value.
                // Example: Jira type 3 with a changed scenario type 7 gives values 7 and originals
                // 3, while an unchanged or empty scenario type gives 3 and 3.
                final ValueField<Long> value = linkType.isChanged() && linkType.getValue().isPresent()
                        ? ValueField.createDefined(linkType.getValue())
                        : original;
                // Source and target still come from the Jira link, not from the change.
                result.add(new DefaultMergedIssueLink(itemKey, Optional.of(change.getScenarioType()),
                        String.valueOf(issueLink.getSourceId()), String.valueOf(issueLink.getTargetId()),
                        new IssueLinkDescription(value), new IssueLinkDescription(original)));
            }
        }

        // What is left has no Jira link: only links added in the scenario are kept.
        for (ScenarioIssueLink scenarioIssueLink : scenarioIssueLinks)
        {
            if (scenarioIssueLink.getScenarioType() == ScenarioType.ADDED
                    && changesByKey.containsKey(scenarioIssueLink.getItemKey()))
            {
                // Such a link has no Jira type, so its originals are undefined.
                result.add(new DefaultMergedIssueLink(scenarioIssueLink.getItemKey(), Optional.of(ScenarioType.ADDED),
                        scenarioIssueLink.getSourceItemKey(), scenarioIssueLink.getTargetItemKey(),
                        new IssueLinkDescription(scenarioIssueLink.getDescription().getLinkType().toValueField()),
                        new IssueLinkDescription(ValueField.createUndefined())));
            }
        }
        return result;
    }
}
