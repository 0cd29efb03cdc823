/*
 * Builds issue-link views for a planning scenario by combining links stored in the environment
 * with link changes recorded in the scenario, then merging them through IssueLinkMerger. One path
 * merges every scenario link of a scenario with the environment links its rows refer to. The query
 * path takes one issue key and merges the scenario links touching it with its environment links.
 * It keeps only dependency link types, loads the issues at both ends and drops links whose ends
 * did not load. It returns those links with the linked issues, apart from the queried issue.
 */
package com.atlassian.rm.jpo.core.issuelink;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issuelink.MergedIssueLink;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.dependency.DependencyIssueLinkTypesService;
import com.atlassian.rm.jpo.core.dependency.data.DependencyIssueLinkType;
import com.atlassian.rm.jpo.core.issuelink.data.DefaultIssueLinkQueryResult;
import com.atlassian.rm.jpo.core.issuelink.data.IssueLinkQueryResult;
import com.atlassian.rm.jpo.core.issuelink.merging.IssueLinkMerger;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.issuelink.ScenarioIssueLinkPersistence;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLink;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueLinkService;
import com.atlassian.rm.jpo.env.issues.IssueLink;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfigurationBuilder;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;
import com.atlassian.rm.jpo.issueloading.IssueServiceProxy;
import com.atlassian.rm.jpo.issueloading.IssueServiceResponse;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.issuelink.DefaultIssueLinkService")
class DefaultIssueLinkService implements IssueLinkService
{
    private final ScenarioIssueLinkPersistence scenarioIssueLinkPersistence;

    private final EnvironmentIssueLinkService environmentIssueLinkService;

    private final IssueLinkMerger issueLinkMerger;

    private final IssueServiceProxy issueServiceProxy;

    private final DependencyIssueLinkTypesService dependencyIssueLinkTypesService;

    private final DatabaseProvider databaseProvider;

    @Autowired
    DefaultIssueLinkService(
            DatabaseProvider databaseProvider,
            ScenarioIssueLinkPersistence scenarioIssueLinkPersistence,
            EnvironmentIssueLinkService environmentIssueLinkService,
            IssueLinkMerger issueLinkMerger,
            IssueServiceProxy issueServiceProxy,
            DependencyIssueLinkTypesService dependencyIssueLinkTypesService)
    {
        this.databaseProvider = databaseProvider;
        this.scenarioIssueLinkPersistence = scenarioIssueLinkPersistence;
        this.environmentIssueLinkService = environmentIssueLinkService;
        this.issueLinkMerger = issueLinkMerger;
        this.issueServiceProxy = issueServiceProxy;
        this.dependencyIssueLinkTypesService = dependencyIssueLinkTypesService;
    }

    @Override
    public List<MergedIssueLink> getMergedScenarioIssueLinks(Scenario scenario) throws Exception
    {
        // Scenario rows are read first because their ids decide which environment links are
        // loaded; all environment links are never fetched.
        List<ScenarioIssueLink> scenarioIssueLinks =
                scenarioIssueLinkPersistence.getAll(scenario.getScenarioId());

        // Only the ids this utility extracts are passed on, so the merger pairs each scenario row
        // with its environment link where one exists.
        List<Long> realIdsInScenarios = ScenarioEntityUtil.extractRealIdsAsLong(scenarioIssueLinks);
        List<IssueLink> issueLinks = environmentIssueLinkService.get(realIdsInScenarios);

        return issueLinkMerger.merge(issueLinks, scenarioIssueLinks);
    }

    @Override
    public IssueLinkQueryResult query(final Scenario scenario, final String issueKey) throws Exception
    {
        // The steps run in a fixed order: each filter works on the previous step's output, and the
        // issue query needs the keys of the type-filtered links.
        List<MergedIssueLink> allRelatedIssueLinks = getMergedRelatedLinks(scenario, issueKey);

        List<MergedIssueLink> typeFilteredLinks = filterForIrrelevantTypes(allRelatedIssueLinks);

        Set<String> keysForIssueRetrieval = extractIssueKeys(typeFilteredLinks);

        Map<String, Issue> issuesByKey = queryIssues(scenario, keysForIssueRetrieval);

        // Uses the keys actually returned by the issue query, so a key that was requested but not
        // found removes its link here.
        List<MergedIssueLink> issueFilteredLinks = filterForUnknownIssues(typeFilteredLinks, issuesByKey.keySet());

        // The result holds the surviving links plus the issues at their other ends; the queried
        // issue is left out.
        Map<String, Issue> relevantIssuesByKey = filterForIrrelevantIssues(issuesByKey, issueFilteredLinks, issueKey);

        return new DefaultIssueLinkQueryResult(issueFilteredLinks, new ArrayList<>(relevantIssuesByKey.values()));
    }

    /**
     * Collects both end keys of every surviving link, drops the queried key, and keeps only issues
     * under the remaining keys. Example: links A→B and B→C queried for B give keys {A, C}, so B's
     * own issue is excluded. Maps.filterKeys returns a live view over issuesByKey, which query
     * copies into a new list.
     */
    static Map<String, Issue> filterForIrrelevantIssues(
            Map<String, Issue> issuesByKey, List<MergedIssueLink> issuesFilteredLinks, String originalQueryIssueLink)
    {
        Set<String> relevantIssueKeys = new HashSet<>();
        for (MergedIssueLink link : issuesFilteredLinks)
        {
            relevantIssueKeys.add(link.getSourceItemKey());
            relevantIssueKeys.add(link.getTargetItemKey());
        }
        relevantIssueKeys.remove(originalQueryIssueLink);

        return Maps.filterKeys(issuesByKey, relevantIssueKeys::contains);
    }

    private List<MergedIssueLink> filterForUnknownIssues(
            List<MergedIssueLink> allLinks,
            Set<String> retrievedIssueKeys)
    {
        // A link added in the scenario is kept even if its issues were not returned; any other
        // link needs both its source and target keys among the retrieved issues.
        return allLinks.stream().filter(mergedIssueLink ->
            (mergedIssueLink.getScenarioType().isPresent() && mergedIssueLink
                    .getScenarioType().get() == ScenarioType.ADDED) ||
                (retrievedIssueKeys.contains(mergedIssueLink.getSourceItemKey()) &&
                 retrievedIssueKeys.contains(mergedIssueLink.getTargetItemKey()))
        ).collect(Collectors.toList());
    }

    private List<MergedIssueLink> filterForIrrelevantTypes(
            List<MergedIssueLink> allLinks) throws Exception
    {
        // The dependency link type ids are fetched again on every call.
        Set<Long> typeIds = dependencyIssueLinkTypesService.get().stream()
                .map(DependencyIssueLinkType::getIssueLinkTypeId)
                .collect(Collectors.toSet());

        return allLinks.stream().filter(mergedIssueLink ->
        {
            // The current (possibly scenario-changed) type is checked first, then the original
            // type. So a link whose type the scenario changed away from a dependency type is still
            // kept while its original was one. A link with neither value present is dropped.
            if (mergedIssueLink.getValues().getLinkType().getValue().isPresent() &&
                typeIds.contains(mergedIssueLink.getValues().getLinkType().getValue().get()))
            {
                return true;
            }
            else if (mergedIssueLink.getOriginals().getLinkType().getValue().isPresent() &&
                     typeIds.contains(mergedIssueLink.getOriginals().getLinkType().getValue().get()))
            {
                return true;
            }
            return false;
        }).collect(Collectors.toList());
    }

    private Map<String, Issue> queryIssues(Scenario scenario, Set<String> issueKeys) throws Exception
    {
        // Completed, deleted and all-version issues are included so that no linked issue is
        // filtered out by state; calculation and enrichment data are not needed here and are
        // skipped.
        IssueServiceResponse issueQueryResponse = issueServiceProxy.get().getIssues(
                scenario,
                IssueQueryDataConfigurationBuilder.builder()
                        .setIncludeCompleted(true)
                        .setIncludeAllVersions(true)
                        .setIncludeCalculationData(false)
                        .setIncludeEnrichmentData(false)
                        .setIncludeDeleted(true)
                        .build(),
                IssueQueryFilterBuilder.builder()
                        .setItemKeys(Optional.of(issueKeys))
                        .build());

        // Issues are indexed by item key; if two issues shared a key, the later one would replace
        // the earlier.
        Map<String, Issue> issuesByItemKey = new HashMap<>();
        for (Issue issue : issueQueryResponse.getAllIssues())
        {
            issuesByItemKey.put(issue.getItemKey(), issue);
        }
        return issuesByItemKey;
    }

    private Set<String> extractIssueKeys(List<MergedIssueLink> mergedIssueLinks)
    {
        Set<String> keysForIssueRetrieval = new HashSet<>();
        for (MergedIssueLink link : mergedIssueLinks)
        {
            // The set removes duplicates, so an issue appearing in several links is requested
            // once.
            keysForIssueRetrieval.add(link.getTargetItemKey());
            keysForIssueRetrieval.add(link.getSourceItemKey());
        }
        return keysForIssueRetrieval;
    }

    private List<MergedIssueLink> getMergedRelatedLinks(Scenario scenario, String issueItemKey) throws Exception
    {
        List<ScenarioIssueLink> scenarioIssueLinks = getScenarioRelatedLinks(scenario, issueItemKey);
        List<IssueLink> issueLinks = getRelatedLinks(issueItemKey);
        return issueLinkMerger.merge(issueLinks, scenarioIssueLinks);
    }

    private List<IssueLink> getRelatedLinks(String issueItemKey) throws EnvironmentServiceException
    {
        // A key that is not a real id has no environment links, so an empty list is returned. This
        // check also keeps Long.parseLong from seeing a non-numeric key.
        if (!ScenarioEntityUtil.isRealId(issueItemKey))
        {
            return new ArrayList<>();
        }

        long realId = Long.parseLong(issueItemKey);
        return environmentIssueLinkService.getForIssueId(realId);
    }

    private List<ScenarioIssueLink> getScenarioRelatedLinks(Scenario scenario, String issueItemKey) throws Exception
    {
        // The scenario lookup needs a connection, supplied by the database provider; the single
        // key is wrapped in a set to match the persistence call, which matches it as either source
        // or target.
        return databaseProvider.run(connection ->
                scenarioIssueLinkPersistence.getForSourceOrTargetItemKeys(
                        connection, scenario.getScenarioId(), new HashSet<>(Arrays.asList(issueItemKey))));
    }
}
