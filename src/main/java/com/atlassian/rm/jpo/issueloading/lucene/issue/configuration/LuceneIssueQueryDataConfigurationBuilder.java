/*
 * Static helpers build a Lucene issue query configuration from a base configuration plus optional
 * plan, program and scenario ids. Each create overload ends in the five-argument create, which
 * picks extra field names to load from the base configuration's flags. createDefault instead
 * builds a default base configuration with no ids and no extra fields.
 */
package com.atlassian.rm.jpo.issueloading.lucene.issue.configuration;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNamingDefinition;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfigurationBuilder;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class LuceneIssueQueryDataConfigurationBuilder
{
    public static LuceneIssueQueryDataConfiguration create(final Optional<Scenario> scenario,
                                                           final IssueQueryDataConfiguration baseConfiguration,
                                                           final IssueFieldNamingDefinition issueFieldNamingDefinition)
    {
        final Optional<Long> planId;
        final Optional<Long> programId;
        final Optional<Long> scenarioId;

        // A scenario supplies both the plan id and the scenario id, while the program id stays
        // empty on both branches.
        if (scenario.isPresent())
        {
            planId = Optional.of(scenario.get().getPlanId());
            programId = Optional.empty();
            scenarioId = Optional.of(scenario.get().getScenarioId());
        }
        else
        {
            planId = Optional.empty();
            programId = Optional.empty();
            scenarioId = Optional.empty();
        }

        return create(planId, programId, scenarioId, baseConfiguration, issueFieldNamingDefinition);

    }

    public static LuceneIssueQueryDataConfiguration create(final Optional<Long> planId, final Optional<Long> programId,
                                                           final Optional<Long> scenarioId, final IssueQueryDataConfiguration baseConfiguration,
                                                           final IssueFieldNamingDefinition issueFieldNamingDefinition)
    {

        // Starts empty, so a base configuration with neither flag set gives no explicitly included
        // fields; the field names come from the naming definition passed in.
        Set<String> explicitlyIncludedFields = new HashSet<>();
        if (baseConfiguration.getIncludeExcluded())
        {
            explicitlyIncludedFields.add(issueFieldNamingDefinition.getExcludedForPlansFieldName());
        }
        if (baseConfiguration.getIncludeIssueLinks())
        {
            explicitlyIncludedFields.add(issueFieldNamingDefinition.getIssueLinkFieldName());
        }
        return new DefaultLuceneIssueQueryDataConfiguration(baseConfiguration, explicitlyIncludedFields, planId, programId, scenarioId);
    }

    /**
     * Same as calling the five-argument create with three empty ids.
     */
    public static LuceneIssueQueryDataConfiguration create(final IssueQueryDataConfiguration baseConfiguration,
                                                           final IssueFieldNamingDefinition issueFieldNamingDefinition)
    {
        return create(Optional.empty(), Optional.empty(), Optional.empty(), baseConfiguration, issueFieldNamingDefinition);
    }

    /**
     * Default Configuration (no includes!)
     */
    public static LuceneIssueQueryDataConfiguration createDefault()
    {
        // No naming definition is needed here because no fields are included.
        return new DefaultLuceneIssueQueryDataConfiguration(IssueQueryDataConfigurationBuilder.builder().build(),
                new HashSet<String>(), Optional.empty(), Optional.empty(), Optional.empty());
    }
}
