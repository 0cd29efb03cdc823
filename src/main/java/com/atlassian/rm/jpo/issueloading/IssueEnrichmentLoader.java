/*
 * Reads an issue's values from its properties through the property service and turns them into an
 * issue description, caching the result by issue id. get answers from the cache when it can, and
 * otherwise calls load and stores what it returns. onIssueCommitted drops one entry early;
 * otherwise entries leave only by expiry or eviction. Text properties that hold JSON or numbers
 * are parsed leniently, so malformed text gives an empty value instead of an error.
 */
package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.common.env.issues.TextIssueProperty;
import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.atlassian.rm.jpo.basics.issue.IssueDescription;
import com.atlassian.rm.jpo.core.issue.data.DefaultIssueDescriptionBuilder;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.data.DefaultEstimateDistribution;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads the plugin's values of Jira issues from the issues' properties. Reading them takes a call
 * per issue and property, so they are kept for a while; the scenario commit, which is what writes
 * them, drops an issue's values when it changed the issue. The values come as an issue description
 * in which only these fields are set.
 */
@Component("com.atlassian.rm.jpo.issueloading.IssueEnrichmentLoader")
public class IssueEnrichmentLoader
{
    /**
     * Captures Map<String, Double> with its type arguments, which a plain class literal would
     * lose, so Gson reads every value as a Double.
     */
    private static final Type DISTRIBUTION_TYPE = new TypeToken<Map<String, Double>>()
    {
    }.getType();
    private static final Gson GSON = new Gson();

    private final EnvironmentIssuePropertyService propertyService;

    /**
     * Keyed by issue id. An entry is dropped ten minutes after it was stored, however often it is
     * read, and once more than 100000 issues are held the cache evicts entries to stay within that
     * size.
     */
    private final Cache<Long, IssueDescription> cache = CacheBuilder.newBuilder()
            .expireAfterWrite(10, TimeUnit.MINUTES)
            .maximumSize(100000)
            .build();

    @Autowired
    public IssueEnrichmentLoader(final EnvironmentIssuePropertyService propertyService)
    {
        this.propertyService = propertyService;
    }

    IssueDescription get(final long issueId) throws Exception
    {
        final IssueDescription cached = cache.getIfPresent(issueId);
        if (cached != null)
        {
            return cached;
        }
        final IssueDescription loaded = load(issueId);
        cache.put(issueId, loaded);
        return loaded;
    }

    /**
     * Forgets what is kept of the committed issue, so that the next read loads it anew.
     */
    public void onIssueCommitted(final long planId, final long issueId)
    {
        cache.invalidate(issueId);
    }

    private IssueDescription load(final long issueId) throws Exception
    {
        final List<String> resources = new ArrayList<>();
        // The TreeSet sorts the resource ids ascending and drops duplicates before they become
        // decimal strings, so {7, 3, 7} gives ["3", "7"] whatever order the service returned them
        // in.
        for (Long resource : new TreeSet<>(propertyService.get(issueId, CollectionIssueProperty.RESOURCES)))
        {
            resources.add(String.valueOf(resource));
        }
        // Every field is set as defined even when its property is absent, so an empty value means
        // the issue has no such value rather than that it was not loaded. For later release only a
        // stored 1 gives true; an absent property or any other number, such as 0 or 2, gives
        // false.
        return new DefaultIssueDescriptionBuilder()
                .setTeamKey(ValueField.createDefined(propertyService.get(issueId, IssueProperty.TEAM).map(String::valueOf)))
                .setResources(ValueField.createDefined(Optional.of(resources)))
                .setBaselineStart(ValueField.createDefined(propertyService.get(issueId, IssueProperty.BASELINE_START)))
                .setBaselineEnd(ValueField.createDefined(propertyService.get(issueId, IssueProperty.BASELINE_END)))
                .setEarliestStart(ValueField.createDefined(propertyService.get(issueId, IssueProperty.EARLIEST_START)))
                .setLaterRelease(ValueField.createDefined(Optional.of(
                        propertyService.get(issueId, IssueProperty.LATER_RELEASE).map(value -> value == 1L).orElse(false))))
                .setDistribution(ValueField.createDefined(
                        distribution(propertyService.get(issueId, TextIssueProperty.ESTIMATE_DISTRIBUTION))))
                .setOriginalDistribution(ValueField.createDefined(
                        distribution(propertyService.get(issueId, TextIssueProperty.ORIGINAL_ESTIMATE_DISTRIBUTION))))
                .setOriginalStoryPoints(ValueField.createDefined(propertyService.get(issueId, TextIssueProperty.ORIGINAL_STORY_POINTS)
                        .flatMap(IssueEnrichmentLoader::parseDouble)))
                .build();
    }

    private static Optional<EstimateDistribution> distribution(final Optional<String> json)
    {
        // Absent, empty or blank text such as "  " gives no distribution without calling Gson; the
        // JSON text null, for which Gson returns null, gives none either.
        if (!json.isPresent() || json.get().trim().isEmpty())
        {
            return Optional.empty();
        }
        try
        {
            final Map<String, Double> map = GSON.fromJson(json.get(), DISTRIBUTION_TYPE);
            return map == null ? Optional.empty() : Optional.of(new DefaultEstimateDistribution(map));
        }
        catch (JsonParseException e)
        {
            // Malformed JSON, or a value that is not a number such as {"a":"x"}, ends up here, so
            // one bad property does not fail the whole load.
            return Optional.empty();
        }
    }

    private static Optional<Double> parseDouble(final String text)
    {
        try
        {
            // Surrounding spaces are trimmed first, so " 3.5 " gives 3.5, while "abc" gives empty.
            return Optional.of(Double.valueOf(text.trim()));
        }
        catch (NumberFormatException e)
        {
            return Optional.empty();
        }
    }
}
