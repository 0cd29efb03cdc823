/*
 * Gathers the changes of a scenario's issue links for commit and review. The full collection pairs
 * the merged links of the scenario with the metadata the link persistence keeps for it. A
 * single-key lookup first checks that metadata exists for that key, and only then searches the
 * merged links for a link with the same item key. Either step finding nothing gives an empty
 * result.
 */
package com.atlassian.rm.jpo.core.scenario.issuelink;

import com.atlassian.rm.jpo.basics.issuelink.MergedIssueLink;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.issuelink.IssueLinkService;
import com.atlassian.rm.jpo.core.scenario.common.BaseCountingScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntry;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntryFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLink;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issuelink.ScenarioIssueLinkChangeCollector")
public class ScenarioIssueLinkChangeCollector extends BaseCountingScenarioChangeCollector<ScenarioIssueLink, MergedIssueLink>
{
    private final ScenarioIssueLinkPersistence scenarioIssueLinkPersistence;
    private final IssueLinkService issueLinkService;

    @Autowired
    ScenarioIssueLinkChangeCollector(final ScenarioIssueLinkPersistence scenarioIssueLinkPersistence,
                                     final IssueLinkService issueLinkService)
    {
        super(scenarioIssueLinkPersistence);
        this.scenarioIssueLinkPersistence = scenarioIssueLinkPersistence;
        this.issueLinkService = issueLinkService;
    }

    /**
     * Merged links and metadata are fetched separately and matched up by
     * ScenarioChangeEntryFactory.
     */
    @Override
    public Collection<ScenarioChangeEntry<MergedIssueLink>> collect(final Scenario scenario) throws Exception
    {
        return ScenarioChangeEntryFactory.create(issueLinkService.getMergedScenarioIssueLinks(scenario),
                collectMetaData(scenario));
    }

    /**
     * The metadata check comes first, so a key with no scenario record returns empty without
     * fetching the merged links.
     */
    @Override
    public Optional<ScenarioChangeEntry<MergedIssueLink>> collect(final Scenario scenario, final String itemKey)
            throws Exception
    {
        final Optional<MetaAwareScenarioEntity> metaData =
                scenarioIssueLinkPersistence.getMetaData(scenario.getScenarioId(), itemKey);
        if (!metaData.isPresent())
        {
            return Optional.empty();
        }
        // All merged links of the scenario are fetched and scanned linearly; the first link whose
        // item key matches wins.
        for (MergedIssueLink link : issueLinkService.getMergedScenarioIssueLinks(scenario))
        {
            if (itemKey.equals(link.getItemKey()))
            {
                return Optional.of(ScenarioChangeEntryFactory.create(link, metaData.get()));
            }
        }
        // Reached when metadata exists but no merged link carries that item key.
        return Optional.empty();
    }

    /**
     * Delegates to the persistence by scenario id; the full collect above reuses this.
     */
    @Override
    public List<MetaAwareScenarioEntity> collectMetaData(final Scenario scenario) throws Exception
    {
        return scenarioIssueLinkPersistence.getMetaData(scenario.getScenarioId());
    }
}
